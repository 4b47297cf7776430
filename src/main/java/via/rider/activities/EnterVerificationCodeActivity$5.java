package via.rider.activities;

import android.content.Context;
import android.content.Intent;

import via.rider.frontend.entity.phone.PhoneDetails;
import via.rider.frontend.response.PhoneVerificationResponse;
import via.rider.frontend.response.WebViewDetailsResponse;

/**
 * Intent for WebVerificationActivity with the same extras that openWebVerification sets: URL,
 * title, redirect URL, view type, verification response, phone details, the broadcast flag,
 * JavaScript domains and the screen source. Everything is set in the constructor, so the intent is
 * complete once built.
 */
class EnterVerificationCodeActivity$5 extends Intent {

    final WebViewDetailsResponse webDetails;
    final PhoneVerificationResponse response;
    final PhoneDetails phoneDetails;
    final EnterVerificationCodeActivity activity;

    EnterVerificationCodeActivity$5(EnterVerificationCodeActivity activity,
                                    Context packageContext,
                                    Class<?> cls,
                                    WebViewDetailsResponse details,
                                    PhoneVerificationResponse response,
                                    PhoneDetails phoneDetails) {
        super(packageContext, cls);
        this.activity = activity;
        this.webDetails = details;
        this.response = response;
        this.phoneDetails = phoneDetails;
        putExtra(
                "via.rider.activities.BaseWebViewActivity.EXTRA_URL_TO_LOAD",
                webDetails.getUrl());
        putExtra(
                "via.rider.activities.BaseWebViewActivity.EXTRA_ACTIVITY_TITLE",
                webDetails.getTitle());
        putExtra(
                "via.rider.activities.BaseWebViewActivity.EXTRA_REDIRECT_URL",
                webDetails.getSuccessRedirectUrl());
        putExtra(
                "via.rider.activities.BaseWebViewActivity.EXTRA_WEBVIEW_TYPE",
                webDetails.getWebViewType());
        putExtra(
                "via.rider.activities.WebVerificationActivity.EXTRA_PHONE_VERIFICATION_RESPONSE",
                response);
        putExtra(
                "via.rider.activities.WebVerificationActivity.EXTRA_PHONE_DETAILS",
                this.phoneDetails);
        // Asks for the result to be broadcast, which webVerificationReceiver listens for.
        putExtra(
                "via.rider.activities.WebVerificationActivity.EXTRA_BROADCAST_RESULTS",
                true);
        putExtra(
                "via.rider.activities.BaseWebViewActivity.EXTRA_JAVASCRIPT_ALLOWED_DOMAINS",
                webDetails.getJavaScriptAllowedDomains());
        putExtra(
                "via.rider.activities.WebVerificationActivity.EXTRA_MPARTICLE_SCREEN_SOURCE",
                "signup_sms");
    }
}
