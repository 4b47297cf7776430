/*
 * Helpers for display text: turning placeholder-marked text into a link, null-safe text
 * conversion, and reading raw resources as UTF-8 strings.
 */
package via.rider.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import via.rider.ViaRiderApplication;

/** Text and view helpers; TextFormatter builds on it. */
public class TextViewHelper {

    /**
     * Makes the text between two placeholders a link: "agree to #a#Terms#a#" with "#a#" gives
     * "agree to Terms", "Terms" carrying the span. Text without the pair is returned as it is.
     */
    public static CharSequence replaceWithLink(CharSequence text, String placeholder, ClickableSpan span) {
        String plain = text.toString();
        int start = plain.indexOf(placeholder);
        // The closing placeholder is searched after the opening one, so one placeholder is never
        // read as both.
        int end = start < 0 ? -1 : plain.indexOf(placeholder, start + placeholder.length());
        if (end < 0) {
            return text;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // The closing placeholder goes first so start stays valid; deleting the opening one first
        // would shift end.
        builder.delete(end, end + placeholder.length());
        builder.delete(start, start + placeholder.length());
        // With "#a#", "agree to #a#Terms#a#" has start 9 and end 17; after both deletions "Terms"
        // spans 9 to 14.
        builder.setSpan(span, start, end - placeholder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /** The value as text; empty for null. */
    public static String toDisplayText(Object value) {
        return value != null ? String.valueOf(value) : "";
    }

    /** The text of a raw resource (UTF-8). */
    public static String readRawResource(int resId) {
        try (InputStream in = ViaRiderApplication.getInstance().getResources().openRawResource(resId)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // IO failures surface unchecked, so callers need no throws clause.
            throw new UncheckedIOException(e);
        }
    }
}
