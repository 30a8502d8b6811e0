/*
 * Drives Google Play purchases through AppActivity: paying before billing is ready, unpaid and
 * paid purchases, the payer flag, and restoring an owned purchase at init until the server check
 * consumes it. A paid purchase reaches both the Lua bridge, as googleBuySuccess with the receipt
 * JSON, and the game's pay callback, with the signature, receipt and product id.
 */
package org.cocos2dx.cpp_empty_test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.a.a.a.GooglePay;
import com.a.a.a.HttpRequest;
import com.a.a.b.payHelper;

import java.lang.reflect.Field;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private AppActivity activity;

    @Before
    public void start() {
        App.clearNativeCalls();
        Cocos2dxLuaJavaBridge.calls.clear();
        activity = App.start().get();
    }

    /** Billing is set up after GooglePay's own 15 s wait; then the inventory query answers. */
    private static void waitForBilling() throws Exception {
        // mIsInit is private and static, so it is read by reflection with a null target.
        final Field isInit = GooglePay.class.getDeclaredField("mIsInit");
        isInit.setAccessible(true);
        // The 30 s limit is twice that wait.
        App.idleUntil(30, () -> isInit.getBoolean(null));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void initAndWait() throws Exception {
        AppActivity.initGooglePay();
        waitForBilling();
    }

    /** The game buys product 3 and the user confirms on the purchase screen. */
    private Intent buy(String order) {
        // Product 3 is bought with the given order id, which comes back as the purchase's
        // developerPayload.
        AppActivity.LoveUdoSdkPay("3", 1, 0.99, "100 gems", order, "");
        Intent screen = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(payHelper.ACTION_PURCHASE, screen.getAction());
        shadowOf(activity).receiveResult(screen, Activity.RESULT_OK, new Intent());
        return screen;
    }

    @Test
    public void paidPurchaseReachesLuaAndTheGameAndUnpaidNeither() throws Exception {
        AppActivity.initGooglePay();
        // Called before billing is ready, pay only shows a toast and opens no purchase screen.
        AppActivity.LoveUdoSdkPay("3", 1, 0.99, "100 gems", "order-0", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("billing system initing...", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        waitForBilling();

        // Without payNext, the confirmed screen yields no purchase, so neither Lua nor the game is
        // told.
        buy("order-1");
        assertTrue(Cocos2dxLuaJavaBridge.calls.isEmpty());
        assertNull(App.nativeCall("nativePayCallback"));

        payHelper.payNext();
        Intent screen = buy("order-2");
        assertEquals("3", screen.getStringExtra("sku"));
        // Strips the googleBuySuccess( ) wrapper to get the receipt JSON.
        String receipt = Cocos2dxLuaJavaBridge.calls.get(0).replaceAll("^googleBuySuccess\\((.*)\\)$", "$1");
        JSONObject purchase = new JSONObject(receipt);
        assertEquals("3", purchase.getString("productId"));
        assertEquals("order-2", purchase.getString("developerPayload"));
        // \Q and \E quote the receipt, whose braces and quotes would otherwise be read as regex
        // syntax; the signature in the second field may be any quoted text.
        assertTrue(App.nativeCall("nativePayCallback").matches("1\\|AppStoreBuyOrderid =\"[^\"]+\"\\|\\Q" + receipt + "\\E\\|3"));

        // A purchase alone does not set the payer flag; the flag is the int isPayer in the
        // Cocos2dxPrefsFiles preferences.
        assertFalse(GooglePay.isPayer());
        activity.getSharedPreferences("Cocos2dxPrefsFiles", 0).edit().putInt("isPayer", 1).commit();
        assertTrue(GooglePay.isPayer());

        AppActivity.GalraVioServerCheckFinished("3");
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void ownedPurchaseIsRestoredAtInitUntilTheServerCheckConsumesIt() throws Exception {
        initAndWait();
        payHelper.payNext();
        buy("order-3");
        App.clearNativeCalls();
        Cocos2dxLuaJavaBridge.calls.clear();

        // Initialising again finds the earlier purchase still owned and reports it as if it had
        // just been bought.
        initAndWait();
        String paid = App.nativeCall("nativePayCallback");
        assertTrue(paid, paid.endsWith("|3"));
        String receipt = paid.split("\\|")[2];
        // The signature is the quoted text after AppStoreBuyOrderid =.
        String signature = paid.split("\\|")[1].replaceAll("^AppStoreBuyOrderid =\"(.*)\"$", "$1");
        assertEquals("googleBuySuccess(" + receipt + ")", Cocos2dxLuaJavaBridge.calls.get(0));
        assertTrue(HttpRequest.verify(activity.getPackageName(), receipt, signature));
        // Changing the order id in the receipt makes the signature fail to verify.
        assertFalse(HttpRequest.verify(activity.getPackageName(), receipt.replace("order-3", "order-4"), signature));

        // After the server check for product 3 the purchase is consumed, so the next init reports
        // nothing.
        AppActivity.GalraVioServerCheckFinished("3");
        shadowOf(Looper.getMainLooper()).idle();
        App.clearNativeCalls();
        initAndWait();
        assertNull(App.nativeCall("nativePayCallback"));
    }
}
