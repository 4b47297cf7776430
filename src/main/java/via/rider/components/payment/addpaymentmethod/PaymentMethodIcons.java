/*
 * Maps a payment-method type to a drawable resource id, in a dark variant and a grey variant. A
 * null type and CREDIT_CARD both give the default card icon, and any type not named falls to the
 * generic payment icon.
 */
package via.rider.components.payment.addpaymentmethod;

import via.rider.frontend.entity.payment.PaymentMethodType;
import via.rider.frontend.entity.payment.PaymentProviderType;
import zurich.pikmi.R;

/** The icon of a payment-method type, dark or grey. Every provider shares its type's icon. */
public class PaymentMethodIcons {

    public static int getDarkIconResId(PaymentMethodType type, PaymentProviderType provider) {
        // Checked before the switch, because switching on a null enum throws a
        // NullPointerException.
        if (type == null) {
            return R.drawable.ic_card_default_dark;
        }
        switch (type) {
            case CASH:
                return R.drawable.ic_card_cash_dark;
            case GOOGLE_PAY:
                return R.drawable.ic_card_google_pay_dark;
            case PAYPAL:
                return R.drawable.ic_card_pay_pal_dark;
            case NRCC:
                return R.drawable.ic_card_debit_dark;
            case CREDIT_CARD:
                return R.drawable.ic_card_default_dark;
            // Covers every type not named above, so an enum constant added later gets the generic
            // icon instead of failing.
            default:
                return R.drawable.ic_card_generic_payment_dark;
        }
    }

    /**
     * Same mapping as the dark variant, case for case; the two switches must be changed together.
     */
    public static int getGreyIconResId(PaymentMethodType type, PaymentProviderType provider) {
        if (type == null) {
            return R.drawable.ic_card_default_grey;
        }
        switch (type) {
            case CASH:
                return R.drawable.ic_card_cash_grey;
            case GOOGLE_PAY:
                return R.drawable.ic_card_google_pay_grey;
            case PAYPAL:
                return R.drawable.ic_card_pay_pal_grey;
            case NRCC:
                return R.drawable.ic_card_debit_grey;
            case CREDIT_CARD:
                return R.drawable.ic_card_default_grey;
            default:
                return R.drawable.ic_card_generic_payment_grey;
        }
    }
}
