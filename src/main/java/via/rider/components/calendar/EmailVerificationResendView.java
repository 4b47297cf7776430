/*
 * Builds a status text and a resend button in code and starts hidden. setResent picks the message
 * and shows the view only when the session's rider account reports NOT_VERIFIED. The resend action
 * itself comes from the caller through setResendButtonClickListener.
 */
package via.rider.components.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import via.rider.ViaRiderApplication;
import via.rider.frontend.entity.verification.EmailVerificationStatus;
import via.rider.infra.utils.ObjectUtils;
import zurich.pikmi.R;

/**
 * Shown while the rider's email is not verified: says so (or that a new mail was sent) and offers
 * to send the verification mail again.
 */
public class EmailVerificationResendView extends LinearLayout {
    private final TextView statusText;
    private final Button resendButton;

    public EmailVerificationResendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        statusText = new TextView(context);
        statusText.setId(R.id.tvEmailVerificationStatus);
        resendButton = new Button(context);
        resendButton.setId(R.id.btnResendEmail);
        resendButton.setText(R.string.email_verification_resend);
        addView(statusText);
        addView(resendButton);
        // Hidden until setResent runs, so nothing shows before the verification state has been
        // checked.
        setVisibility(GONE);
    }

    public void setResendButtonClickListener(View.OnClickListener listener) {
        resendButton.setOnClickListener(listener);
    }

    /** Shows the view when the session's email is not verified, saying whether a new mail went out. */
    public void setResent(boolean resent) {
        // Calling equals on the constant means a null state simply counts as not NOT_VERIFIED and
        // keeps the view hidden.
        boolean notVerified = EmailVerificationStatus.NOT_VERIFIED.equals(ObjectUtils.resolveOrNull(() ->
                ViaRiderApplication.getInstance().getSessionManager().getUserSession().getRiderAccount()
                        .getEmailVerificationState().getState()));
        // The message is updated even when the view ends up hidden.
        statusText.setText(resent ? R.string.email_verification_resent : R.string.email_not_verified);
        setVisibility(notVerified ? VISIBLE : GONE);
    }
}
