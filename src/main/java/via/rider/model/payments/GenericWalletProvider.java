/*
 * Gives a wallet-type provider an implementation that allows adding any payment method type but
 * produces no payment data itself. Nonce, payment string, encrypted card and 3-D Secure requests
 * each fail with PaymentMethodNotSupportedException, returned as an error Single rather than
 * thrown. Details only wrap the given id, and a single lazily created instance is shared.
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
import via.rider.infra.logging.ViaLogger;

public class GenericWalletProvider implements PaymentProvider {
    private static GenericWalletProvider instance;
    private static final ViaLogger logger = ViaLogger.getLogger(GenericWalletProvider.class);

    /**
     * Lazily creates the shared instance on the first call and returns the same object afterwards.
     */
    public static GenericWalletProvider getInstance() {
        if (instance == null) {
            instance = new GenericWalletProvider();
        }
        return instance;
    }


    @Override
    public Single<String> requestPaymentNonce(BaseActivity activity, GooglePayPrice price, PaymentMethodType paymentType, Single<PaymentInfo> paymentInfoSource) {
        logger.error("requestPaymentNonce was called unexpectedly!!  not supported by GENERIC WALLET!!");
        // paymentInfoSource is never subscribed, so the failure is immediate and does not depend
        // on payment info.
        return Single.error(new PaymentMethodNotSupportedException());
    }

    @Override
    public Single<Boolean> canAddPaymentMethod(BaseActivity activity, PaymentMethodType paymentMethodType, Single<PaymentInfo> paymentInfoSource) {
        logger.debug("canAddPaymentMethod start");
        logger.debug(String.format("canAddPaymentMethod payment type is %s, so returning true", paymentMethodType));
        // Unlike the other providers, this one accepts every type without checking whether the
        // profile already holds one.
        return Single.just(true);
    }

    @Override
    public Single<PaymentMethodDetails> getPaymentMethodDetails(BaseActivity activity, String paymentId) {
        // No lookup: the id is wrapped with its two other fields left null.
        return Single.just(new PaymentMethodDetails(paymentId, null, null));
    }

    @Override
    public Single<String> getPaymentString(BaseActivity activity, PaymentMethodType paymentMethodType, CreditCardForm creditCardForm, PaymentOptions paymentOptions, Single<PaymentInfo> paymentInfoSource) {
        logger.debug(String.format("getPaymentStringForPaymentMethod, payment method is %s, return an error",
                paymentMethodType));
        return Single.error(new PaymentMethodNotSupportedException());
    }

    @Override
    public PaymentProvider.PaymentIdType getPaymentIdType(PaymentMethodType paymentType) {
       // Every payment type maps to NONE.
       return PaymentProvider.PaymentIdType.NONE;
    }

    @Override
    public Single<EncryptedCreditCard> getEncryptedCreditCard(BaseActivity activity, CreditCardForm creditCardForm, Single<PaymentInfo> paymentInfoSource) {
        logger.error("getEncryptedCreditCard was called unexpectedly!!  not supported by GENERIC WALLET!!");
        return Single.error(new PaymentMethodNotSupportedException());
    }

    @Override
    public Single<String> verifyWith3ds(BaseActivity activity, String paymentMethodNonce, ThreeDsState state, Single<PaymentInfo> paymentInfoSource, boolean isSkip3ds) {
        logger.error("Generic Wallet Provider connect should NOT ask for 3ds verification");
        // Subscribers get PaymentMethodNotSupportedException through onError; the state and the
        // nonce are left untouched.
        return Single.error(new PaymentMethodNotSupportedException());
    }

    @Override
    public PaymentProviderType getProviderType() {
        return PaymentProviderType.GENERIC_WALLET;
    }

    @Override
    public Single<Boolean> isUsableWith(Single<PaymentInfo> paymentInfoSource) {
        // Never reported as usable, whatever the payment info.
        return Single.just(false);
    }

    @Override
    public boolean isTokenizable(@NonNull PaymentMethodType paymentMethodType) {
        // No payment method type is tokenizable through this provider.
        return false;
    }
}
