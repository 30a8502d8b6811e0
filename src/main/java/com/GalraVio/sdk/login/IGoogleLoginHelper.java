/*
 * Listener for Google sign-in outcomes, called on the activity's UI thread.
 */
package com.GalraVio.sdk.login;

public interface IGoogleLoginHelper {
    void onLoginSuccess();
    void onLoginFailed();
    void onLogout();
}
