/*
 * Drives Google sign-in through AppActivity: explicit login, cancel, logout, token revoke, and the
 * silent sign-in on a later start. Each test first signs out of the device so that no cached
 * account carries over, then clears the recorded native calls.
 */
package org.cocos2dx.cpp_empty_test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;

import com.GalraVio.sdk.login.GoogleLoginHelper;
import com.GalraVio.sdk.login.LoginHelper;
import com.GalraVio.sdk.login.LoginType;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GoogleLoginTest {
    @Before
    public void signedOutOfTheDevice() {
        // Clears the cached account that a later App.start would otherwise use to sign in
        // silently.
        Auth.GoogleSignInApi.signOut(null);
        App.clearNativeCalls();
    }

    /** The user answers the sign-in screen: with an account, or cancels when it is null. */
    private static void answerSignIn(Activity activity, Intent account) {
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(GoogleSignInApi.ACTION_SIGN_IN, signIn.getAction());
        // A null account answers RESULT_CANCELED with no data; any other account answers RESULT_OK
        // with its id, display name and email as extras.
        shadowOf(activity).receiveResult(signIn, account == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, account);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AppActivity startAndLogin() {
        AppActivity activity = App.start().get();
        AppActivity.LoveUdoSdkLogin();
        answerSignIn(activity, new Intent().putExtra("id", "g1").putExtra("displayName", "Ann")
                .putExtra("email", "ann@example.com"));
        return activity;
    }

    private static void assertLoggedOut() {
        // Logged out means every getter returns an empty string rather than null.
        assertFalse(GoogleLoginHelper.isLoggedIn());
        assertEquals("", GoogleLoginHelper.getLoggedUserName());
        assertEquals("", GoogleLoginHelper.getLoggedUserEmail());
        assertEquals("", GoogleLoginHelper.getOpen_id());
    }

    @Test
    public void loginReportsTheAccountToTheGame() {
        startAndLogin();

        // The login callback uses the same format as the Facebook login: 1, the UDID and the id.
        assertEquals("1|" + Cocos2dxHelper.getDeviceUDID() + "|g1", App.nativeCall("nativeLoginResultCallback"));
        assertTrue(GoogleLoginHelper.isLoggedIn());
        assertEquals("Ann", GoogleLoginHelper.getLoggedUserName());
        assertEquals("ann@example.com", GoogleLoginHelper.getLoggedUserEmail());
        assertEquals("g1", GoogleLoginHelper.getOpen_id());
    }

    @Test
    public void cancelledSignInFailsAndClearsTheState() {
        AppActivity activity = startAndLogin();
        // Clearing here means the null check below sees only the cancelled second attempt.
        App.clearNativeCalls();
        AppActivity.LoveUdoSdkLogin();
        answerSignIn(activity, null);

        // Cancelling after a successful login drops the earlier account as well, not just the
        // failed attempt.
        assertLoggedOut();
        assertNull(App.nativeCall("nativeLoginResultCallback"));
    }

    @Test
    public void logoutAndRevokeClearTheState() {
        startAndLogin();
        AppActivity.LoveUdoSdkLogout();
        // Logout completes through a callback posted to the main looper, so the looper must be
        // idled before checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertLoggedOut();

        startAndLogin();
        // Revoking works the same way and leaves the same empty state.
        GoogleLoginHelper.removeToken();
        shadowOf(Looper.getMainLooper()).idle();
        assertLoggedOut();
    }

    @Test
    public void nextStartSignsInSilentlyWithTheCachedAccount() {
        startAndLogin();
        App.clearNativeCalls();

        // The account cached by the first login is used without a sign-in screen, no progress
        // dialog is shown, and the game gets the login callback again.
        AppActivity next = App.start().get();

        assertEquals(LoginType.GooglePlay, LoginHelper.shared().getLastLoginType());
        assertNull(shadowOf(next).getNextStartedActivityForResult());
        assertEquals("1|" + Cocos2dxHelper.getDeviceUDID() + "|g1", App.nativeCall("nativeLoginResultCallback"));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void silentSignInWithoutCachedAccountWaitsBehindAProgressDialog() {
        startAndLogin();
        AppActivity.LoveUdoSdkLogout();
        shadowOf(Looper.getMainLooper()).idle();
        App.clearNativeCalls();

        // With no cached account the silent attempt fails: the progress dialog was shown and is
        // dismissed again, nobody is logged in, and the game hears nothing.
        App.start();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        assertFalse(progress.isShowing());
        assertLoggedOut();
        assertNull(App.nativeCall("nativeLoginResultCallback"));
    }
}
