package via.rider.frontend;

import retrofit2.Call;

/** Calls made to outside URLs the backend names (reached through APIManager.getApi). */
public interface ViaApi {
    /** POSTs a card-deal XML for a payment session to the card processor's URL; answers its raw text. */
    Call<String> requestCreditGuardPayment(String url, String session, String xml);
}
