/*
 * Checks a plain start and stop of AppActivity: the promotion's launch count, the default login
 * state, Facebook app events, and which thread the advertising id can be read on.
 */
package org.cocos2dx.cpp_empty_test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.GalraVio.sdk.facebook.FacebookCocos2dxHelper;
import com.GalraVio.sdk.login.GoogleLoginHelper;
import com.GalraVio.sdk.login.LoginHelper;
import com.GalraVio.sdk.login.LoginType;

import java.util.Arrays;
import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    @Test
    public void startsThroughItsLifecycleWithTheSdksSetUp() {
        ActivityController<AppActivity> app = App.start();
        app.pause().stop();

        // One start raises the launch count in the belvalix preferences from 0 to 1.
        assertEquals(1, App.context().getSharedPreferences("belvalix", 0).getInt("recommendNum", 0));
        assertEquals("", FacebookCocos2dxHelper.getUserId());
        assertEquals(LoginType.Default, LoginHelper.shared().getLastLoginType());
        assertFalse(GoogleLoginHelper.isLoggedIn());
        String pkg = "org.cocos2dx.cpp_empty_test";
        assertEquals(pkg, app.get().getPackageName());
        // Resume logs activateApp and pause logs deactivateApp, each with the package name.
        assertEquals(Arrays.asList("activateApp " + pkg, "deactivateApp " + pkg), App.logs("AppEventsLogger"));
    }

    @Test
    public void advertisingIdIsReadOffTheMainThreadAndNullWhenTheLookupThrows() throws Exception {
        final AppActivity activity = App.start().get();
        // On the main thread the lookup fails and getAdId returns null; on a worker thread it
        // returns an id.
        assertNull(AppActivity.getAdId(activity));
        FutureTask<String> id = new FutureTask<String>(() -> AppActivity.getAdId(activity));
        new Thread(id).start();
        // get blocks until the worker thread has finished.
        assertNotNull(id.get());

        AppActivity.GalraVioSetUid("42");
        assertTrue(App.logs("zglog").contains("GalraVioSetUid 42"));
    }
}
