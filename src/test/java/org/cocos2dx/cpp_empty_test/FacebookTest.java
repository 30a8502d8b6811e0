/*
 * Drives Facebook login, logout, game requests, invites, link shares and the app-link start
 * through AppActivity, answering by hand each screen the app opens. Before each test a known set
 * of graph users is registered, recorded native calls are cleared and a new activity is started,
 * so every test begins without a login result from earlier tests.
 */
package org.cocos2dx.cpp_empty_test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.GalraVio.sdk.facebook.FacebookCocos2dxHelper;
import com.GalraVio.sdk.facebook.FacebookHelper;
import com.GalraVio.sdk.facebook.IFacebookHelper;
import com.GalraVio.sdk.login.LoginHelper;
import com.GalraVio.sdk.login.LoginType;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
    private AppActivity activity;

    @Before
    public void startWithUsers() {
        GraphRequest.clearUsers();
        // User 12 has users 34 and 56 as friends, and they have none; ids not added here are
        // unknown to the graph.
        GraphRequest.addUser("12", "Ann", "34", "56");
        GraphRequest.addUser("34", "Bob");
        GraphRequest.addUser("56", "Cy");
        App.clearNativeCalls();
        activity = App.start().get();
    }

    /** The user answers the screen that the app opened; returns what the app sent to it. */
    private Bundle answer(String action, int resultCode, Intent data) {
        // Takes the next screen started for a result, so each call uses up one screen; a test that
        // opens two screens answers them in order.
        Intent screen = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(action, screen.getAction());
        shadowOf(activity).receiveResult(screen, resultCode, data);
        // Without this idle, the callbacks posted by the result would not have run yet when the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return screen.getExtras();
    }

    private void login(String userId) {
        FacebookCocos2dxHelper.login();
        Bundle asked = answer(LoginManager.ACTION_LOGIN, Activity.RESULT_OK, new Intent().putExtra("user_id", userId));
        // Login must ask for exactly these two permissions, in this order.
        assertEquals(Arrays.asList("public_profile", "user_friends"), asked.getStringArrayList("permissions"));
    }

    @Test
    public void loginReportsTheUserAndTheFriendsToTheGame() {
        login("12");

        // The game's login callback gets 1, the device UDID and the user id, joined by '|'.
        assertEquals("1|" + Cocos2dxHelper.getDeviceUDID() + "|12", App.nativeCall("nativeLoginResultCallback"));
        assertEquals("12", FacebookCocos2dxHelper.getUserId());
        assertEquals("Ann", FacebookCocos2dxHelper.getUserName());
        // Each friend id is put in single quotes, and the ids are joined by commas with no spaces.
        assertEquals("'34','56'", FacebookCocos2dxHelper.getFriendIds());
        assertEquals(LoginType.Facebook, LoginHelper.shared().getLastLoginType());
    }

    @Test
    public void userWithoutFriendsHasNoFriendIds() {
        login("34");

        assertEquals("Bob", FacebookCocos2dxHelper.getUserName());
        // A user with no friends gives an empty string, not a pair of empty quotes.
        assertEquals("", FacebookCocos2dxHelper.getFriendIds());
    }

    @Test
    public void cancelledAndFailedLoginsReachTheirCallbacksOnly() {
        FacebookCocos2dxHelper.login();
        // A cancelled screen answers with no data.
        answer(LoginManager.ACTION_LOGIN, Activity.RESULT_CANCELED, null);
        FacebookCocos2dxHelper.login();
        // RESULT_OK with an error extra counts as a failure, not a success.
        answer(LoginManager.ACTION_LOGIN, Activity.RESULT_OK, new Intent().putExtra("error", "denied"));

        assertTrue(App.logs("zglog").contains("FacebookHelper login onCancel"));
        assertTrue(App.logs("zglog").contains("FacebookHelper login onError : com.facebook.FacebookException: denied"));
        // Neither outcome reaches the game's login callback.
        assertNull(App.nativeCall("nativeLoginResultCallback"));
    }

    @Test
    public void failedProfileRequestIsALoginError() {
        final List<String> calls = new ArrayList<String>();
        // Replaces the helper's callback target with a proxy that records each method name and
        // returns null.
        FacebookHelper.shared().init(activity, (IFacebookHelper) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IFacebookHelper.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    return null;
                }));
        // Id 99 is not registered, so the profile request after login fails.
        login("99");

        // Only onLoginError is called, with no success callback before it.
        assertEquals(Arrays.asList("onLoginError"), calls);
    }

    @Test
    public void logoutDropsTheToken() {
        login("12");
        FacebookCocos2dxHelper.logout();

        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void gameRequestAsksOneFriend() {
        FacebookCocos2dxHelper.sendRequest("34", "Send me a life");
        // The answer carries the request id r1 and the list of recipients.
        Bundle sent = answer(GameRequestDialog.ACTION_GAME_REQUEST, Activity.RESULT_OK,
                new Intent().putExtra("request", "r1").putStringArrayListExtra("to", new ArrayList<String>(Arrays.asList("34"))));

        assertEquals(Arrays.asList("34"), sent.getStringArrayList("to"));
        assertEquals("Send me a life", sent.getString("message"));
        assertEquals("ASKFOR", sent.getString("action_type"));
        // The request id from the answer is logged under zglog.
        assertTrue(App.logs("zglog").contains("RequestId:r1"));
    }

    @Test
    public void inviteSendsTheAppLink() {
        FacebookCocos2dxHelper.inviteFriends("https://game.example/app", "https://game.example/preview.png");
        Bundle sent = answer(AppInviteDialog.ACTION_APP_INVITE, Activity.RESULT_OK, new Intent().putExtra("didComplete", true));

        assertEquals("https://game.example/app", sent.getString("app_link_url"));
        assertEquals("https://game.example/preview.png", sent.getString("preview_image_url"));
        // The whole result is logged, so the check looks for didComplete=true anywhere in the text
        // of the log list.
        assertTrue(App.logs("zglog").toString().contains("didComplete=true"));
    }

    @Test
    public void sharedLinkReportsSuccessAndCancel() {
        FacebookHelper.shared().shareLink("Level 3", "I made it", "https://game.example/level/3");
        Bundle sent = answer(ShareDialog.ACTION_SHARE, Activity.RESULT_OK, new Intent().putExtra("postId", "p1"));
        FacebookHelper.shared().shareLink("Level 3", "I made it", "https://game.example/level/3");
        // The second share is cancelled; each outcome logs its own line.
        answer(ShareDialog.ACTION_SHARE, Activity.RESULT_CANCELED, null);

        // Only the first screen's extras are checked; both shares send the same link.
        assertEquals("https://game.example/level/3", sent.getString("url"));
        assertEquals("Level 3", sent.getString("title"));
        assertTrue(App.logs("zglog").contains("FacebookHelper share onSuccess"));
        assertTrue(App.logs("zglog").contains("FacebookHelper share onCancel"));
    }

    @Test
    public void deepLinkIsReadAtStart() {
        Bundle applinkData = new Bundle();
        applinkData.putString("target_url", "https://game.example/level/3");
        // The app-link data travels in the al_applink_data extra of the starting intent; its
        // target_url is logged at start under the Activity tag.
        App.start(new Intent(App.context(), AppActivity.class).putExtra("al_applink_data", applinkData));

        assertTrue(App.logs("Activity").contains("App Link Target URL: https://game.example/level/3"));
    }
}
