/*
 * Hosts the Cocos2d-x game activity and connects it to login, payment and analytics SDKs. onCreate
 * initialises CyveBex, Facebook and Google login, and registers a purchase listener. Static
 * methods give the game entry points for login, logout, storing a uid and paying; results return
 * through JniCallback and a Lua global function. Lifecycle overrides forward each event to
 * CyveBex, LoginHelper and the Facebook app-events logger, and onActivityResult hands results to
 * the payment and login helpers. initGooglePay reads the static activity set in onCreate, so it
 * must run after onCreate.
 */
package org.cocos2dx.cpp_empty_test;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.GalraVio.sdk.JniCallback;
import com.GalraVio.sdk.facebook.FacebookCocos2dxHelper;
import com.GalraVio.sdk.facebook.FacebookHelper;
import com.GalraVio.sdk.facebook.IFacebookHelper;
import com.GalraVio.sdk.login.GoogleLoginHelper;
import com.GalraVio.sdk.login.IGoogleLoginHelper;
import com.GalraVio.sdk.login.LoginHelper;
import com.GalraVio.sdk.login.LoginType;
import com.a.a.a.GooglePay;
import com.a.a.a.GooglePayListener;
import com.a.a.b.Purchase;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.cyvebex.all.CyveBex;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONArray;

public class AppActivity extends Cocos2dxActivity implements IGoogleLoginHelper{
    /**
     * Assigned as the last step of onCreate; before that, static methods that read it see null.
     */
    private static AppActivity appActivity;
    private static String uid;
    static {
        // Loads the shared C++ runtime once, when the class is initialised, so it is present
        // before any instance is created.
        System.loadLibrary("c++_shared");
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Android requires window features to be requested before content is set, which is why
        // this precedes super.onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);

        CyveBex.init( this,false,false);

        CyveBex.setBananaADViewBottomOffset(-500, 640, 960);
        initFacebook();
        LoginHelper.shared().init(this);
        GoogleLoginHelper.init(this, this);
        CyveBex.setGooglePayListener(new GooglePayListener(){
            @Override
            public void googlePayFinished(int id, Purchase purchase) {
                // Wraps the purchase signature in quotes, so a signature abc gives
                // AppStoreBuyOrderid ="abc"; the raw purchase JSON serves as the receipt.
                String orderID = "AppStoreBuyOrderid =\"" + purchase.getSignature() + "\"";
                String receiptData = purchase.getOriginalJson();

                Log.e("pay", orderID);
                Log.e("pay", receiptData);

                // The receipt reaches the game twice: through the Lua global googleBuySuccess, and
                // through the native callback with code 1, the order string and the SKU.
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("googleBuySuccess", receiptData);

                JniCallback.nativePayCallback(1, orderID, receiptData, purchase.getSku());
            }
        });
        appActivity = this;
    }
    /**
     * Returns the advertising id, or null when the lookup throws, because the exception is printed
     * rather than propagated. The Play services lookup must not be called on the main thread.
     */
    public static final String getAdId(Context context) {
        AdvertisingIdClient.Info adInfo = null;
        try {
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The lookup may fail, e.g. without Google Play services
        return adInfo != null ? adInfo.getId() : null;
    }

    public void initFacebook()
    {
        FacebookHelper.shared().init(this, new IFacebookHelper() {
            @Override
            public void onLoginSuccess(String userId, String userName) {
                Log.i("zglog","onLoginSuccess");
                // Records Facebook as the last login type, then reports success code 1 with the
                // device UDID and the id read from FacebookCocos2dxHelper, not the userId
                // argument.
                LoginHelper.shared().setLastLoginType(LoginType.Facebook);
                JniCallback.nativeLoginResultCallback(1,
                        Cocos2dxHelper.getDeviceUDID(),
                        FacebookCocos2dxHelper.getUserId());
            }

            @Override
            public void onLoginError(String s) {

            }

            @Override
            public void onLoginCanceled() {

            }

            @Override
            public void onLogout() {

            }

            @Override
            public void onShareSuccess() {

            }

            @Override
            public void onShareError(String s) {

            }

            @Override
            public void onShareCanceled() {

            }

            @Override
            public void onGetFriendsSuccess(int i, JSONArray jsonArray) {

            }
        });
    }
    /**
     * Starts Google sign-in. The outcome arrives later through this activity's onLoginSuccess or
     * onLoginFailed, since onCreate passes the activity to GoogleLoginHelper.init as its listener.
     */
    public static void LoveUdoSdkLogin()
    {
        Log.e("zglog", "SdkLogin");
        GoogleLoginHelper.login();

    }

    public static void LoveUdoSdkLogout()
    {
        Log.e("zglog", "LoveUdoSdkLogout");
        GoogleLoginHelper.logout();
    }

    public static void GalraVioSetUid(String value)
    {
        Log.e("zglog", "GalraVioSetUid " + value);
        uid = value;
    }

    public static void LoveUdoSdkPay(String productId,int buyNum,double realPrice,
                                     String productName, String extInfo, String notifyUrl) {
        // productId must be a decimal integer string, so "3" becomes id 3; any other text throws
        // NumberFormatException before GooglePay is reached.
        int id = Integer.parseInt(productId);
        GooglePay.pay(id,extInfo);
    }
    public static void GalraVioServerCheckFinished(String statisOrderId)
    {
        Log.i("mylog", "pay finished " + statisOrderId);
        GooglePay.onServerAddFinished(statisOrderId);
        switch(statisOrderId)
        {
            case "100":
                break;
            case "101":
                break;
            case"102":
                break;
            case "103":
                break;
            case "104":
                break;
            case "105":
                break;
        }
    }
    public static void SetTalkingDateAdEvent(String EventName)
    {

    }
    public static void initGooglePay()
    {
        // Uses the activity stored by onCreate, so this only works after onCreate has run.
        GooglePay.init(appActivity);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each lifecycle override calls super first and then forwards the event to CyveBex; resume
        // and pause also switch Facebook app-event tracking on and off.
        CyveBex.onResume();

        AppEventsLogger.activateApp(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        CyveBex.onPause();

        AppEventsLogger.deactivateApp(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        CyveBex.onStart();
        LoginHelper.shared().onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        CyveBex.onStop();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // GooglePay sees the result first, and the base class is skipped when GooglePay claims it.
        // The Google login and Facebook helpers still receive every result.
        boolean google = GooglePay.onActivityResult(requestCode, resultCode, data);
        if (!google) {
            super.onActivityResult(requestCode, resultCode, data);
        }

        GoogleLoginHelper.onActivityResult(requestCode, resultCode, data);
        FacebookHelper.shared().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onLoginSuccess() {
        Log.e("zglog", "onLoginSuccess");
        // Mirrors the Facebook path: records GooglePlay as the last login type and reports code 1
        // with the device UDID and the Google open id.
        LoginHelper.shared().setLastLoginType(LoginType.GooglePlay);
        JniCallback.nativeLoginResultCallback(1, Cocos2dxHelper.getDeviceUDID(),
                GoogleLoginHelper.getOpen_id());
    }

    @Override
    public void onLoginFailed() {

    }

    @Override
    public void onLogout() {

    }

}
