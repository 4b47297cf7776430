/*
 * Carries a deeplink URI across Android components by parceling it: writeToParcel writes the
 * single string and CREATOR reads it back in the same order, so any field added later must be
 * written and read in matching positions.
 */
package via.rider.model;

import android.os.Parcel;
import android.os.Parcelable;

/** A deeplink to a ride proposal, kept through sign-up and login until the map opens it. */
public class ProposalDeeplink implements Parcelable {
    private final String uri;

    public ProposalDeeplink(String uri) {
        this.uri = uri;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(uri);
    }

    public static final Creator<ProposalDeeplink> CREATOR = new Creator<ProposalDeeplink>() {
        @Override
        public ProposalDeeplink createFromParcel(Parcel in) {
            // readString gives back null when null was written, so a null URI survives the round
            // trip.
            return new ProposalDeeplink(in.readString());
        }

        @Override
        public ProposalDeeplink[] newArray(int size) {
            return new ProposalDeeplink[size];
        }
    };
}
