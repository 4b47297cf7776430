/*
 * Persists two capped lists of address lines in the "searched_addresses" preferences, one under
 * the pickup key and one under the dropoff key. Both public updates go through update, which edits
 * the caller's list in place, trims it and stores it as newline-joined text; clear drops both
 * keys.
 */
package via.rider.repository;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Locale;

import via.rider.ViaRiderApplication;
import via.rider.model.AddressEntity;

/**
 * The rider's recent pickup and dropoff searches, newest first, kept on the device. An update puts
 * the address the bar shows in front of the searched addresses (once) and stores that list.
 */
public class SearchedAddressRepository {
    static final int MAX_RECENT = 5;
    private static final String PICKUP_KEY = "recent_pickup";
    private static final String DROPOFF_KEY = "recent_dropoff";

    /**
     * Fetched once from the application instance, which must already exist when this repository is
     * created.
     */
    private final SharedPreferences preferences = ViaRiderApplication.getInstance()
            .getSharedPreferences("searched_addresses", Context.MODE_PRIVATE);

    public void updatePickupAddress(AddressEntity current, ArrayList<Address> searchedAddresses) {
        update(PICKUP_KEY, current, searchedAddresses);
    }

    public void updateDropoffAddress(AddressEntity current, ArrayList<Address> searchedAddresses) {
        update(DROPOFF_KEY, current, searchedAddresses);
    }

    public void clear() {
        preferences.edit().remove(PICKUP_KEY).remove(DROPOFF_KEY).apply();
    }

    private void update(String key, AddressEntity current, ArrayList<Address> searchedAddresses) {
        if (current != null && !TextUtils.isEmpty(current.getFullAddress())) {
            // Removing matches first keeps the current address from appearing twice, e.g. [A, X,
            // B] with current X becomes [X, A, B].
            searchedAddresses.removeIf(address -> current.getFullAddress().equals(address.getAddressLine(0)));
            Address address = new Address(Locale.getDefault());
            address.setAddressLine(0, current.getFullAddress());
            searchedAddresses.add(0, address);
        }
        // Trims from the tail, e.g. six entries after the insert lose the last one, leaving
        // MAX_RECENT.
        while (searchedAddresses.size() > MAX_RECENT) {
            searchedAddresses.remove(searchedAddresses.size() - 1);
        }
        ArrayList<String> lines = new ArrayList<>();
        for (Address address : searchedAddresses) {
            lines.add(address.getAddressLine(0));
        }
        // An empty list stores an empty string.
        preferences.edit().putString(key, TextUtils.join("\n", lines)).apply();
    }
}
