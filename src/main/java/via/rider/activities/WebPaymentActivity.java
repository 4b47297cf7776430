/*
 * Shows a payment page in a WebView with scripts enabled. Only when the page's host is in the
 * allowed list is this activity exposed to the page as "RiderPayment". The page's call arrives in
 * onPaymentMethodSelected, which moves to the main thread and passes the token and type to the
 * listener held by PaymentListenerManager. Back is also reported to that same listener.
 */
package via.rider.activities;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.List;

import via.rider.listeners.PaymentMethodListener;
import via.rider.managers.PaymentListenerManager;
import zurich.pikmi.R;

/**
 * The web payment page. A page from an allowed domain reports the method the rider added through
 * the script bridge "RiderPayment"; the registered listener takes it from there.
 */
public class WebPaymentActivity extends BaseActivity {
    public static final String EXTRA_URL = "via.rider.activities.WebPaymentActivity.EXTRA_URL";
    public static final String EXTRA_PERSONA_ID = "via.rider.activities.WebPaymentActivity.EXTRA_PERSONA_ID";
    public static final String EXTRA_ACCESS_FROM_SCREEN = "via.rider.activities.WebPaymentActivity.EXTRA_ACCESS_FROM_SCREEN";
    /**
     * Read as a string array list. If the list is missing, the bridge is never added.
     */
    public static final String EXTRA_ALLOWED_DOMAINS = "via.rider.activities.WebPaymentActivity.EXTRA_ALLOWED_DOMAINS";

    /**
     * Shown while the listener handles a method, and passed to the listener together with that
     * method.
     */
    private View progress;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_payment);
        progress = findViewById(R.id.progressWebPayment);
        WebView webView = findViewById(R.id.webPayment);
        String url = getIntent().getStringExtra(EXTRA_URL);
        List<String> allowedDomains = getIntent().getStringArrayListExtra(EXTRA_ALLOWED_DOMAINS);
        webView.getSettings().setJavaScriptEnabled(true);
        // The host must equal a listed entry exactly. A subdomain of a listed domain, or a URL
        // without a host, gets no bridge, but the page still loads.
        if (allowedDomains != null && allowedDomains.contains(Uri.parse(url).getHost())) {
            webView.addJavascriptInterface(this, "RiderPayment");
        }
        webView.loadUrl(url);
    }

    /** Called by the page's script (off the main thread) with the token and type of the method added. */
    @JavascriptInterface
    public void onPaymentMethodSelected(String token, String type) {
        // Views may only be touched on the main thread, so the work is posted there first.
        runOnUiThread(() -> {
            PaymentMethodListener listener = PaymentListenerManager.getInstance().getListener();
            // With no listener registered, the call is ignored and no progress shows.
            if (listener != null) {
                progress.setVisibility(View.VISIBLE);
                // The false flag and the "web_payment" label are the same for every method
                // reported from this page.
                listener.onPaymentMethodSelected(this, token, type, false, progress, "web_payment");
            }
        });
    }

    @Override
    public void onBackPressed() {
        PaymentMethodListener listener = PaymentListenerManager.getInstance().getListener();
        if (listener != null) {
            // The listener hears of the dismissal before the default back handling closes the
            // activity.
            listener.onDismiss();
        }
        super.onBackPressed();
    }
}
