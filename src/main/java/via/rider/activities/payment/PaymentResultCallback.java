/*
 * Receives the outcome of a submitted payment: onSuccess gets the submit response, onError gets
 * the API error.
 */
package via.rider.activities.payment;

import via.rider.frontend.response.PaymentSubmitResponse;
import via.rider.infra.frontend.error.APIError;

/** Told how a submitted payment went. */
public interface PaymentResultCallback {
    void onSuccess(PaymentSubmitResponse response);

    void onError(APIError error);
}
