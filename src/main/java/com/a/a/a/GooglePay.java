/*
 * Wraps an in-app billing helper behind static methods. init records the activity and a
 * purchase-id list, and setPublicKey builds the helper and starts setup on a background thread
 * after a delay. Once setup succeeds, the inventory is queried and mIsInit opens the pay path.
 * Completed or still-owned purchases go to the registered listener and wait in mPurchaseMap by SKU
 * until onServerAddFinished asks the helper to consume them. All state is static, so one activity
 * is served at a time.
 */
package com.a.a.a;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.a.a.b.IabResult;
import com.a.a.b.Inventory;
import com.a.a.b.Purchase;
import com.a.a.b.Security;
import com.a.a.b.payHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GooglePay 
{
	private static String TAG = "GooglePay"; 
	
	/**
	 * Purchases reported to the listener but not yet consumed, keyed by SKU. The purchase and
	 * inventory listeners fill it, and mConsumeFinishedListener removes entries.
	 */
	private static 						Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();
	private static payHelper 			mHelper = null;
	private static Activity 			mActivity = null;
	private static String 				payload;
	private static String 				base64EncodedPublicKey; 
	private static GooglePayListener 	mGooglePayListener = null;
	
	/**
	 * Maps a pay index to a SKU string: pay(id) reads mIdList.get(id), and the inventory scan
	 * walks every entry.
	 */
	public static List<String> mIdList;
	private static boolean 	   		mIsTest = false;
	/**
	 * Set only after setup succeeds. It gates pay and onActivityResult and stops a second delayed
	 * setup from running.
	 */
	private static boolean 		   	mIsInit = false;
	private static String 			settingName = "Cocos2dxPrefsFiles";

    public static void init(Activity activity)
    {
    	mActivity = activity;
    	payload =  mActivity.getPackageName();
    	mIsTest = false ;
    	mIsInit = false;
    	
    	List<String> tempIdList = new ArrayList<String>();
    	// Builds SKUs "0" to "105", so index k maps to SKU "k". For example, pay(7) buys SKU "7",
    	// and the listeners turn that SKU back into 7 with Integer.parseInt.
    	for( int key = 0 ; key < 106 ; key ++ ){
    		tempIdList.add(key,""+key);
    	}
    	// Passes an empty key, which Security.PubKey receives before the helper is created.
    	setPublicKey("",tempIdList);
        
    	Log.i("zglog", "GooglePay.init(appActivity);");
    }
    
    /**
     * Unlike init, this builds no id list and starts no setup, so pay keeps showing the toast
     * until setPublicKey is called. The true flag turns on helper debug logging there.
     */
    public static void initTestMode(Activity activity)
    {
    	mActivity = activity;
    	payload =  mActivity.getPackageName();
    	mIsTest = true ;
    	mIsInit = false;
    }
    
    public static void setLogMode(boolean isLog) {
    	Tool.isLog = isLog;
	}
    public static void pay( int id,String orderID ){
	
    	// Purchases only when setup has finished and no other helper operation is running;
    	// otherwise the user sees a short toast. An id outside mIdList throws from get.
    	if( null!=mHelper && mIsInit && !mHelper.isAsyncInProgress()){
    		String  skuId = mIdList.get(id);
    		Tool.log_v(TAG, "pay:"+id+",suk:"+skuId);
    		// 10001 is passed as the request code, and orderID is passed through as the helper's
    		// last argument.
    		mHelper.launchPurchaseFlow( mActivity, skuId , 10001, 
    				mPurchaseFinishedListener, orderID );
    	}else{
    		// Toasts are posted through runOnUiThread so they appear on the UI thread whatever
    		// thread calls pay.
    		mActivity.runOnUiThread(new Runnable() {
				@Override
	    		public void run(){
					Toast.makeText(mActivity, "billing system initing...", Toast.LENGTH_SHORT).show();			
	    		}
    		});
    		Tool.log_v(TAG, "未设置publickey");
    	}
    }
    
    public static void setPublicKey(String key ,final List<String> idList){
    	base64EncodedPublicKey = key;
    	mIdList = idList;
    	// 验证签名
    	Security.PubKey = base64EncodedPublicKey; 
        // Every call replaces the helper, even after an earlier setup. A pending setup thread
        // reads the static field when it wakes, so it acts on the newest helper.
        mHelper = new payHelper(mActivity, "");
        // enable debug logging (for a production application, you should set this to false).
        mHelper.enableDebugLogging(mIsTest);
        
        // wait before starting the billing setup
        new Thread(new Runnable() {
			
			@Override
			public void run() {
				Tool.log_v(TAG, "startSetup_wait");

				try {
					Thread.sleep(15000);
				} catch (Exception e) {
				}
				Tool.log_v(TAG, "startSetup");
				
				// If an earlier setup already succeeded, this one is skipped, so the inventory is
				// not queried twice.
				if( mIsInit ){
	        		Tool.log_e(TAG, "twice startSetup");
	        		return;
	        	}
				
	        	mHelper.startSetup(new payHelper.OnIabSetupFinishedListener() {
	    			public void onIabSetupFinished(IabResult result) {
	    				
	    				Tool.log_v(TAG,"startSetup,result:"+result);

	    				// mIsInit becomes true only on success. On failure it stays false until
	    				// setPublicKey is called again and that setup succeeds.
	    				if (result.isSuccess() && mHelper != null ){
	    					mHelper.queryInventoryAsync(mGotInventoryListener);
	    					mIsInit = true;
	    				}
	    			}
	    		});
			}
		}).start();
    }
    
    public static boolean isPayer(){
    	
    	// Reads the persisted flag that setPayer writes; any value other than 1 means not a payer.
    	int val = Tool.getIntForKey(mActivity, settingName, "isPayer");
    	if(val == 1)
    		return true;
    	return false;
    }
    
    public static void setGooglePayListener( GooglePayListener listener ){
    	mGooglePayListener = listener;
    }
    
    /**
     * Call this once the item for SKU id has been granted. It consumes the stored purchase on the
     * UI thread, and does nothing when no helper exists.
     */
    public static void onServerAddFinished(String id){
    	
		Log.d(TAG, "服务器，加元宝什么的完成");
		if( null!= mHelper)
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			mHelper.consumeAsync(mPurchaseMap.get(id), mConsumeFinishedListener);
			}
			});
		}
    /**
     * Returns false while the helper is missing or setup is unfinished, so the host activity
     * handles the result itself. Otherwise the helper decides whether the result belongs to
     * billing.
     */
    public static  boolean onActivityResult( int requestCode,int resultCode,Intent data ){
    	 Log.d(TAG, "onActivityResult("+requestCode+","+resultCode+","+data);
    	 if( null!=mHelper && mIsInit)
    		 return mHelper.handleActivityResult( requestCode, resultCode, data );
    	 else
    		 return false;
    }
    
    private static void setPayer(){
    	Tool.putIntForKey(mActivity, settingName, "isPayer",1);
    }
    private static payHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener 
    	= new payHelper.OnIabPurchaseFinishedListener() {
	    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
	        Log.d(TAG, "支付完成 result: " + result + ", purchase: " + purchase);
	        if(null == mHelper) 
	        	return;
	        // A failed or unverified purchase is only logged: the listener is not called and
	        // nothing is stored for consumption.
	        if (result.isFailure()) {
	            Tool.log_v(TAG,"isFailure:"+result.toString());
	        	return;
	        }else if ( !verifyDeveloperPayload(purchase)) {
	        	Tool.log_v(TAG,"verifyFailure:"+purchase.toString());
	            return;
	        }else{
	        	Log.d(TAG, "购买成功");
	        	
	        	// The SKU must be numeric, as the ids built in init are. The purchase stays in
	        	// mPurchaseMap until onServerAddFinished consumes it.
	        	mGooglePayListener.googlePayFinished(Integer.parseInt(purchase.getSku()),purchase);
	        	mPurchaseMap.put(purchase.getSku(),purchase);
	        }
	    }
	};
    
    /**
     * Both the purchase and inventory listeners drop any purchase for which this returns false.
     */
    private static boolean verifyDeveloperPayload(Purchase p) {
        String payload = p.getDeveloperPayload();
        boolean ret = false;
        if (payload.equalsIgnoreCase(p.getDeveloperPayload())) {
        	Tool.log_v(TAG, "payload相同");
        	ret = true;
        }
        else {
        	Tool.log_v(TAG, "payload不相同");
        }
        return ret;
    }
    
    private static payHelper.QueryInventoryFinishedListener mGotInventoryListener 
	 = new payHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			Tool.log_v(TAG,"库存：result: " + result);

			if (null == mHelper) return;

			if (result.isFailure()) {
				Tool.log_v(TAG,"库存失败：result: " + result);
				return;
			}else{
				List<Purchase> list = new ArrayList<Purchase>();
				Purchase p = null;
				// Checks every configured SKU for a purchase still owned. Items bought earlier but
				// never consumed are reported to the listener again and can then be consumed
				// through onServerAddFinished.
				for( int key = 0 ; key < mIdList.size() ; key ++ ){
					p = inventory.getPurchase(mIdList.get(key));
					if(null!=p && verifyDeveloperPayload(p)){
						list.add(p);
					
						mGooglePayListener.googlePayFinished(Integer.parseInt(p.getSku()),p);
						mPurchaseMap.put(p.getSku(),p);
					}
				}
				
				if (list.size() > 0) {
					 if(mHelper.isAsyncInProgress()){
					 }
					 else{
					 }
				}
			}
		}
	};
	
	private static payHelper.OnConsumeMultiFinishedListener mConsumeMultiFinishedListener =
			new payHelper.OnConsumeMultiFinishedListener() {
				@Override
				public void onConsumeMultiFinished(List<Purchase> purchases,
						List<IabResult> results) {
					
					if (null == mHelper) return;
					
					for (int i = 0; i < purchases.size(); i++) {
						if (results.get(i).isSuccess()) {
							for (int j = 0; j < mIdList.size(); j++) {
	        					if (purchases.get(i).getSku().equals(mIdList.get(j))) {
	        						
	        						if( null!=mGooglePayListener){
	        							if( j>=0 )
	        								setPayer();
	        							
	        							mGooglePayListener.googlePayFinished(i,purchases.get(i));
	        							Tool.log_v(TAG, "消耗id:"+purchases.get(i).getSku()+",j:"+j);
	        							break;
	        						}
								}
							}
						}
					}
				}
	};
	
	private static payHelper.OnConsumeMultiFinishedListener mConsumeMultiFinishedListenerBlack =
			new payHelper.OnConsumeMultiFinishedListener() {
				@Override
				public void onConsumeMultiFinished(List<Purchase> purchases,
						List<IabResult> results) {
					
					if (null == mHelper) return;
					// 验证失败
					Tool.log_v(TAG, "验证失败,返回!");
				}
	};
	
    private static payHelper.OnConsumeFinishedListener mConsumeFinishedListener =
            new payHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {

        	Tool.log_v(TAG,"消耗信息. Purchase: " + purchase + ", result: " + result);

            if ( null == mHelper ) return;
            
            // On success the purchase is no longer held. On failure it stays in mPurchaseMap, so a
            // later onServerAddFinished for the same SKU can try again.
            if (result.isSuccess()) {
            	mPurchaseMap.remove(purchase.getSku());
            } else {
            	Tool.log_v("TAG","消费失败: " + result);
            }

        }
    };
    
    private static boolean isBlackPackname() {
    	
    	String[] packList = new String[]{
		    	"cc.madkite.freedom",
    	};
    	
    	boolean isExist = false;
    	for ( int key = 0 ; key < packList.length ; key ++ ) {
    		isExist = Tool.checkAPP(mActivity,packList[key]);
	    	Tool.log_v(TAG, String.format("checkApp: [%s] exist:[%b]",packList[key],isExist));
	    	if( isExist )
	    		return true;
    	}
    	return false;
    }
}
