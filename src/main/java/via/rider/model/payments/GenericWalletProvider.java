package via.rider.model.payments;

import androidx.annotation.NonNull;

import f.b.u;

import via.rider.activities.BaseActivity;
import via.rider.components.payment.creditcard.CreditCardForm;
import via.rider.frontend.entity.card.EncryptedCreditCard;
import via.rider.frontend.entity.payment.PaymentInfo;
import via.rider.frontend.entity.payment.PaymentMethodDetails;
import via.rider.frontend.entity.payment.PaymentMethodType;
import via.rider.frontend.entity.payment.PaymentProviderType;
import via.rider.infra.logging.ViaLogger;

/**
 * Generic wallet provider. It allows adding any type but produces no nonce, payment string,
 * encrypted card or 3DS result. Each of those returns PaymentMethodNotSupportedException.
 */
public class GenericWalletProvider implements PaymentProvider {
    private static GenericWalletProvider instance;
    private static final ViaLogger logger = ViaLogger.getLogger(GenericWalletProvider.class);

    public static GenericWalletProvider getInstance() {
        if (instance == null) {
            instance = new GenericWalletProvider();
        }
        return instance;
    }


    @Override
    public u<String> requestPaymentNonce(BaseActivity activity, GooglePayPrice price, PaymentMethodType paymentType, u<PaymentInfo> getClientToken) {
        logger.error("requestPaymentNonce was called unexpectedly!!  not supported by GENERIC WALLET!!");
        return u.b(new PaymentMethodNotSupportedException());
    }

    @Override
    public u<Boolean> canAddPaymentMethod(BaseActivity activity, PaymentMethodType paymentMethodType, u<PaymentInfo> getClientToken) {
        // Every type is accepted, with no check for one already on the profile.
        logger.debug("canAddPaymentMethod start");
        logger.debug(String.format("canAddPaymentMethod payment type is %s, so returning true", paymentMethodType));
        return u.b(true);
    }

    @Override
    public u<PaymentMethodDetails> getPaymentMethodDetails(BaseActivity activity, String paymentId) {
        return u.b(new PaymentMethodDetails(paymentId, null, null));
    }

    @Override
    public u<String> getPaymentString(BaseActivity activity, PaymentMethodType paymentMethodType, CreditCardForm creditCardForm, PaymentOptions paymentOptions, u<PaymentInfo> getClientToken) {
        logger.debug(String.format("getPaymentStringForPaymentMethod, payment method is %s, return an error",
                paymentMethodType));
        return u.b(new PaymentMethodNotSupportedException());
    }

    @Override
    public PaymentProvider.PaymentIdType getPaymentIdType(PaymentMethodType paymentType) {
       // NONE for every type.
       return PaymentProvider.PaymentIdType.NONE;
    }

    @Override
    public u<EncryptedCreditCard> getEncryptedCreditCard(BaseActivity activity, CreditCardForm creditCardForm, u<PaymentInfo> paymentInfo) {
        logger.error("getEncryptedCreditCard was called unexpectedly!!  not supported by GENERIC WALLET!!");
        return u.b(new PaymentMethodNotSupportedException());
    }

    @Override
    public u<String> verifyWith3ds(BaseActivity activity, String paymentMethodNonce, ThreeDsState state, u<PaymentInfo> getClientToken, boolean isPaymentMethodDefined) {
        logger.error("Generic Wallet Provider connect should NOT ask for 3ds verification");
        return u.b(new PaymentMethodNotSupportedException());
    }

    @Override
    public PaymentProviderType getProviderType() {
        return PaymentProviderType.GENERIC_WALLET;
    }

    @Override
    public u<Boolean> isUsableWith(u<PaymentInfo> getClientToken) {
        // Never reported as usable, whatever the client token.
        return u.b(false);
    }

    @Override
    public boolean isTokenizable(@NonNull PaymentMethodType paymentInfoSingle) {
        return false;
    }
}
