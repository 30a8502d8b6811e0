package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.Status;

/**
 * Stand-in for Google Sign-In (not part of this build). The sign-in screen is an activity started
 * for result; it answers with the chosen account in the extras id, displayName and email, or with
 * no account when cancelled. The signed-in account is remembered for silent sign-in until sign-out
 * or revoke.
 */
public class GoogleSignInApi {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    private static final int SIGN_IN_REQUIRED = 4;
    private static final int SIGN_IN_CANCELLED = 12501;

    private static GoogleSignInAccount sAccount;

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(ACTION_SIGN_IN).putExtra("requestEmail", client.options.requestEmail);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null || data.getStringExtra("id") == null) {
            return new GoogleSignInResult(null, new Status(SIGN_IN_CANCELLED, "Sign in cancelled"));
        }
        sAccount = new GoogleSignInAccount(data.getStringExtra("id"),
                data.getStringExtra("displayName"), data.getStringExtra("email"));
        return new GoogleSignInResult(sAccount, Status.RESULT_SUCCESS);
    }

    /** Done at once for a remembered account; else the answer comes later, on the main thread. */
    public OptionalPendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client) {
        if (sAccount != null) {
            return new OptionalPendingResult<GoogleSignInResult>(
                    new GoogleSignInResult(sAccount, Status.RESULT_SUCCESS), true);
        }
        // Without a remembered account this always ends in SIGN_IN_REQUIRED; the service may still
        // sign in a user it already knows.
        return new OptionalPendingResult<GoogleSignInResult>(
                new GoogleSignInResult(null, new Status(SIGN_IN_REQUIRED, "Sign in required")), false);
    }

    public OptionalPendingResult<Status> signOut(GoogleApiClient client) {
        sAccount = null;
        return new OptionalPendingResult<Status>(Status.RESULT_SUCCESS, false);
    }

    public OptionalPendingResult<Status> revokeAccess(GoogleApiClient client) {
        // The same as sign-out here; the service also revokes the access the app was granted.
        return signOut(client);
    }
}
