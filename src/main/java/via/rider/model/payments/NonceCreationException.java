/*
 * Checked exception whose message names the request code and whose cause holds the processor
 * error.
 */
package via.rider.model.payments;

/** The processor could not create a nonce; carries its error and request code. */
public class NonceCreationException extends Exception {
    public NonceCreationException(Exception cause, Integer requestCode) {
        super("Nonce creation failed (request " + requestCode + ")", cause);
    }
}
