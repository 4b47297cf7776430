/*
 * Checks TextFormatter's cent formatting, its show-or-hide text binding, dash replacement and
 * whitespace normalisation under a US English locale.
 */
package via.rider.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rUS")
public class TextFormatterTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void centsDropWholeDecimalsAndNonPositiveAmountsShowZero() {
        // 1500 cents prints as 15 with no decimals, 1505 as 15.05 and 7 as 0.07, while zero and
        // negative amounts print as 0.
        assertEquals("15", TextFormatter.formatCents(1500));
        assertEquals("15.05", TextFormatter.formatCents(1505));
        assertEquals("0.07", TextFormatter.formatCents(7));
        assertEquals("0", TextFormatter.formatCents(0));
        assertEquals("0", TextFormatter.formatCents(-250));
    }

    @Test
    public void emptyTextHidesTheViewAndTextShowsIt() {
        TextView view = new TextView(context);
        // Null hides the view as GONE; non-empty text makes it visible again and sets the text.
        TextFormatter.setTextOrHide(null, view);
        assertEquals(View.GONE, view.getVisibility());
        TextFormatter.setTextOrHide("Hi", view);
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals("Hi", view.getText().toString());
    }

    @Test
    public void dashesReadAsUntil() {
        assertEquals("9:00 until 10:00", TextFormatter.replaceDashWithUntil("9:00-10:00", context));
        // An empty input gives null rather than an empty string.
        assertNull(TextFormatter.replaceDashWithUntil("", context));
    }

    @Test
    public void normalizeTextTrimsAndJoinsSpaces() {
        assertEquals("Main Street 1", TextFormatter.normalizeText("  Main   Street 1 "));
    }
}
