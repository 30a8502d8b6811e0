/*
 * Drives Google Sign-In through static methods that forward to one instance built by init. login
 * starts the sign-in activity and depends on the activity forwarding onActivityResult; onStart
 * tries a silent sign-in and shows a progress dialog while it waits. Both routes end in
 * handleSignInResult, which fills or clears the static name, email, open_id and isLogged and
 * notifies the IGoogleLoginHelper listener on the UI thread. logout and removeToken clear the same
 * state and report onLogout. Every static method other than the getters needs init first, since
 * sHelper is null until then.
 */
package com.GalraVio.sdk.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

public class GoogleLoginHelper implements GoogleApiClient.OnConnectionFailedListener{
    /**
     * Request code that marks the sign-in activity's result; _onActivityResult ignores any other
     * code.
     */
    private static final int RC_SIGN_IN = 9001;
    /**
     * Built by init; every forwarding method below dereferences it.
     */
    private static GoogleLoginHelper sHelper;
    private static FragmentActivity sActivity;
    private static IGoogleLoginHelper sCallback;
    /**
     * Static login state read by the getters. name, email and open_id are null until the first
     * result and become empty strings on failure or logout.
     */
    private static boolean isLogged;
    private static String name;
    private static String email;
    private static String open_id;
    /**
     * Created on first show and reused afterwards.
     */
    private ProgressDialog mProgressDialog;

    private static final String LOG_TAG = "zglog";

    private GoogleApiClient mGoogleApiClient;

    /**
     * sActivity must be set before _init, which builds the client on it. isLogged resets to false,
     * but name, email and open_id keep their values.
     */
    public static void init(FragmentActivity activity, IGoogleLoginHelper callback) {
        sActivity = activity;
        isLogged = false;
        sCallback = callback;
        sHelper = new GoogleLoginHelper();
        sHelper._init();
    }

    public static void login() {
        sHelper._login();
    }

    public static void logout() {
        sHelper._logout();
    }

    /**
     * Revokes the app's access instead of only signing out, then clears state and reports onLogout
     * as logout does.
     */
    public static void removeToken() {
        sHelper._removeToken();
    }

    public static boolean isLoggedIn() {
        return isLogged;
    }

    public static String getLoggedUserName() {
        return name;
    }

    public static String getOpen_id() {
        return open_id;
    }

    public static String getLoggedUserEmail() {
        return email;
    }

    /**
     * Meant for the activity's onStart, where it starts a silent sign-in.
     */
    public static void onStart() {
        sHelper._onStart();
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        sHelper._onActivityResult(requestCode, resultCode, data);
    }

    private void _init() {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                                          .requestEmail()
                                          .build();

        // enableAutoManage ties the client's connection to the activity's lifecycle and sends
        // connection failures to onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(sActivity).enableAutoManage(sActivity, this)
                                   .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                                   .build();
    }

    private void _login() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        sActivity.startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    private void _logout() {
        // The callback ignores the status, so state is cleared and onLogout is sent whatever the
        // sign-out outcome.
        Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(Status status) {
                log("_logout success");
                isLogged = false;
                name = "";
                email = "";
                open_id = "";
                sActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sCallback.onLogout();
                    }
                });
            }
        });
    }

    private void _removeToken(){
        // As in _logout, the status is not checked before clearing state.
        Auth.GoogleSignInApi.revokeAccess(mGoogleApiClient).setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(Status status) {
                isLogged = false;
                name = "";
                email = "";
                open_id = "";
                sActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sCallback.onLogout();
                    }
                });

            }
        });
    }

    private void _onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes pass through untouched, so one activity can forward every result
        // here.
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
    }

    private void _onStart() {
        // Both branches below end in handleSignInResult, either at once or after the dialog is
        // hidden.
        OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi.silentSignIn(
                mGoogleApiClient);
        if (opr.isDone()) {
            // If the user's cached credentials are valid, the OptionalPendingResult will be "done"
            // and the GoogleSignInResult will be available instantly.
            log("Got cached sign-in");
            GoogleSignInResult result = opr.get();
            handleSignInResult(result);
        } else {
            // Otherwise wait asynchronously for the silent sign-in to finish.
            showProgressDialog();
            opr.setResultCallback(new ResultCallback<GoogleSignInResult>() {
                @Override
                public void onResult(GoogleSignInResult googleSignInResult) {
                    hideProgressDialog();
                    handleSignInResult(googleSignInResult);
                }
            });
        }
    }

    /**
     * On success it marks the user logged in and copies the display name, email and id into the
     * static fields before notifying. On failure it clears them, logs the status code, message and
     * resolution, and reports onLoginFailed.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        Log.d(LOG_TAG, "handleSignInResult:" + result.isSuccess());
        if (result.isSuccess()) {
            isLogged = true;
            GoogleSignInAccount acct = result.getSignInAccount();
            name = acct.getDisplayName();
            email = acct.getEmail();
            open_id = acct.getId();
            log("result.isSuccess = true and displayName() is " + acct.getDisplayName() +
                        " and email is " + acct.getEmail());
            sActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sCallback.onLoginSuccess();
                }
            });
        } else {
            name = "";
            email = "";
            open_id = "";
            isLogged = false;
            log("result.isSuccess = false " +
                        result.getStatus().getStatusCode() +
                        "|" +
                        result.getStatus().getStatusMessage() +
                        "|" +
                        result.getStatus().getResolution());
            sActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sCallback.onLoginFailed();
                }
            });
        }
    }

    /**
     * The null check covers the cached path, where no dialog was ever created.
     */
    private void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            // dismiss keeps the dialog instance, so a later showProgressDialog reuses it.
            mProgressDialog.dismiss();
        }
    }

    /**
     * Calls show directly, so its caller must be on the UI thread.
     */
    private void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(sActivity);
            mProgressDialog.setMessage("Loading...");
            mProgressDialog.setIndeterminate(true);
        }

        mProgressDialog.show();
    }

    /**
     * Connection failures are reported as onLoginFailed without touching the stored login state.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        log("onConnectionFailed" + connectionResult);
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sCallback.onLoginFailed();
            }
        });
    }

    private static void log(String msg) {
        Log.d(LOG_TAG, msg);
    }

    private void showProgressDialog(final String msg) {
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog == null) {
                    mProgressDialog = new ProgressDialog(sActivity);
                    mProgressDialog.setIndeterminate(true);
                }
                mProgressDialog.setMessage(msg);
                mProgressDialog.show();
            }
        });

    }

    private void dismissProgressDialog() {
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }
        });

    }
}
