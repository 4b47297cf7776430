/*
 * Collects the inputs of the web payment screen through setters and turns them into an explicit
 * Intent for WebPaymentActivity. build reads all fields once, so every setter must be called
 * before it. The URL comes from the sign-up details when those are set, otherwise from the payment
 * URL response.
 */
package via.rider.intents;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import via.rider.activities.BaseActivity;
import via.rider.activities.WebPaymentActivity;
import via.rider.analytics.source.AnnouncementSource;
import via.rider.frontend.entity.payment.BillingType;
import via.rider.frontend.entity.rider.RiderInfoForInit;
import via.rider.frontend.response.WebPaymentUrlResponse;
import via.rider.frontend.response.WebViewDetailsResponse;

/** Builds the intent of the web payment screen. */
public class WebPaymentIntentBuilder {
    private BaseActivity activity;
    private WebPaymentUrlResponse paymentUrl;
    /**
     * A primitive, so it is put as 0 when never set.
     */
    private long personaId;
    private AnnouncementSource accessFromScreen;
    private List<String> javaScriptAllowedDomains;
    private WebViewDetailsResponse webViewDetails;
    private RiderInfoForInit riderInfoForInit;
    private BillingType billingType;
    private boolean signUp;

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    public void setPaymentUrl(WebPaymentUrlResponse paymentUrl) {
        this.paymentUrl = paymentUrl;
    }

    public void setPersonaId(long personaId) {
        this.personaId = personaId;
    }

    public void setAccessFromScreen(AnnouncementSource accessFromScreen) {
        this.accessFromScreen = accessFromScreen;
    }

    public void setJavaScriptAllowedDomains(List<String> javaScriptAllowedDomains) {
        this.javaScriptAllowedDomains = javaScriptAllowedDomains;
    }

    /** The payment page of sign-up (instead of setPaymentUrl). */
    public void setWebViewDetails(WebViewDetailsResponse webViewDetails) {
        this.webViewDetails = webViewDetails;
    }

    public void setRiderInfoForInit(RiderInfoForInit riderInfoForInit) {
        this.riderInfoForInit = riderInfoForInit;
    }

    public void setBillingType(BillingType billingType) {
        this.billingType = billingType;
    }

    public void setSignUp(boolean signUp) {
        this.signUp = signUp;
    }

    public Intent build() {
        Intent intent = new Intent(activity, WebPaymentActivity.class);
        // The sign-up details win over the payment URL. build needs one of the two, because a null
        // paymentUrl with no details throws here.
        intent.putExtra(WebPaymentActivity.EXTRA_URL, webViewDetails != null ? webViewDetails.getUrl() : paymentUrl.getUrl());
        // These two extras use literal keys under another activity's name, so the receiving screen
        // must read exactly the same strings.
        intent.putExtra("via.rider.activities.EnterVerificationCodeActivity.EXTRA_RIDER_INFO_FOR_INIT", riderInfoForInit);
        intent.putExtra("via.rider.activities.EnterVerificationCodeActivity.EXTRA_BILLING_TYPE", billingType);
        intent.putExtra("via.rider.activities.WebPaymentActivity.EXTRA_SIGN_UP", signUp);
        intent.putExtra(WebPaymentActivity.EXTRA_PERSONA_ID, personaId);
        intent.putExtra(WebPaymentActivity.EXTRA_ACCESS_FROM_SCREEN, accessFromScreen);
        // Without allowed domains the extra is left out entirely instead of being put as null. The
        // list is copied into an ArrayList, the type putStringArrayListExtra requires.
        if (javaScriptAllowedDomains != null)
            intent.putStringArrayListExtra(WebPaymentActivity.EXTRA_ALLOWED_DOMAINS, new ArrayList<>(javaScriptAllowedDomains));
        return intent;
    }
}
