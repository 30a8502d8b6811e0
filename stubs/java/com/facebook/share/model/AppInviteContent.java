package com.facebook.share.model;

import android.os.Bundle;

/**
 * Stand-in for the Facebook SDK's app invite content (not part of this build).
 */
public final class AppInviteContent {
    /**
     * This public bundle exists only in the stub; the SDK's content exposes getters instead.
     */
    public final Bundle params;

    private AppInviteContent(Bundle params) {
        this.params = params;
    }

    public static final class Builder {
        private final Bundle params = new Bundle();

        public Builder setApplinkUrl(String applinkUrl) {
            params.putString("app_link_url", applinkUrl);
            return this;
        }

        public Builder setPreviewImageUrl(String previewImageUrl) {
            params.putString("preview_image_url", previewImageUrl);
            return this;
        }

        public AppInviteContent build() {
            return new AppInviteContent(params);
        }
    }
}
