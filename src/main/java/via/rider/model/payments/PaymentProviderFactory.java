/*
 * Maps a PaymentProviderType to the shared instance of the matching provider through a switch.
 */
package via.rider.model.payments;

import via.rider.frontend.entity.payment.PaymentProviderType;

/** Picks the provider the server named for a payment method. */
public class PaymentProviderFactory {

    /** The provider for the type, or null for one the app has no provider for. */
    public static PaymentProvider getPaymentProvider(PaymentProviderType paymentProviderType) {
        // A null type throws NullPointerException here, as switching on a null enum does.
        switch (paymentProviderType) {
            case ADYEN:
                return AdyenPaymentHandler.getInstance();
            case BRAINTREE:
                return BraintreeProvider.getInstance();
            case CREDIT_GUARD:
                return CreditGuardProvider.getInstance();
            case GENERIC_WALLET:
                return GenericWalletProvider.getInstance();
            default:
                // Types not listed fall through to null, so callers must check before use.
                return null;
        }
    }
}
