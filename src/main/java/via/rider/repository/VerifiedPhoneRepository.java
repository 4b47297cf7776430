/*
 * Keeps verified numbers in an in-memory set per instance, matched by exact string, so another
 * format of the same number reads as unverified.
 */
package via.rider.repository;

import java.util.HashSet;
import java.util.Set;

/** The phone numbers (E.164) verified by SMS code in this run of the app. */
public class VerifiedPhoneRepository {
    private final Set<String> verifiedPhones = new HashSet<>();

    public void setVerifiedPhone(String e164) {
        verifiedPhones.add(e164);
    }

    public boolean isVerified(String e164) {
        return verifiedPhones.contains(e164);
    }
}
