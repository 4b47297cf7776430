/*
 * Bundles the contact details sent at sign-up: the email, the phone as typed, the phone's
 * structured PhoneDetails and two flags. All fields are final and set only by the constructor.
 */
package via.rider.frontend.entity.rider;

import java.io.Serializable;

import via.rider.frontend.entity.phone.PhoneDetails;

/** A rider's contact details as sign-up sends them. */
public class AccountDetails implements Serializable {
    private final String email;
    private final String phone;
    private final PhoneDetails phoneDetails;
    /**
     * Both flags are boxed Booleans, so null means unset rather than false.
     */
    private final Boolean subscribeEmail;
    private final Boolean overrideSuspiciousEmail;

    public AccountDetails(String email, String phone, PhoneDetails phoneDetails, Boolean subscribeEmail, Boolean overrideSuspiciousEmail) {
        this.email = email;
        this.phone = phone;
        this.phoneDetails = phoneDetails;
        this.subscribeEmail = subscribeEmail;
        this.overrideSuspiciousEmail = overrideSuspiciousEmail;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public PhoneDetails getPhoneDetails() {
        return phoneDetails;
    }

    public Boolean getSubscribeEmail() {
        return subscribeEmail;
    }

    public Boolean getOverrideSuspiciousEmail() {
        return overrideSuspiciousEmail;
    }
}
