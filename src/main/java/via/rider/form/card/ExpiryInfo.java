/*
 * Splits the text at its first slash into month and year. With no slash, getMonth throws
 * StringIndexOutOfBoundsException and getYear returns the whole text.
 */
package via.rider.form.card;

/** A card's expiry as entered, "MM/YY". */
public class ExpiryInfo {
    private final String text;

    public ExpiryInfo(String text) {
        this.text = text;
    }

    public String getMonth() {
        return text.substring(0, text.indexOf('/'));
    }

    /** Two digits. */
    public String getYear() {
        return text.substring(text.indexOf('/') + 1);
    }

    @Override
    public String toString() {
        return text;
    }
}
