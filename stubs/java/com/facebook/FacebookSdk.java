package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK (sign-in services are not part of this build). The login, share,
 * game request and invite screens are activities started for result; GraphRequest answers from
 * users kept in memory.
 */
public final class FacebookSdk {
    /** The stand-in has nothing to set up. */
    public static void sdkInitialize(Context context) {
    }
}
