package org.cocos2dx.cpp_empty_test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.belvalix.other.NativeData;
import com.belvalix.redpopularizesdk.GifWebActivity;
import com.belvalix.redpopularizesdk.GifWebView;
import com.belvalix.redpopularizesdk.Popularize;

import java.time.Duration;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PopularizeTest {
    private static final String ALPHA = "com.game.alpha";
    private static final String BETA = "com.game.beta";

    private ActivityController<AppActivity> app;

    @Before
    public void startWithTwoAppsToPromote() throws Exception {
        // The weights follow the pushlist order, 1 for ALPHA and 0 for BETA. The tests expect
        // ALPHA whenever it is not installed, and BETA only once ALPHA is installed and skipped.
        JSONArray apps = new JSONArray()
                .put(new JSONObject().put("packname", ALPHA).put("giftcount", 10).put("giftdes", "10 gems for Alpha"))
                .put(new JSONObject().put("packname", BETA).put("giftcount", 20).put("giftdes", "20 gems for Beta"));
        App.server.setPushList(apps, new JSONArray().put(1).put(0));
        // Clears stats left by earlier tests, so a stat recorded before this test cannot satisfy
        // its waitForStat.
        App.server.stats.clear();
        app = App.start();
    }

    @After
    public void dueAgain() {
        // showIsRefusedWhenNotDueOrRepeatedFromOnCreate sets a one-day interval that makes shows
        // fail. Setting it back to zero keeps later tests' shows due.
        Popularize.setShowTimeDay(0);
    }

    private static void install(String packageName) {
        // An app counts as installed for these tests once Robolectric's package manager holds a
        // PackageInfo with that package name. Both the picker and the award check see it there.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(App.context().getPackageManager()).installPackage(info);
    }

    /** Waits for the promotion screen that AppActivity opens. */
    private Intent promotionScreen() throws Exception {
        // The lambda needs a one-element array to keep what it finds. getNextStartedActivity
        // removes each intent as it returns it, so the intent must be kept from the call that saw
        // it.
        final Intent[] started = new Intent[1];
        App.idleUntil(10, () -> (started[0] = shadowOf(app.get()).getNextStartedActivity()) != null);
        assertEquals(GifWebActivity.class.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    private static void waitForStat(String stat) throws Exception {
        App.idleUntil(10, () -> App.server.stats.contains(stat));
    }

    private static void waitForLog(String message) throws Exception {
        App.idleUntil(20, () -> App.logs("CyveBex").contains(message));
    }

    private static int count(String message) {
        // Counts exact matches among all CyveBex lines, so a repeated fail or lifecycle line shows
        // as a count above one.
        return Collections.frequency(App.logs("CyveBex"), message);
    }

    /** The user touches the promotion page, away from its close button. */
    private static GifWebView touch(GifWebActivity screen) {
        // The tests take the first child of the content view as the GifWebView.
        GifWebView page = (GifWebView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        long now = SystemClock.uptimeMillis();
        // Only an ACTION_DOWN is sent, 5 pixels in from the bottom-right corner. The tests treat
        // this single down event as a full touch.
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, page.getWidth() - 5, page.getHeight() - 5, 0));
        return page;
    }

    @Test
    public void showPicksByWeightAndOpensThePromotionPage() throws Exception {
        Popularize.show("level_end", false);

        Intent screen = promotionScreen();
        assertEquals("shu", screen.getStringExtra("direction"));
        assertTrue(screen.getStringExtra("urlHtml").contains("to=" + ALPHA));
        // The server records act and topackname, so this waits for act 101 naming ALPHA.
        waitForStat("101 " + ALPHA);
        waitForLog("popularizeShow level_end");
    }

    @Test
    public void showSkipsAnInstalledApp() throws Exception {
        install(ALPHA);
        Popularize.show("level_end", false);

        assertTrue(promotionScreen().getStringExtra("urlHtml").contains("to=" + BETA));
        waitForStat("101 " + BETA);
    }

    @Test
    public void nothingToShowFailsTheRequestAndTheShow() throws Exception {
        install(ALPHA);
        install(BETA);
        // Both apps are installed and the null list makes act 98 answer status 0, so there is
        // nothing to show either way.
        App.server.setPushList(null, null);
        Popularize.show("level_end", false);

        waitForLog("requestFail");
        waitForLog("popularizeFail level_end");
        assertNull(shadowOf(app.get()).getNextStartedActivity());

        // With the listener removed, a second show must still end in a logged fail, so the count
        // reaches 2.
        Popularize.setListener(null);
        Popularize.show("level_end", false);
        App.idleUntil(20, () -> count("popularizeFail level_end") == 2);
    }

    /** The game shows the promotion from its onCreate: once in ten minutes. */
    private static void onCreate() {
        Popularize.show("start", false);
    }

    @Test
    public void showIsRefusedWhenNotDueOrRepeatedFromOnCreate() throws Exception {
        onCreate();
        promotionScreen();
        // The repeat from onCreate comes right after the first show and is the one refused, so the
        // "start" fail is counted once.
        onCreate();
        assertEquals(1, count("popularizeFail start"));

        // Making the app's first install time now, with a one-day interval, means the show is not
        // yet due, so level_end fails once.
        shadowOf(App.context().getPackageManager()).getInternalMutablePackageInfo(App.context().getPackageName())
                .firstInstallTime = System.currentTimeMillis();
        Popularize.setShowTimeDay(1);
        Popularize.show("level_end", false);
        assertEquals(1, count("popularizeFail level_end"));
    }

    @Test
    public void promotionScreenEntersAndClosesWithItsAnimations() throws Exception {
        Popularize.show("level_end", false);
        // Robolectric only records startActivity, so the screen is built by hand from the recorded
        // intent.
        ActivityController<GifWebActivity> screen = Robolectric.buildActivity(GifWebActivity.class, promotionScreen()).setup();
        GifWebView page = (GifWebView) ((ViewGroup) screen.get().findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("to=" + ALPHA));
        assertEquals(View.VISIBLE, page.getVisibility());

        // Clicking the page's first child starts the close. The screen is not finishing at once,
        // only after a second of main-looper time removes the page from its parent.
        page.getChildAt(0).performClick();
        assertFalse(screen.get().isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(page.getParent());
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void firstTouchRecordsTheAppAndEveryTouchOpensGooglePlay() throws Exception {
        Popularize.show("level_end", false);
        GifWebActivity screen = Robolectric.buildActivity(GifWebActivity.class, promotionScreen()).setup().get();

        touch(screen);
        assertEquals("market://details?id=" + ALPHA, shadowOf(app.get()).getNextStartedActivity().getDataString());
        waitForStat("102 " + ALPHA);
        // The first touch puts ALPHA in the waiting set with its gift count of 10 and its
        // description from the push list.
        assertTrue(NativeData.isPackNameForAppSet(NativeData.key_waitAppSet, ALPHA));
        assertEquals(10, NativeData.getAwardNumForApp(ALPHA));
        assertEquals("10 gems for Alpha", NativeData.getAwardDescribeForApp(ALPHA));

        touch(screen);
        assertEquals("market://details?id=" + ALPHA, shadowOf(app.get()).getNextStartedActivity().getDataString());
        // The pause gives any second 102 request time to reach the server. A count of one then
        // shows that the repeat touch sent no stat.
        Thread.sleep(500);
        assertEquals(1, Collections.frequency(App.server.stats, "102 " + ALPHA));
    }

    @Test
    public void launchesCountUpToTheTargetThenInstalledAppsAreAwarded() throws Exception {
        // The setup's App.start made recommendNum 1. Three more starts give 3 rather than 4, so
        // the count stops at 3.
        assertEquals(1, App.context().getSharedPreferences("belvalix", 0).getInt("recommendNum", 0));
        App.start();
        App.start();
        // Keeps the newest controller, so shadowOf(app.get()) reads that activity's started
        // intents.
        app = App.start();
        assertEquals(3, App.context().getSharedPreferences("belvalix", 0).getInt("recommendNum", 0));

        Popularize.show("level_end", false);
        touch(Robolectric.buildActivity(GifWebActivity.class, promotionScreen()).setup().get());
        // Installing after the touch is what the test expects to move ALPHA from the waiting set
        // to the finished set. It also expects the log of its gift count 10, act 103, and a dialog
        // with the gift description.
        install(ALPHA);

        waitForLog("downloadFinished 10");
        waitForStat("103 " + ALPHA);
        assertEquals("10 gems for Alpha", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertFalse(NativeData.isPackNameForAppSet(NativeData.key_waitAppSet, ALPHA));
        assertTrue(NativeData.isPackNameForAppSet(NativeData.key_finishAppSet, ALPHA));
    }

    @Test
    public void comingBackFromTheBackgroundShowsThePromotionOnce() throws Exception {
        // Pause and stop put the app in the background. Restart and resume then show the promotion
        // for ALPHA.
        app.pause().stop();
        assertEquals(1, count("enterBackground"));
        app.restart().resume();
        assertTrue(promotionScreen().getStringExtra("urlHtml").contains("to=" + ALPHA));
        waitForStat("101 " + ALPHA);

        // A pause and resume without a stop does not log enterForeground again, so the count stays
        // at the one from the restart.
        app.pause().resume();
        assertEquals(1, count("enterForeground"));
    }
}
