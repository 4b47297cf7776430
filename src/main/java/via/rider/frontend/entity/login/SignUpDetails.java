/*
 * Holds what the rider entered on the sign-up form for later steps, keeping the name and account
 * details in final fields fixed at construction.
 */
package via.rider.frontend.entity.login;

import via.rider.frontend.entity.rider.AccountDetails;
import via.rider.frontend.entity.rider.RiderName;

/** What the rider typed into the sign-up form, kept for the steps after it. */
public class SignUpDetails {
    private final RiderName name;
    private final AccountDetails accountDetails;

    /**
     * Stores the given references as they are; nothing is checked or copied.
     */
    public SignUpDetails(RiderName name, AccountDetails accountDetails, String password, String promoCode,
                         String profileImage, ExternalLoginDetails externalLoginDetails) {
        this.name = name;
        this.accountDetails = accountDetails;
    }

    public AccountDetails getAccountDetails() {
        return accountDetails;
    }
}
