/*
 * Wraps the pay SDK's Tool for the promotion, passing in the static activity and the preference
 * file name belvalix, and adds an install-age check, an orientation check and a store link. Every
 * method except log_v and isDueForInstallDate needs activity to be set first.
 */
package com.belvalix.other;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.util.Log;

import java.io.InputStream;

/**
 * Helpers of the promotion SDK, on the activity that Popularize was initialised with. Where the
 * pay SDK's Tool has the same helper, this one calls it.
 */
public class Tool {
	public static Activity activity = null;

	private static final String SETTING_NAME = "belvalix";

	public static void log_v(String tag, String msg) {
		if (Constant.isLog) Log.v(tag, msg);
	}

	/** Whether at least the given number of days have passed since the app was first installed. */
	public static boolean isDueForInstallDate(Activity activity, int days) {
		try {
			long installTime = activity.getPackageManager()
					.getPackageInfo(activity.getPackageName(), 0).firstInstallTime;
			// The 24L keeps the arithmetic in long; 3 days is 259,200,000 ms. With 0 days the
			// check passes from the first launch.
			return System.currentTimeMillis() - installTime >= days * 24L * 60 * 60 * 1000;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean isLandscape() {
		return activity.getResources().getConfiguration().orientation
				== Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * Values go to the preference file belvalix, which also holds the launch count under
	 * key_launchNum.
	 */
	public static int getIntForKey(String key) {
		return com.a.a.a.Tool.getIntForKey(activity, SETTING_NAME, key);
	}

	public static void putIntForKey(String key, int value) {
		com.a.a.a.Tool.putIntForKey(activity, SETTING_NAME, key, value);
	}

	public static boolean checkAPP(String packName) {
		return com.a.a.a.Tool.checkAPP(activity, packName);
	}

	public static String getStringForInputStream(InputStream stream) {
		return com.a.a.a.Tool.getStringForInputStream(stream);
	}

	public static String getStringForDecode(String str) {
		return com.a.a.a.Tool.getStringForDecode(str);
	}

	public static void openGooglePlayForPackName(String packName) {
		// The market scheme is handled by the store app; if no app handles it, startActivity
		// throws ActivityNotFoundException.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packName));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}
}
