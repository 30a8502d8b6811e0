/*
 * Support shared by the tests: a server started once for the whole test JVM, a launcher that makes
 * AppActivity the top running task before running its lifecycle, a loop that drives the main
 * looper until an async condition holds, and readers for recorded native callbacks and Robolectric
 * logs.
 */
package org.cocos2dx.cpp_empty_test;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.cyvebex.server.SdkServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** What the tests share: the app as the device starts it, and waiting for its async answers. */
final class App {
    /**
     * It is started in the static block, so every test class that uses App shares one instance. A
     * failed start is rethrown as IllegalStateException, which makes the class fail to initialise.
     */
    static final SdkServer server;

    static {
        try {
            server = SdkServer.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Creates, starts and resumes AppActivity as the top of its task. */
    static ActivityController<AppActivity> start() {
        return start(new Intent(context(), AppActivity.class));
    }

    static ActivityController<AppActivity> start(Intent intent) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(context(), AppActivity.class);
        ActivityManager am = (ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE);
        // Code that asks ActivityManager for its running tasks then sees AppActivity on top, as on
        // a device with the app in front.
        shadowOf(am).setTasks(Collections.singletonList(task));
        return Robolectric.buildActivity(AppActivity.class, intent).setup();
    }

    /** Runs the main looper until the condition holds, for at most the given seconds. */
    static void idleUntil(int seconds, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (true) {
            // Runs the work posted to the main looper, such as callbacks from worker threads,
            // before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // After the deadline passes, the condition is checked once more before the test fails;
            // with 30 s, end is the start time plus 30,000 ms.
            if (System.currentTimeMillis() > end) {
                fail("timed out after " + seconds + " s");
            }
            // Sleeping gives worker threads time to make progress between idles.
            Thread.sleep(50);
        }
    }

    /** The last call of a JniCallback native, as the game's native side recorded it. */
    static String nativeCall(String name) {
        return System.getProperty("JniCallback." + name);
    }

    static void clearNativeCalls() {
        System.clearProperty("JniCallback.nativeLoginResultCallback");
        System.clearProperty("JniCallback.nativePayCallback");
    }

    static List<String> logs(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }
}
