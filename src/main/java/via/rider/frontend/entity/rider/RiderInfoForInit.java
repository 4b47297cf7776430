/*
 * Carries everything account creation sends: the rider's name, contact details in AccountDetails,
 * the password, promo and referral codes, a profile image string, a payment method and external
 * login details. Every field is final except the payment method, which setPaymentMethodForInit can
 * replace after construction.
 */
package via.rider.frontend.entity.rider;

import java.io.Serializable;

import via.rider.frontend.entity.login.ExternalLoginDetails;
import via.rider.frontend.entity.payment.PaymentMethod;

/** Everything account creation needs: name, contact details, password and an optional payment method. */
public class RiderInfoForInit implements Serializable {
    private final RiderName personName;
    private final AccountDetails contactDetails;
    private final String password;
    private final String promoCode;
    private final String profileImage;
    private final String referralCode;
    /**
     * Unlike the other fields, this one is not final, so a payment method can be attached or
     * swapped without rebuilding the object.
     */
    private PaymentMethod paymentMethodForInit;
    private final ExternalLoginDetails externalLoginDetails;

    /**
     * Stores each argument as given, with no checks, so null values pass through unchanged.
     */
    public RiderInfoForInit(RiderName personName, AccountDetails contactDetails, String password, String promoCode,
                            String profileImage, String referralCode, PaymentMethod paymentMethodForInit,
                            ExternalLoginDetails externalLoginDetails) {
        this.personName = personName;
        this.contactDetails = contactDetails;
        this.password = password;
        this.promoCode = promoCode;
        this.profileImage = profileImage;
        this.referralCode = referralCode;
        this.paymentMethodForInit = paymentMethodForInit;
        this.externalLoginDetails = externalLoginDetails;
    }

    public RiderName getPersonName() {
        return personName;
    }

    public AccountDetails getContactDetails() {
        return contactDetails;
    }

    public String getPassword() {
        return password;
    }

    public String getPromoCode() {
        return promoCode;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public String getReferralCode() {
        return referralCode;
    }

    public PaymentMethod getPaymentMethodForInit() {
        return paymentMethodForInit;
    }

    /**
     * The only mutator. It replaces the stored payment method, and passing null clears it.
     */
    public void setPaymentMethodForInit(PaymentMethod paymentMethodForInit) {
        this.paymentMethodForInit = paymentMethodForInit;
    }

    public ExternalLoginDetails getExternalLoginDetails() {
        return externalLoginDetails;
    }
}
