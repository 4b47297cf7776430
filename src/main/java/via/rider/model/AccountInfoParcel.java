/*
 * Immutable carrier of the sign-up form values, the texts around the card form, a public key and a
 * billing type, passed between screens as a Parcelable. writeToParcel writes the eight strings in
 * a fixed order and then the billing type as Serializable, and CREATOR reads them back in exactly
 * that order through the constructor. Only the name, email, phone and password have getters here.
 */
package via.rider.model;

import android.os.Parcel;
import android.os.Parcelable;

import via.rider.frontend.entity.payment.BillingType;

/** The sign-up form's values and the payment texts, handed to the add-payment screen. */
public class AccountInfoParcel implements Parcelable {
    private final String firstName;
    private final String lastName;
    private final String email;
    private final String phoneNumber;
    private final String password;
    private final String aboveCreditCardText;
    private final String belowCreditCardText;
    private final String braintreePublicKey;
    private final BillingType billingType;

    public AccountInfoParcel(String firstName, String lastName, String email, String phoneNumber, String password,
                             String aboveCreditCardText, String belowCreditCardText, String braintreePublicKey,
                             BillingType billingType) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.phoneNumber = phoneNumber;
        this.password = password;
        this.aboveCreditCardText = aboveCreditCardText;
        this.belowCreditCardText = belowCreditCardText;
        this.braintreePublicKey = braintreePublicKey;
        this.billingType = billingType;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPassword() {
        return password;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The order of this array is the wire format. It must match the constructor's argument
        // order in createFromParcel, or the values land in the wrong fields.
        for (String value : new String[]{firstName, lastName, email, phoneNumber, password, aboveCreditCardText,
                belowCreditCardText, braintreePublicKey}) {
            out.writeString(value);
        }
        // Written as Serializable, so a null billing type comes back as null.
        out.writeSerializable(billingType);
    }

    public static final Creator<AccountInfoParcel> CREATOR = new Creator<AccountInfoParcel>() {
        @Override
        public AccountInfoParcel createFromParcel(Parcel in) {
            return new AccountInfoParcel(in.readString(), in.readString(), in.readString(), in.readString(),
                    in.readString(), in.readString(), in.readString(), in.readString(), (BillingType) in.readSerializable());
        }

        @Override
        public AccountInfoParcel[] newArray(int size) {
            // Required by Creator for typed arrays, and every slot starts null.
            return new AccountInfoParcel[size];
        }
    };
}
