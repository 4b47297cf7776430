/*
 * Persists one proposal id in private preferences: save writes it, getRideProposalId returns it or
 * null when absent, and drop removes it.
 */
package via.rider.repository;

import android.content.Context;
import android.content.SharedPreferences;

/** The proposal the rider is booking, kept until the booking ends. */
public class RideProposalRepository {
    private static final String KEY = "proposal_id";
    private final SharedPreferences preferences;

    public RideProposalRepository(Context context) {
        preferences = context.getSharedPreferences("ride_proposal", Context.MODE_PRIVATE);
    }

    public void save(Long proposalId) {
        // Null throws here, since putLong needs an unboxed long.
        preferences.edit().putLong(KEY, proposalId).apply();
    }

    public Long getRideProposalId() {
        // The contains check lets null mean unset, while a stored 0 still reads as 0.
        return preferences.contains(KEY) ? preferences.getLong(KEY, 0) : null;
    }

    public void drop() {
        preferences.edit().remove(KEY).apply();
    }
}
