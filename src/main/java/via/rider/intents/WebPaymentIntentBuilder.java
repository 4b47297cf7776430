package via.rider.intents;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import via.rider.activities.BaseActivity;
import via.rider.activities.WebPaymentActivity;
import via.rider.analytics.source.AnnouncementSource;
import via.rider.frontend.response.WebPaymentUrlResponse;

/** Builds the intent of the web payment screen. */
public class WebPaymentIntentBuilder {
    private BaseActivity activity;
    private WebPaymentUrlResponse paymentUrl;
    private long personaId;
    private AnnouncementSource accessFromScreen;
    private List<String> javaScriptAllowedDomains;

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

    public Intent build() {
        Intent intent = new Intent(activity, WebPaymentActivity.class);
        intent.putExtra(WebPaymentActivity.EXTRA_URL, paymentUrl.getUrl());
        intent.putExtra(WebPaymentActivity.EXTRA_PERSONA_ID, personaId);
        intent.putExtra(WebPaymentActivity.EXTRA_ACCESS_FROM_SCREEN, accessFromScreen);
        if (javaScriptAllowedDomains != null)
            intent.putStringArrayListExtra(WebPaymentActivity.EXTRA_ALLOWED_DOMAINS, new ArrayList<>(javaScriptAllowedDomains));
        return intent;
    }
}
