/*
 * Keeps no state: the constructor accepts a context and discards it.
 */
package via.rider.repository;

import android.content.Context;

/** The addresses the rider rode from and to (the map screens only open it). */
public class AddressHistoryRepository {
    public AddressHistoryRepository(Context context) {
    }
}
