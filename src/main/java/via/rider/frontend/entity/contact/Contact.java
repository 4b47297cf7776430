/*
 * Holds how to reach the rider: email, phone as text and as structured details, and mailing-list
 * state. Only the email and the subscription flag can be changed through setters; the rest is
 * read-only here.
 */
package via.rider.frontend.entity.contact;

import java.io.Serializable;

import via.rider.frontend.entity.phone.PhoneDetails;

/** How to reach the rider. */
public class Contact implements Serializable {
    private String email;
    private String phone;
    private PhoneDetails phoneDetails;
    /**
     * Whether the rider is subscribed; kept apart from mailingListSubscriptionFeatureEnabled,
     * which has no setter.
     */
    private boolean subscribedToMailingList;
    private boolean mailingListSubscriptionFeatureEnabled;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * May be null even when phone holds text; the two are filled separately.
     */
    public PhoneDetails getPhoneDetails() {
        return phoneDetails;
    }

    public boolean isSubscribedToMailingList() {
        return subscribedToMailingList;
    }

    public void setSubscribedToMailingList(boolean subscribedToMailingList) {
        this.subscribedToMailingList = subscribedToMailingList;
    }

    public boolean isMailingListSubscriptionFeatureEnabled() {
        return mailingListSubscriptionFeatureEnabled;
    }
}
