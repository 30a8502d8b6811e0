package com.belvalix.other;

/**
 * Settings of the promotion SDK.
 */
public class Constant {
	/** Whether Tool.log_v prints. */
	public static boolean isLog = false;
	/** Alpha of the promotion page's close button (0 invisible, 255 opaque). */
	public static int viewCloseButton = 0;
	/** Days after the install before the promotion shows. */
	public static int mShowDay = 0;
	/** Preference key of the launch count. */
	public static final String key_launchNum = "recommendNum";
	/** Launches before the install check of promoted apps starts. */
	public static int targetLaunchNum_recommend = 3;
}
