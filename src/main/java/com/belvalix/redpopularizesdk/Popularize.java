/*
 * Runs a cross-promotion flow. It fetches a weighted app list from a server, picks an app that is
 * neither installed nor already rewarded, and opens GifWebActivity with that app's page. It
 * reports show, click and finish events, and grants a reward once the clicked app appears on the
 * device. init or initTestMode must run first, because they store the activity and set the package
 * name that every request sends. show uses cached app data or starts a request thread that calls
 * show again. Static state is shared by the caller, the request threads and a polling thread that
 * init starts.
 */
package com.belvalix.redpopularizesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.belvalix.other.Constant;
import com.belvalix.other.HttpRequest;
import com.belvalix.other.Language;
import com.belvalix.other.NativeData;
import com.belvalix.other.Tool;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推广
 */
public class Popularize {
	private static Activity mActivity = null;
	private static PopularizeListener mPopularizeListener = null;
	public static PopularizeCloseListener mPopularizeCloseListener = null;
	
	/** 展示的包名称*/
	private static String mShowPackName = "";
	/** 展示的奖励数*/
	private static int mShowAwardNum = 0;
	/** 展示的奖励描述*/
	private static String mShowAwardDescribe = "";
	/**当前包名名称*/
	private static String mCurPackName = "";
	
	/** 获取的app数据*/
	private static JSONObject mAppData = null;
	/** 获取的app列表*/
	private static JSONArray mAppDataList = null;
	/** 获取的app列表权重*/
	private static JSONArray mAppWeighList = null;
	
	/** 显示的webview*/
	private static GifWebView gifWebView = null;
	/**是否显示(当用户调用显示接口后不巧没有缓存的时候,我们在请求数据,数据请求完成后会取得该变量,进行广告展示  用于处理请求推每到显示)*/
	private static boolean isShow = false;
	/**随机数*/
	private static Random mRandom = new Random();
	/**判断是否是点击推广 而安装的app*/
	public static boolean isClickPopularize = false;
	
	/** 线程对象*/
	private static Thread thread_listRequest = null;
	/** 用于检查用户任务*/
	private static Thread thread_checkUserTask = null;
	
	/**
	 * 初始化推广(为了方便开发者测试,use)
	 * 
	 * @param activity {@code Activity} 必须
	 */
	public static void initTestMode(Activity activity){
		initData(activity);
		setTestMode(true);
		Popularize.init();
	}
	
	/**
	 * 初始化推广
	 * 
	 * @param activity {@code Activity} 必须
	 */
	public static void init(Activity activity){
		// initData stores the activity before setTestMode reads its package name. init then counts
		// this launch.
		Popularize.initData(activity);
		Popularize.setTestMode(false);
		Popularize.init();
	}
	
	/**
	 * 设置为Log模式
	 * 
	 * @param isLog 是否为Log模式(true 为Log模式,false 为普通模式)
	 */
	public static void setLogMode(boolean isLog){
		Constant.isLog = isLog;
	}
	
	/**
	 * 初始化方法(加载数据)
	 */
	private static void init(){
		// The polling thread starts only once the stored launch count has reached
		// Constant.targetLaunchNum_recommend. Earlier launches only raise the count.
		boolean isLaunchRecommend = isLaunch();
		if(isLaunchRecommend){
			checkUserTask();
		}
		
	}
	
	/**
	 * 设置多少天过后进行推广
	 * 
	 * @param day 展示推广的时间(天)
	 */
	public static void setShowTimeDay(int day){
		Constant.mShowDay = day;
	}
	
	/**
	 * 显示推广
	 * 
	 * @param position 广告位id()为空则为调用之前一样
	 * @param isFill 是否会填充广告位(默认为不填充:false)
	 */
	public static void show(String position,boolean isFill){
		try{
			// The current stack trace is searched for onCreate. A call made from inside an
			// onCreate is refused unless NativeData.isOverdueForString returns true for the
			// onCreateShow key with argument 10.
			String info = Log.getStackTraceString(new Throwable());
			
			if(info.indexOf("onCreate")!=-1 && !NativeData.isOverdueForString("onCreateShow", 10)){//在onCreate中调用时限制显示
				//通知显示失败
				if(mPopularizeCloseListener != null){
					mPopularizeCloseListener.popularizeFail(position,isFill);
				}
				return;
			}
			
			// Showing is also refused until Tool.isDueForInstallDate returns true for
			// Constant.mShowDay, the value set by setShowTimeDay.
			boolean isDue = Tool.isDueForInstallDate(mActivity, Constant.mShowDay);
			if(!isDue){
				//通知显示失败
				if(mPopularizeCloseListener != null){
					mPopularizeCloseListener.popularizeFail(position,isFill);
				}
				Tool.log_v("tao", Constant.mShowDay + "天后显示自推");
				return;
			}
			// With no cached app, isShow marks the call as pending, so that sendRequest's thread
			// calls show again with the same arguments once data arrives.
			if(mAppData == null){
				isShow = true;
				Popularize.sendRequest(position,isFill);
			}else{
				String direction = "shu";//竖屏:shu 横屏:heng
				if(Tool.isLandscape()){
					direction = "heng";
				}
				final String tempDirection = direction;
				
				//每次调用show接口时更换数据源
				mShowPackName = mAppData.getString("packname");
				mShowAwardNum = mAppData.getInt("giftcount");
				mShowAwardDescribe = mAppData.getString("giftdes");
				
				// Clearing the cache makes the next show request a new pick. The mShow fields keep
				// this app for click and reward handling.
				mAppData = null;
				//显示推广
				HttpRequest.setUrlHtml(mCurPackName,mShowPackName,Language.getLanguageId(),direction);
				// The activity is started on the UI thread because show may be running on the
				// request thread.
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Log.v("tao", "gifWebActivity");
						//打开推广页面
						Intent intent = new Intent(mActivity, GifWebActivity.class);
						intent.putExtra("direction", tempDirection);
						intent.putExtra("urlHtml", HttpRequest.getUrlHtml());
						mActivity.startActivity(intent);
					}
				});
				//统计显示
				if(mPopularizeCloseListener != null){
					mPopularizeCloseListener.popularizeShow(position);
				}
				request_show();
			}
		}catch(Exception e){
			//通知显示失败
			if(mPopularizeCloseListener != null){
				mPopularizeCloseListener.popularizeFail(position,isFill);
			}
		}
	}
	
	
	/**
	 * 设置测试模式
	 * 
	 * @param isTest true为测试模式 false为非测试模式(正式版)
	 */
	private static void setTestMode(boolean isTest){
		// Normal mode uses the host's package name and a transparent close-button background. Test
		// mode uses a fixed package name and an opaque background.
		if(!isTest){
			mCurPackName = mActivity.getPackageName();
			Constant.viewCloseButton = 0;
		}else{
			mCurPackName = "com.reliefwakespread.pronounce";
			Constant.viewCloseButton = 255;
		}
	}
	
	/**
	 * 推广回调接口
	 * 
	 * @param listener {@code PopularizeListener}
	 */
	public static void setListener(PopularizeListener listener){
		mPopularizeListener = listener;
	}
	
	/**
	 * 推广关闭回调接口
	 * 
	 * @param listener {@code PopularizeCloseListener}
	 */
	public static void setCloseListener(PopularizeCloseListener listener){
		mPopularizeCloseListener = listener;
	}
	
	protected static void sendRequest(final String position,final boolean isFill){
		
		Runnable run = new Runnable() {
			
			@Override
			public void run() {
				JSONObject appInfo = null;
				try {
					// The list already in memory is tried first. It is fetched again only when
					// getValidAppData finds no eligible app and clears the list.
					appInfo = getValidAppData();
					if(appInfo == null){
						request_appDataList();
						appInfo = getValidAppData();
						
						if(appInfo == null){
							Tool.log_v("tao", "没有可用的推广app");
							if(mPopularizeListener != null){
								mPopularizeListener.requestFail();
							}
							// requestFail is always reported, but the close listener hears of the
							// failure only when a position is given.
							if(mPopularizeCloseListener != null && !position.equals("")){
								mPopularizeCloseListener.popularizeFail(position,isFill);
							}
							return;
						}
					}
					
					mAppData = appInfo;
					Tool.log_v("tao", "请求成功");
					if(isShow){
						isShow = false;
						show(position,isFill);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		
		if(Popularize.thread_listRequest != null){
			Popularize.thread_listRequest = null;
		}
		Popularize.thread_listRequest = new Thread(run);
		Popularize.thread_listRequest.start();
	}
	
	/**
	 * 请求列表
	 */
	private static void request_appDataList(){
		try {
			//发送请求 获取推广app列表
			JSONObject data = new JSONObject();
			data.put("packname", mCurPackName);
			data.put("lan", "" + Language.getLanguageId());
			
			// Request type 98 fetches the list, and the response is decoded by
			// Tool.getStringForDecode before JSON parsing. Only status 1 replaces mAppDataList and
			// mAppWeighList. Any other status, or any exception, keeps the previous lists.
			String url = HttpRequest.getUrlFromParameter(98, data, true);
			Tool.log_v("tao", "推送列表请求（98）：" + url );
			InputStream in = HttpRequest.getInputStreamFromUrl(url);
			String list = Tool.getStringForInputStream(in);
			in.close();
			list = Tool.getStringForDecode(list);
			Tool.log_v("tao", "推送列表请求数据（98）：" + list);
			JSONObject object = new JSONObject(list);
			if(object != null){
				int status = object.getInt("status");
				if(status == 1){
					Tool.log_v("tao", "推送列表请求数据（98）：" + object.toString());
					JSONObject dataObject = object.getJSONObject("data");
					mAppDataList = dataObject.getJSONArray("pushlist");
					mAppWeighList = dataObject.getJSONArray("weight");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		
	}
	
	/**
	 * 请求显示
	 */
	private static void request_show(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					JSONObject data = new JSONObject();
					data.put("frompackname", mCurPackName);
					data.put("topackname", "" + mShowPackName);
					// Type 101 records a show, and type 102 below records a click, for the current
					// and shown package names. The stream is opened and closed without reading the
					// body.
					String url = HttpRequest.getUrlFromParameter(101, data, false);
					
					Tool.log_v("tao", "展示请求地址(101)：:" + url);
					InputStream in = HttpRequest.getInputStreamFromUrl(url);
					
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}).start();
		
	}
	
	/**
	 * 请求点击
	 */
	private static void request_click(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					JSONObject data = new JSONObject();
					data.put("frompackname", mCurPackName);
					data.put("topackname", "" + mShowPackName);
					String url = HttpRequest.getUrlFromParameter(102, data, false);
					
					Tool.log_v("tao", "点击请求地址(102):" + url);
					InputStream in = HttpRequest.getInputStreamFromUrl(url);
					
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}).start();
		
	}
	
	/**
	 * 请求下载完成
	 * 
	 * @param packName
	 */
	private static void request_finished(String packName) {
		
		// Type 103. Unlike the show and click reports, this runs on the caller's thread, which is
		// the polling thread when reached through awardDialog.
		JSONObject data = new JSONObject();
		try {
			data.put("frompackname", mCurPackName);
			data.put("topackname", packName);
			String url = HttpRequest.getUrlFromParameter(103, data, false);
			
			Tool.log_v("tao", "下载完成请求地址(103):" + url);
			InputStream in = HttpRequest.getInputStreamFromUrl(url);
			
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 获取有效地app数据(验证是已下载)
	 * 
	 * @return
	 */
	private static JSONObject getValidAppData(){
		try {
			JSONObject appInfo = null;
			if(mAppDataList == null){
				return appInfo;
			}
			
			Tool.log_v("tao", "mAppDataList长度:" + mAppDataList.length());
			
			JSONObject tempAppList = new JSONObject();
			
			//获取到当前能用的app列表
			int tempsInt = 0;
			// Eligible apps are those that are neither in the finished set nor installed. They are
			// stored under the string keys "0", "1", ... in list order.
			for(int i = 0;i< mAppDataList.length();i++){
				//有效地app数据
				JSONObject validAppData = mAppDataList.getJSONObject(i);
				String packname = validAppData.getString("packname");
				
				boolean isUse = true;
				//判断是否已经推广成功过此包
				isUse = NativeData.isPackNameForAppSet(NativeData.key_finishAppSet, packname);
				//若没有推广成功
				if(!isUse){
					//判断手机是否安装
					isUse = Tool.checkAPP(packname);
				}
				
				if(!isUse){
					tempAppList.put(tempsInt + "", validAppData);
					tempsInt++;
				}
			}
			
			int appListLength = tempAppList.length();
			int weighListLength = mAppWeighList.length();
			
			Tool.log_v("tao", "tempAppList长度:" + appListLength);
			
			int length = 0;
			if(appListLength>0){//如果有数据的话
				
				// Only the first min(eligible count, weight count) apps take part. Weight i is
				// paired with the i-th eligible app, not with entry i of the full list.
				if(appListLength < weighListLength){
					length = appListLength;
				}else{
					length = weighListLength;
				}
				Tool.log_v("tao", "可用的appList长度:" + length);
				
				//计算总权重
				int sumWeight = 0;
				for(int i = 0;i<length;i++){
					sumWeight += mAppWeighList.getInt(i);
				}
				
				Tool.log_v("tao", "总数：" + sumWeight);
				
				// Draws a number from 1 to sumWeight and walks the running totals. With weights 3,
				// 5, 2 and randInt 6, the totals are 3 and then 8, so index 1 is chosen. nextInt
				// throws when sumWeight is 0, and the catch then returns null.
				int randInt = mRandom.nextInt(sumWeight) + 1;
				Tool.log_v("tao", "随机数：" + randInt);
				//当前数
				int curWeight = 0;
				
				for(int i = 0;i < length;i++){
					curWeight += mAppWeighList.getInt(i);
					Tool.log_v("tao", "当前数：" + curWeight);
					if(randInt <= curWeight){
						appInfo = tempAppList.getJSONObject(i + "");
						break;
					}
				}
				
			}
			
			
			//如果为空
			if(appInfo == null){
				mAppDataList = null;
			}
			return appInfo;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 初始化数据
	 * 
	 * @param activity
	 */
	private static void initData(Activity activity){
		mActivity = activity;
		Tool.activity = mActivity;
		
		//初始化语言
		Language.init(activity);
	}
	
	/**
	 * 判断是否已经启动到一定次数
	 * 
	 * @return 
	 */
	private static boolean isLaunch(){
		//判断启动次数
		int launchNum = Tool.getIntForKey(Constant.key_launchNum);
		// Each launch below the target raises the stored count and returns false. With a target of
		// 3 and a stored 0, the first three launches return false and the fourth returns true.
		if(launchNum < Constant.targetLaunchNum_recommend){//如果还没有达到目标次数推荐
			launchNum++;
			Tool.putIntForKey(Constant.key_launchNum, launchNum);
			return false;
		}
		return true;
		
	}
	
	/**
	 * 显示网页
	 * 
	 * @param appInfo
	 * @throws JSONException
	 * @throws IOException
	 */
	private static void showWebView(final JSONObject appInfo) throws JSONException, IOException{
		
	}
	
	/**
	 * 点击推广
	 * 
	 * @param isfirst 第一次点击
	 */
	protected static void clickPopularize(boolean isfirst){
		// Only the first touch on a page reports a type 102 click and adds the shown package to
		// the wait set. That touch also stores the package's time, reward count and description,
		// which the polling thread and awardDialog read later. Every touch opens
		// Tool.openGooglePlayForPackName for the package.
		if(isfirst){
			isClickPopularize = true;
			//发送请求 点击推广
			request_click();
			Tool.log_v("tao", "保存等待列表");
			//保存要等待安装的app包名
			NativeData.addPackNameForAppSet(NativeData.key_waitAppSet, mShowPackName);
			
			//测试数据
			Set<String> set = NativeData.getAppSet(NativeData.key_waitAppSet);
			for(String app :set){
				Tool.log_v("tao", "app:" + app);
			}
			
			//存储时间
			NativeData.putTimeForApp(mShowPackName);
			//持久化存储 奖励数
			NativeData.putAwardNumForApp(mShowPackName, mShowAwardNum);
			//存储奖励描述
			NativeData.putAwardDescribeForApp(mShowPackName, mShowAwardDescribe);
		}
		
		Tool.openGooglePlayForPackName(mShowPackName);
	}
	
	/**
	 * 奖励回调
	 * 
	 * @param packName 推广包名
	 */
	private static void awardCallBack(String packName) {
		
		// Reports the saved reward count, zeroes it, and moves the package from the wait set to
		// the finished set. The polling thread then no longer rewards it, and getValidAppData no
		// longer offers it.
		int num = NativeData.getAwardNumForApp(packName);
		//监听回调
		if(mPopularizeListener != null){
			Tool.log_v("tao", "奖励数:" + num);
			mPopularizeListener.downloadFinished(num);
		}
		//删除记录
		NativeData.putAwardNumForApp(packName, 0);//设置为0
		NativeData.removePackNameForAppSet(NativeData.key_waitAppSet, packName);
		//添加到完成集合
		NativeData.addPackNameForAppSet(NativeData.key_finishAppSet, packName);
		//发送奖励完成请求
		request_finished(packName);
	}
	
	/**
	 * 发放奖励
	 * 
	 * @param packName 推广包名
	 */
	public static void awardDialog(String packName){
		// The description is read before awardCallBack. The dialog is built on the UI thread
		// because the polling thread calls this method.
		final String describe = NativeData.getAwardDescribeForApp(packName);
		
		awardCallBack(packName);
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder b = new AlertDialog.Builder(mActivity);
				b.setMessage(describe);
				b.setTitle(Language.sPrompt);
				b
				.setPositiveButton(Language.sConfirm,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				b.setCancelable(false);
				AlertDialog ad = b.create();
				ad.show();
			}
		});	
	}
	
	/**
	 * 用于定时检测数据等待表,看是否有安装完成的(不停的检测)
	 */
	private static void checkUserTask(){
		Tool.log_v("tao", "checkUserTask");
		Runnable r = new Runnable() {
			
			@Override
			public void run() {
				while(true){
					
					Tool.log_v("tao", "检查是否有下载完成的app(十五秒钟一次)");
					try {
						// Every 15 seconds the wait set is scanned, and at most one installed app
						// is rewarded per pass.
						Thread.sleep(15 * 1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
					//遍历等待集合app
					Set<String> waitAppSet = NativeData.getAppSet(NativeData.key_waitAppSet);
					for(String waitApp : waitAppSet){
						//若是存在app 则发放奖励
						if(Tool.checkAPP(waitApp)){
							//奖励弹框
							awardDialog(waitApp);
							break;
						}
					}
					
				}
			}
		};
		
		// The thread is created only once per process, so calling init again starts no extra
		// poller. Its loop never ends.
		if(thread_checkUserTask == null){
			thread_checkUserTask = new Thread(r);
			thread_checkUserTask.start();
		}
		
	}
	
}
