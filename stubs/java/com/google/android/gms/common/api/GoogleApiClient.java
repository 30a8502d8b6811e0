package com.google.android.gms.common.api;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;

/**
 * Stand-in for Google Play services' client (not part of this build): it holds the sign-in
 * options; its connection never fails.
 */
public class GoogleApiClient {
    public final GoogleSignInOptions options;

    private GoogleApiClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private GoogleSignInOptions options = GoogleSignInOptions.DEFAULT_SIGN_IN;

        public Builder(Context context) {
        }

        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            // Ignores both arguments; the real client connects and disconnects with the activity
            // and reports failures to the listener.
            return this;
        }

        public <O> Builder addApi(Api<O> api, O apiOptions) {
            if (apiOptions instanceof GoogleSignInOptions) {
                options = (GoogleSignInOptions) apiOptions;
            }
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(options);
        }
    }
}
