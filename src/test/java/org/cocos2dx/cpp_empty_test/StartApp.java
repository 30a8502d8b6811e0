/*
 * Prints rather than asserts: it starts AppActivity through App.start, reports the launch count
 * from the belvalix preferences and LoginHelper's last login type, then pauses and stops the
 * activity.
 */
package org.cocos2dx.cpp_empty_test;

import com.GalraVio.sdk.login.LoginHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The start example (not in the default test run): AppActivity through create, start, resume,
 * pause and stop on Robolectric, with the SDK servers' stand-in on this machine, printing what the
 * app logs. Run it with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        // Sends Robolectric's log to standard output, so the app's Log calls appear in the
        // console.
        ShadowLog.stream = System.out;
        ActivityController<AppActivity> app = App.start();
        System.out.println("SDK servers' stand-in at " + System.getProperty("sdk.host"));
        System.out.println("created, started, resumed: " + app.get().getLocalClassName()
                + ", launch " + App.context().getSharedPreferences("belvalix", 0).getInt("recommendNum", 0)
                + ", last login " + LoginHelper.shared().getLastLoginType());
        app.pause();
        System.out.println("paused");
        app.stop();
        System.out.println("stopped");
    }
}
