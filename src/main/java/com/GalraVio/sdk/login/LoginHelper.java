/*
 * Stores the last login type under lastLoginType in the LoginHelper preferences file. On start it
 * resumes a silent Google sign-in when that type is GooglePlay, and other types do nothing. init
 * must run first, since every preference access goes through the stored activity.
 */
package com.GalraVio.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers the last login type in private shared preferences.
 */
public class LoginHelper {
    private Activity activity;

    /**
     * Held only for callers through its getter and setter; nothing here fills it.
     */
    private String googleEmail;

    public void init(Activity activity) {
        this.activity = activity;
    }

    /**
     * The GooglePlay branch needs GoogleLoginHelper.init to have run, or its forwarding call finds
     * no helper.
     */
    public void onStart() {
        LoginType loginType = getLastLoginType();
        switch (loginType) {
            case GooglePlay:
                GoogleLoginHelper.onStart();
                break;
            default:
                break;
        }
    }

    public String getGoogleEmail() {
        return googleEmail;
    }

    public void setGoogleEmail(String googleEmail) {
        this.googleEmail = googleEmail;
    }

    private static final String KEY_LAST_LOGIN_TYPE = "lastLoginType";
    private static final String KEY_PREFERENCES = "LoginHelper";

    public LoginType getLastLoginType() {
        SharedPreferences settings = activity.getSharedPreferences(KEY_PREFERENCES, Context.MODE_PRIVATE);
        // A missing key falls back to "Default". valueOf matches constant names, which equal the
        // stored strings because toString returns the same text, and any other stored string
        // throws IllegalArgumentException.
        String typeStr = settings.getString(KEY_LAST_LOGIN_TYPE, LoginType.Default.toString());
        return LoginType.valueOf(typeStr);
    }

    public void setLastLoginType(LoginType lastLoginType) {
        SharedPreferences settings = activity.getSharedPreferences(KEY_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(KEY_LAST_LOGIN_TYPE, lastLoginType.toString());
        // commit writes synchronously before returning.
        editor.commit();
    }

    public static class LoginHelperHolder {
        public static LoginHelper instance = new LoginHelper();
    }

    public static LoginHelper shared() {
        return LoginHelperHolder.instance;
    }
}
