/*
 * Declares what each payment processor implements, returning RxJava Singles so steps can be
 * chained: checking whether a method type can be added, turning a card form or options into a
 * payment string, nonce or encrypted card, running 3DS, and fetching method details. Payment info
 * is passed as a Single rather than as a loaded value.
 */
package via.rider.model.payments;

import androidx.annotation.NonNull;

import io.reactivex.Single;

import via.rider.activities.BaseActivity;
import via.rider.components.payment.creditcard.CreditCardForm;
import via.rider.frontend.entity.card.EncryptedCreditCard;
import via.rider.frontend.entity.payment.PaymentInfo;
import via.rider.frontend.entity.payment.PaymentMethodDetails;
import via.rider.frontend.entity.payment.PaymentMethodType;
import via.rider.frontend.entity.payment.PaymentProviderType;

/**
 * One payment processor: which methods it lets the rider add, and how it turns a method into what
 * the backend stores (an encrypted card, a nonce, or visible data), with or without 3DS.
 */
public interface PaymentProvider {

    /** The kind of data a method of a type is sent as. */
    enum PaymentIdType {
        CREDIT_CARD,
        NONCE,
        VISIBLE_DATA,
        NONE
    }

    Single<Boolean> canAddPaymentMethod(BaseActivity activity, PaymentMethodType paymentMethodType, Single<PaymentInfo> paymentInfoSource);

    PaymentIdType getPaymentIdType(PaymentMethodType paymentMethodType);

    Single<String> getPaymentString(BaseActivity activity, PaymentMethodType paymentMethodType, CreditCardForm creditCardForm,
                               PaymentOptions paymentOptions, Single<PaymentInfo> paymentInfoSource);

    /**
     * Takes a GooglePayPrice, so callers need the amount in cents and its currency before asking
     * for a nonce.
     */
    Single<String> requestPaymentNonce(BaseActivity activity, GooglePayPrice price, PaymentMethodType paymentMethodType,
                                  Single<PaymentInfo> paymentInfoSource);

    Single<EncryptedCreditCard> getEncryptedCreditCard(BaseActivity activity, CreditCardForm creditCardForm, Single<PaymentInfo> paymentInfoSource);

    /** The 3DS step: the verified payment string, or the one given when no 3DS is done. */
    Single<String> verifyWith3ds(BaseActivity activity, String paymentString, ThreeDsState threeDsState,
                            Single<PaymentInfo> paymentInfoSource, boolean isSkip3ds);

    /**
     * Looks up details by a payment id string, unlike the other calls, which work from a
     * PaymentMethodType.
     */
    Single<PaymentMethodDetails> getPaymentMethodDetails(BaseActivity activity, String paymentId);

    /** Whether a method of this type goes through 3DS. */
    boolean isTokenizable(@NonNull PaymentMethodType paymentMethodType);

    /** Whether the payment info asks to skip 3DS. */
    Single<Boolean> isUsableWith(Single<PaymentInfo> paymentInfoSource);

    /**
     * Lets callers compare a provider with the PaymentProviderType values that
     * PaymentProviderFactory switches on.
     */
    PaymentProviderType getProviderType();
}
