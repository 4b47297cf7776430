package via.rider.frontend;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

/** Calls made to outside URLs the backend names (reached through APIManager.getApi). */
public interface ViaApi {
    /** POSTs a card-deal XML for a payment session to the card processor's URL; answers its raw text. */
    @FormUrlEncoded
    @POST
    Call<String> requestCreditGuardPayment(@Url String url, @Field("session") String session, @Field("xml") String xml);
}
