/* Stand-in for the Facebook SDK's ShareLinkContent: a quote and a link, built with
 * Builder.setQuote and setContentUrl. */
package com.facebook.share.model;

import android.net.Uri;

public class ShareLinkContent {
    private final String quote;
    private final Uri contentUrl;

    private ShareLinkContent(String quote, Uri contentUrl) {
        this.quote = quote;
        this.contentUrl = contentUrl;
    }

    public String getQuote() {
        return quote;
    }

    public Uri getContentUrl() {
        return contentUrl;
    }

    public static class Builder {
        private String quote;
        private Uri contentUrl;

        public Builder setQuote(String quote) {
            this.quote = quote;
            return this;
        }

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(quote, contentUrl);
        }
    }
}
