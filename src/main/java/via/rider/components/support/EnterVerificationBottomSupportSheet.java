/*
 * A vertical sheet inflated from a layout, hidden at first, and opened or closed by switching its
 * visibility. One click listener is shared by its four buttons. setEnabledResend switches the
 * resend and call-me buttons against the countdown label.
 */
package via.rider.components.support;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import zurich.pikmi.R;

/** The sheet under the code field: resend the code, call me, contact support, cancel. */
public class EnterVerificationBottomSupportSheet extends LinearLayout {

    public EnterVerificationBottomSupportSheet(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Inflating with this as root attaches the layout's children here, which the findViewById
        // calls below rely on.
        inflate(context, R.layout.view_verification_support_sheet, this);
        // Starts hidden, so isOpen is false until open is called.
        setVisibility(GONE);
    }

    /** The listener gets the clicks of the sheet's buttons. */
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // Overrides the view's own click handling: the sheet itself gets no listener, but each of
        // the four buttons does, so the listener tells them apart by view id.
        for (int id : new int[]{R.id.resendCode, R.id.callMe, R.id.cancelButton, R.id.contactSupport}) {
            findViewById(id).setOnClickListener(listener);
        }
    }

    public boolean isOpen() {
        return getVisibility() == VISIBLE;
    }

    public void open() {
        setVisibility(VISIBLE);
    }

    public void close() {
        setVisibility(GONE);
    }

    /** Resend and call are offered only after the countdown; until then the timer shows. */
    public void setEnabledResend(boolean enabled) {
        findViewById(R.id.resendCode).setEnabled(enabled);
        findViewById(R.id.callMe).setEnabled(enabled);
        findViewById(R.id.tvResendTimer).setVisibility(enabled ? GONE : VISIBLE);
    }

    public void setTimerText(CharSequence text) {
        ((TextView) findViewById(R.id.tvResendTimer)).setText(text);
    }
}
