/*
 * Keeps the promotion's state in the private preferences file NativeData, reached through the
 * activity held by the promotion SDK's Tool, which must be set before any call. Each of the two
 * sets is read as a copy, changed and written back whole; values for one app are stored under its
 * package name plus a suffix.
 */
package com.belvalix.other;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * The promotion's records in shared preferences: the sets of awaited and finished apps, and for
 * each clicked app its click time, award and award description.
 */
public class NativeData {
	/** Apps clicked in the promotion and not yet installed. */
	public static final String key_waitAppSet = "waitAppSet";
	/** Apps whose award was given. */
	public static final String key_finishAppSet = "finishAppSet";

	private static SharedPreferences preferences() {
		return Tool.activity.getSharedPreferences("NativeData", Context.MODE_PRIVATE);
	}

	/**
	 * getStringSet returns a set that must not be modified, so this returns a copy; an absent key
	 * gives an empty set.
	 */
	public static Set<String> getAppSet(String key) {
		return new HashSet<String>(preferences().getStringSet(key, new HashSet<String>()));
	}

	/**
	 * Adding a name that is already in the set changes nothing, and removing a name that is absent
	 * changes nothing either.
	 */
	public static void addPackNameForAppSet(String key, String packName) {
		Set<String> set = getAppSet(key);
		set.add(packName);
		preferences().edit().putStringSet(key, set).commit();
	}

	public static void removePackNameForAppSet(String key, String packName) {
		Set<String> set = getAppSet(key);
		set.remove(packName);
		preferences().edit().putStringSet(key, set).commit();
	}

	public static boolean isPackNameForAppSet(String key, String packName) {
		return getAppSet(key).contains(packName);
	}

	public static void putTimeForApp(String packName) {
		preferences().edit().putLong(packName + "_time", System.currentTimeMillis()).commit();
	}

	public static void putAwardNumForApp(String packName, int num) {
		preferences().edit().putInt(packName + "_award", num).commit();
	}

	public static int getAwardNumForApp(String packName) {
		return preferences().getInt(packName + "_award", 0);
	}

	public static void putAwardDescribeForApp(String packName, String describe) {
		preferences().edit().putString(packName + "_describe", describe).commit();
	}

	public static String getAwardDescribeForApp(String packName) {
		return preferences().getString(packName + "_describe", "");
	}

	/**
	 * True when no time is stored under the key or the stored one is at least the given minutes
	 * old; the current time is then stored, so the next call within those minutes gets false.
	 */
	public static boolean isOverdueForString(String key, int minutes) {
		long now = System.currentTimeMillis();
		// For 30 minutes the limit is 1,800,000 ms, and the 60L makes the product a long. An
		// absent key reads as 0, so the difference is the whole current time and the check passes.
		if (now - preferences().getLong(key, 0) < minutes * 60L * 1000) {
			return false;
		}
		preferences().edit().putLong(key, now).commit();
		return true;
	}
}
