/*
 * Picks the language id and the dialog words from the activity's locale; English values apply
 * until init runs.
 */
package com.belvalix.other;

import android.app.Activity;

/**
 * The device language, sent to the promotion server, and the award dialog's words in it.
 */
public class Language {
	public static String sPrompt = "Prompt";
	public static String sConfirm = "OK";
	/** 0 English, 1 Chinese. */
	private static int mLanguageId = 0;

	public static void init(Activity activity) {
		String language = activity.getResources().getConfiguration().locale.getLanguage();
		// Any locale with language code zh gets 1, whatever its region; every other language falls
		// back to 0.
		if (language.equals("zh")) {
			mLanguageId = 1;
			sPrompt = "提示";
			sConfirm = "确定";
		} else {
			mLanguageId = 0;
			sPrompt = "Prompt";
			sConfirm = "OK";
		}
	}

	public static int getLanguageId() {
		return mLanguageId;
	}
}
