/*
 * Shared helpers that the promotion SDK's Tool passes its calls to: logging switched by the static
 * isLog flag, int values in named private preference files, a check for an installed package,
 * reading a whole stream into a UTF-8 string, and the Base64 form that server traffic uses.
 * getStringForEncrypt and getStringForDecode use the same BASE64_FLAGS, so a string encoded by one
 * always decodes with the other.
 */
package com.a.a.a;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Helpers of the pay SDK: logging, preference ints, installed-app check, and the encoding of the
 * SDK servers' requests and answers (URL-safe Base64 of UTF-8, shared by both ends).
 */
public class Tool {
	public static boolean isLog = false;

	/**
	 * URL_SAFE uses '-' and '_', and NO_PADDING drops '=', so an encoded value can go straight
	 * into a query string; NO_WRAP keeps it on one line. Two input bytes give three characters.
	 */
	private static final int BASE64_FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

	public static void log_v(String tag, String msg) {
		if (isLog) Log.v(tag, msg);
	}

	public static void log_e(String tag, String msg) {
		if (isLog) Log.e(tag, msg);
	}

	public static int getIntForKey(Activity activity, String file, String key) {
		return activity.getSharedPreferences(file, Context.MODE_PRIVATE).getInt(key, 0);
	}

	public static void putIntForKey(Activity activity, String file, String key, int value) {
		activity.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putInt(key, value).commit();
	}

	/** Whether the package is installed on this device. */
	public static boolean checkAPP(Activity activity, String packName) {
		try {
			activity.getPackageManager().getPackageInfo(packName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static String getStringForInputStream(InputStream stream) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[4096];
			for (int n; (n = stream.read(buffer)) != -1; ) {
				out.write(buffer, 0, n);
			}
		} catch (IOException e) {
			// If an IOException is thrown, the bytes read before it are still returned.
			e.printStackTrace();
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	public static String getStringForEncrypt(String str) {
		return Base64.encodeToString(str.getBytes(StandardCharsets.UTF_8), BASE64_FLAGS);
	}

	public static String getStringForDecode(String str) {
		return new String(Base64.decode(str, BASE64_FLAGS), StandardCharsets.UTF_8);
	}
}
