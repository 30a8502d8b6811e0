package com.a.a.b;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Stand-in for the Google Play billing helper (billing is not part of this build). The purchase
 * screen is an activity started for result with the request code given. Purchases answer unpaid:
 * only a test's own call of payNext makes the next one paid. A paid purchase stays owned by the
 * account, across app starts, until it is consumed. Setup and async answers come on the main
 * thread.
 */
public class payHelper {
    public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";
    private static final int RESPONSE_OK = 0;
    private static final int RESPONSE_UNPAID = 1;
    private static final int RESPONSE_ITEM_NOT_OWNED = 8;

    private static final Map<String, Purchase> sOwned = new LinkedHashMap<String, Purchase>();
    private static boolean sNextPaid = false;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface OnConsumeMultiFinishedListener {
        void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
    }

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private boolean mDebugLog = false;
    private boolean mAsyncInProgress = false;
    private int mRequestCode;
    private String mSku;
    private String mPayload;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    /**
     * base64PublicKey is ignored. The billing sample keeps it to verify each purchase's signature,
     * which handleActivityResult here never does.
     */
    public payHelper(Context context, String base64PublicKey) {
        mContext = context;
    }

    /** The test's own call: the user pays the next purchase. */
    public static synchronized void payNext() {
        sNextPaid = true;
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    /**
     * Always succeeds after one main-looper turn, with no billing service bound.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        log("startSetup");
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onIabSetupFinished(new IabResult(RESPONSE_OK, "Setup successful."));
            }
        });
    }

    public boolean isAsyncInProgress() {
        return mAsyncInProgress;
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        // A second flow while one is pending just overwrites these fields. The billing sample
        // throws IllegalStateException for overlapping async operations.
        mAsyncInProgress = true;
        mRequestCode = requestCode;
        mSku = sku;
        mPayload = extraData;
        mPurchaseListener = listener;
        activity.startActivityForResult(new Intent(ACTION_PURCHASE).putExtra("sku", sku)
                .putExtra("developerPayload", extraData), requestCode);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;
        mAsyncInProgress = false;
        // Only RESULT_OK with payNext pending is paid. A cancel gets response 1 here, not the
        // sample's user-cancelled code, and the Intent data is never read.
        Purchase purchase = resultCode == Activity.RESULT_OK ? takePayment() : null;
        if (purchase == null) {
            listener.onIabPurchaseFinished(new IabResult(RESPONSE_UNPAID, "Purchase not paid"), null);
        } else {
            listener.onIabPurchaseFinished(new IabResult(RESPONSE_OK, "Success"), purchase);
        }
        return true;
    }

    private Purchase takePayment() {
        synchronized (payHelper.class) {
            if (!sNextPaid) {
                return null;
            }
            sNextPaid = false;
        }
        try {
            long now = System.currentTimeMillis();
            String json = new JSONObject().put("orderId", "GPA." + now)
                    .put("packageName", mContext.getPackageName()).put("productId", mSku)
                    .put("purchaseTime", now).put("purchaseState", 0)
                    .put("developerPayload", mPayload).put("purchaseToken", "token." + now).toString();
            Purchase purchase = new Purchase(json, Security.sign(json));
            synchronized (sOwned) {
                sOwned.put(mSku, purchase);
            }
            return purchase;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        mAsyncInProgress = true;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mAsyncInProgress = false;
                Inventory inventory;
                synchronized (sOwned) {
                    inventory = new Inventory(sOwned);
                }
                listener.onQueryInventoryFinished(new IabResult(RESPONSE_OK, "Inventory refresh successful."), inventory);
            }
        });
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        mAsyncInProgress = true;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mAsyncInProgress = false;
                boolean owned;
                synchronized (sOwned) {
                    // A purchase not made through takePayment in this process is not in sOwned, so
                    // it gets response 8 without any call to Google Play.
                    owned = purchase != null && sOwned.remove(purchase.getSku()) != null;
                }
                listener.onConsumeFinished(purchase, owned ? new IabResult(RESPONSE_OK, "Successful consume")
                        : new IabResult(RESPONSE_ITEM_NOT_OWNED, "Item not owned"));
            }
        });
    }

    private void log(String msg) {
        if (mDebugLog) Log.d("payHelper", msg);
    }
}
