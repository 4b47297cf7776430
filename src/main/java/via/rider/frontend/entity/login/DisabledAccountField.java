/*
 * Extends a sign-up field key with explanation text, both read-only here and possibly null.
 */
package via.rider.frontend.entity.login;

/** A sign-up field an outside login fills and locks, with the text explaining why. */
public class DisabledAccountField extends AccountField {
    private String explanationText;

    public String getExplanationText() {
        return explanationText;
    }
}
