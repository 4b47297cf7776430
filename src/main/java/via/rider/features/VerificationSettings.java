/*
 * Holds one boolean read through isFakeVerificationEnabled. Nothing in the class assigns it, so it
 * keeps Java's default of false.
 */
package via.rider.features;

/** Debug switch: with fake verification no code is sent and "1234" passes. Off in this build. */
public class VerificationSettings {
    private boolean fakeVerificationEnabled;

    public boolean isFakeVerificationEnabled() {
        return fakeVerificationEnabled;
    }
}
