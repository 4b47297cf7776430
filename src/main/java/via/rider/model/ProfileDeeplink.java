/*
 * Immutable set of sign-up details taken from a deeplink and passed between components as a
 * Parcelable. writeToParcel writes the seven strings in constructor order and CREATOR reads them
 * back the same way, so a null field comes back as null. hasProfileDetails lets callers tell a
 * link with personal details from one that carries only other fields.
 */
package via.rider.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/** A deeplink that opens sign-up with the rider's details filled in. */
public class ProfileDeeplink implements Parcelable {
    private final String firstName;
    private final String lastName;
    private final String phoneNumber;
    private final String countryCode;
    private final String email;
    private final String password;
    private final String promoCode;

    public ProfileDeeplink(String firstName, String lastName, String phoneNumber, String countryCode, String email,
                           String password, String promoCode) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.phoneNumber = phoneNumber;
        this.countryCode = countryCode;
        this.email = email;
        this.password = password;
        this.promoCode = promoCode;
    }

    /** True when the link carries any of the rider's details, not only a promo code. */
    public boolean hasProfileDetails() {
        // TextUtils.isEmpty treats null and "" alike. The country code, password and promo code
        // are ignored here, so a link with only a promo code returns false.
        return !TextUtils.isEmpty(firstName) || !TextUtils.isEmpty(lastName) || !TextUtils.isEmpty(phoneNumber)
                || !TextUtils.isEmpty(email);
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /** The ISO country code of the phone number. */
    public String getCountryCode() {
        return countryCode;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public String getPromoCode() {
        return promoCode;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The order here is the wire format and must match the constructor's order used in
        // createFromParcel.
        for (String value : new String[]{firstName, lastName, phoneNumber, countryCode, email, password, promoCode}) {
            out.writeString(value);
        }
    }

    public static final Creator<ProfileDeeplink> CREATOR = new Creator<ProfileDeeplink>() {
        @Override
        public ProfileDeeplink createFromParcel(Parcel in) {
            return new ProfileDeeplink(in.readString(), in.readString(), in.readString(), in.readString(),
                    in.readString(), in.readString(), in.readString());
        }

        @Override
        public ProfileDeeplink[] newArray(int size) {
            // Required by Creator, and every slot starts null.
            return new ProfileDeeplink[size];
        }
    };
}
