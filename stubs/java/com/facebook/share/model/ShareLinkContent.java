package com.facebook.share.model;

import android.net.Uri;
import android.os.Bundle;

/**
 * Stand-in for the Facebook SDK's link content (not part of this build).
 */
public final class ShareLinkContent {
    public final Bundle params;

    private ShareLinkContent(Bundle params) {
        this.params = params;
    }

    public static final class Builder {
        private final Bundle params = new Bundle();

        public Builder setContentTitle(String title) {
            params.putString("title", title);
            return this;
        }

        public Builder setContentDescription(String description) {
            params.putString("description", description);
            return this;
        }

        public Builder setContentUrl(Uri url) {
            // A null url throws here; the SDK's builder accepts it.
            params.putString("url", url.toString());
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(params);
        }
    }
}
