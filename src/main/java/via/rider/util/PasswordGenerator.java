/*
 * Builds a 16-character password, each character drawn independently from the CHARS alphabet with
 * a SecureRandom.
 */
package via.rider.util;

import java.security.SecureRandom;

/** A random password for riders who sign up without one. */
public class PasswordGenerator {
    /**
     * The alphabet omits I, O, l, 0 and 1.
     */
    private static final String CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz23456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String generate() {
        StringBuilder password = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            password.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return password.toString();
    }
}
