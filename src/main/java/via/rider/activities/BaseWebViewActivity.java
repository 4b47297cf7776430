/*
 * Hosts one web page in a WebView under a toolbar. onCreate reads the title and start URL from the
 * launching intent and loads that URL. Every navigation the page attempts is routed through
 * handleUrl, which compares the target with the optional redirect extra. On a match it hands the
 * URL to onRedirect, which subclasses may override and which by default closes the screen.
 */
package via.rider.activities;

import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import zurich.pikmi.R;

/** A web page in the app: the URL and title come as extras; reaching the redirect URL ends the page. */
public abstract class BaseWebViewActivity extends BaseActivity {
    public static final String EXTRA_URL_TO_LOAD = "via.rider.activities.BaseWebViewActivity.EXTRA_URL_TO_LOAD";
    public static final String EXTRA_ACTIVITY_TITLE = "via.rider.activities.BaseWebViewActivity.EXTRA_ACTIVITY_TITLE";
    public static final String EXTRA_REDIRECT_URL = "via.rider.activities.BaseWebViewActivity.EXTRA_REDIRECT_URL";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getIntent().getStringExtra(EXTRA_ACTIVITY_TITLE));
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow);
        // The toolbar arrow behaves exactly like the system back key.
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
        WebView webView = findViewById(R.id.webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning true stops the WebView from loading the URL itself; returning false
                // lets it navigate normally, so only redirect matches are intercepted.
                return handleUrl(request.getUrl().toString());
            }
        });
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL_TO_LOAD));
    }

    /** True (the page is done) when the URL is the redirect URL. */
    boolean handleUrl(String url) {
        String redirectUrl = getIntent().getStringExtra(EXTRA_REDIRECT_URL);
        // This is a prefix match, so a redirect URL followed by a query string or extra path still
        // counts; with no redirect extra, nothing is ever intercepted.
        if (redirectUrl != null && url.startsWith(redirectUrl)) {
            onRedirect(url);
            return true;
        }
        return false;
    }

    /** The page reached its redirect URL. */
    protected void onRedirect(String url) {
        finish();
    }
}
