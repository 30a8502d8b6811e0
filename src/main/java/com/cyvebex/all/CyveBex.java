/*
 * Static facade that the game calls from its activity. init wires one shared Listener into
 * Background and Popularize, and the lifecycle hooks pass resume and stop on to Background.
 * Listener logs every callback under the CyveBex tag, and its enterForeground asks Popularize to
 * show with an empty position and false.
 */
package com.cyvebex.all;

import android.app.Activity;
import android.util.Log;

import com.a.a.a.GooglePay;
import com.a.a.a.GooglePayListener;
import com.belvalix.redfunctionsdk.background.Background;
import com.belvalix.redfunctionsdk.background.BackgroundListener;
import com.belvalix.redpopularizesdk.Popularize;
import com.belvalix.redpopularizesdk.PopularizeCloseListener;
import com.belvalix.redpopularizesdk.PopularizeListener;

/**
 * The SDK's entry for the game: joins background tracking, the promotion and Google Play
 * purchases to the activity. Coming back from the background shows the promotion.
 */
public class CyveBex {
	private static final String TAG = "CyveBex";

	/**
	 * One instance serves as the background, promotion and close listener, so all callbacks arrive
	 * in one place.
	 */
	private static final Listener sListener = new Listener();

	/**
	 * isTest chooses Popularize's test init and isLog sets logging for both SDKs. The listeners
	 * are set before either init call runs.
	 */
	public static void init(Activity activity, boolean isTest, boolean isLog) {
		Popularize.setLogMode(isLog);
		GooglePay.setLogMode(isLog);
		Background.init(activity);
		Background.setBackgroundListener(sListener);
		Popularize.setListener(sListener);
		Popularize.setCloseListener(sListener);
		if (isTest) {
			Popularize.initTestMode(activity);
		} else {
			Popularize.init(activity);
		}
	}

	/** The banner ad view is not part of this build; the offset is only logged. */
	public static void setBananaADViewBottomOffset(int offset, int designWidth, int designHeight) {
		Log.i(TAG, "banner offset " + offset + " for " + designWidth + "x" + designHeight);
	}

	public static void setGooglePayListener(GooglePayListener listener) {
		GooglePay.setGooglePayListener(listener);
	}

	/** Background tracks resume and stop only. */
	public static void onStart() {
	}

	public static void onResume() {
		Background.onResume();
	}

	/** Background tracks resume and stop only. */
	public static void onPause() {
	}

	public static void onStop() {
		Background.onStop();
	}

	private static class Listener implements BackgroundListener, PopularizeListener, PopularizeCloseListener {
		@Override
		public void enterBackground() {
			Log.i(TAG, "enterBackground");
		}

		@Override
		public void enterForeground() {
			Log.i(TAG, "enterForeground");
			// Every return to the foreground tries to show the promotion; the result comes back
			// through popularizeShow or popularizeFail below.
			Popularize.show("", false);
		}

		@Override
		public void requestFail() {
			Log.i(TAG, "requestFail");
		}

		@Override
		public void downloadFinished(int awardNum) {
			Log.i(TAG, "downloadFinished " + awardNum);
		}

		@Override
		public void popularizeFail(String position, boolean isFill) {
			Log.i(TAG, "popularizeFail " + position);
		}

		@Override
		public void popularizeShow(String position) {
			Log.i(TAG, "popularizeShow " + position);
		}
	}
}
