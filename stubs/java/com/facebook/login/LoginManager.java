package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Stand-in for the Facebook SDK's login (not part of this build). The login screen is started for
 * result with the permissions asked; it answers with the extras user_id and application_id.
 */
public class LoginManager implements CallbackManagerImpl.Parser<LoginResult> {
    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    private static final int REQUEST_CODE = 64206;
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).register(REQUEST_CODE, callback, this);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        // Starts one activity by action here; the SDK's login may use the Facebook app or a web
        // dialog.
        activity.startActivityForResult(new Intent(ACTION_LOGIN)
                .putStringArrayListExtra("permissions", new ArrayList<String>(permissions)), REQUEST_CODE);
    }

    public void logOut() {
        // Only the token is cleared here; the SDK's logOut also clears the current Profile.
        AccessToken.setCurrentAccessToken(null);
    }

    @Override
    public LoginResult parse(Bundle extras) {
        AccessToken token = new AccessToken(extras.getString("application_id"), extras.getString("user_id"));
        AccessToken.setCurrentAccessToken(token);
        return new LoginResult(token);
    }
}
