package via.rider.model.payments;

import androidx.annotation.NonNull;

import f.b.v;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Adapts a Retrofit callback to an emitter. Retrofit calls onResponse for any completed HTTP
 * exchange, whatever its status code, so every response takes the success path. Only transport or
 * conversion failures reach onFailure.
 */
class CreditGuardCallback implements Callback<String> {
    final v responseEmitter;

    CreditGuardCallback(CreditGuardProvider creditGuardProvider, v responseEmitter) {
        this.responseEmitter = responseEmitter;
    }

    @Override
    public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
        responseEmitter.a(t);
    }

    @Override
    public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
        responseEmitter.onSuccess(response.a());
    }

}
