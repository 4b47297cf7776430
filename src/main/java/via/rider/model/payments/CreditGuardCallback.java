/*
 * Adapts a Retrofit string callback to an RxJava SingleEmitter: a transport failure becomes the
 * Single's error, and any response, whatever its HTTP status, emits its body.
 */
package via.rider.model.payments;

import androidx.annotation.NonNull;

import io.reactivex.SingleEmitter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class CreditGuardCallback implements Callback<String> {
    final SingleEmitter responseEmitter;

    CreditGuardCallback(CreditGuardProvider creditGuardProvider, SingleEmitter responseEmitter) {
        this.responseEmitter = responseEmitter;
    }

    @Override
    public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
        responseEmitter.onError(t);
    }

    @Override
    public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
        responseEmitter.onSuccess(response.body());
    }

}
