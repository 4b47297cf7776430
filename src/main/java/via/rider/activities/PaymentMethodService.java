/*
 * Gives payment screens two steps for adding a payment method. addPaymentMethod wraps a
 * PaymentInfoRequest in a Single, and getPaymentInfo turns that answer into its PaymentInfo, so it
 * can follow in a flatMap.
 */
package via.rider.activities;

import io.reactivex.Single;
import io.reactivex.SingleSource;

import via.rider.frontend.entity.flow.PaymentFlowType;
import via.rider.frontend.entity.payment.PaymentInfo;
import via.rider.frontend.entity.payment.PaymentMethodType;
import via.rider.frontend.request.PaymentInfoRequest;
import via.rider.frontend.response.PaymentInfoResponse;
import via.rider.model.payments.PaymentProvider;

/** A screen that adds payment methods: it asks the backend for what each method's provider needs. */
public abstract class PaymentMethodService extends BaseActivity {

    /** Starts adding a method of the type with the provider; sent when subscribed. */
    public Single<PaymentInfoResponse> addPaymentMethod(String pickupToken, boolean isPaymentPhase, PaymentFlowType flow,
                                                   Long personaId, Long paymentMethodId,
                                                   PaymentProvider paymentProvider, PaymentMethodType paymentMethodType) {
        // Nothing is sent until subscription, and each subscription sends a new request. Success
        // and error go straight to the emitter, and the provider contributes only its type.
        return Single.create(emitter -> new PaymentInfoRequest(pickupToken, isPaymentPhase, flow, personaId,
                paymentMethodId, paymentProvider.getProviderType(), paymentMethodType, emitter::onSuccess, emitter::onError).send());
    }

    public SingleSource<PaymentInfo> getPaymentInfo(PaymentInfoResponse response) {
        // Wraps whatever the response holds; a null payment info makes Single.just throw.
        return Single.just(response.getPaymentInfo());
    }
}
