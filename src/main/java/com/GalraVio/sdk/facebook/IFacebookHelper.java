/*
 * Listener for FacebookHelper results. Every method is called on the activity's UI thread, and
 * onLoginSuccess comes directly before onGetFriendsSuccess.
 */
package com.GalraVio.sdk.facebook;

import org.json.JSONArray;

public interface IFacebookHelper {
    void onLoginCanceled();

    void onLoginError(String result);

    void onLoginSuccess(String id, String name);

    void onLogout();

    void onGetFriendsSuccess(int count, JSONArray friendIds);

    void onShareSuccess();

    void onShareCanceled();

    void onShareError(String result);
}
