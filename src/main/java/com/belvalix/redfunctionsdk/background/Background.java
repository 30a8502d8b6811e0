/*
 * Tracks whether the app has moved to the background through one stored Activity, and reports
 * changes to a registered BackgroundListener. The host calls init first, then forwards its
 * activity's onStop and onResume. onStop marks the app as backgrounded and reports
 * enterBackground. onResume reports enterForeground only when a background state was recorded and
 * the stored activity is on top. All state is static, so one activity and one listener serve the
 * whole process.
 */
package com.belvalix.redfunctionsdk.background;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

public class Background {
	static private Activity mActivity = null;
	/**是否是后台*/
	static private boolean mIsBackground = false;
	static private BackgroundListener mBackgroundListener = null;
	
	/**
	 * 初始化背景
	 * 
	 * @param activity {@code Activity} 必须
	 */
	static public void init(Activity activity){
		mActivity = activity;
	}
	
	public static void onStop(){
		mIsBackground = true;
		
		if(mIsBackground){
			mBackgroundListener.enterBackground();
		}
		
		
	}
	
	public static void onResume(){
		// A resume counts as a return to the foreground only when the stored activity's class
		// matches the top activity of the most recent running task.
		String cls = mActivity.getComponentName().getClassName();
		String curCls = getCurClassName(mActivity.getApplicationContext());
		
		if(cls.equals(curCls)){
			if(mIsBackground){
				mIsBackground = false;
				mBackgroundListener.enterForeground();
			}
		}
	}
	
	public static void setBackgroundListener(BackgroundListener listener){
		mBackgroundListener = listener;
	}
		
	/**
	 * 获取当前顶层 activity 的类名
	 */
	private static String getCurClassName(Context context){
		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		
		// getRunningTasks(1) asks for at most one task, and get(0) takes the most recent one.
		ActivityManager.RunningTaskInfo rti = am.getRunningTasks(1).get(0);
		
		ComponentName cn = rti.topActivity;
		return cn.getClassName();
	}
	
	private static boolean isAppOnBackground(){
		ActivityManager activityManager = (ActivityManager)mActivity.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = mActivity.getApplicationContext().getPackageName();
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		if(appProcesses == null)return true;
		for(ActivityManager.RunningAppProcessInfo appProcess : appProcesses){
			if(appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_PERCEPTIBLE){
				return false;
			}
		}
		return true;
	}
	
	@SuppressWarnings("unused")
	private static void onUserLeaveHint(){
	}

}
