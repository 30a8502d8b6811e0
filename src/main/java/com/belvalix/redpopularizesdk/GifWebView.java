/*
 * A WebView that loads a promotion page and lays it out against a 480x800 portrait or 800x480
 * landscape design. It adds a close button over the page that triggers the activity's back action.
 * The activity constructor sets up and loads the page, then keeps it invisible. onStartAnim slides
 * it in from the right, and onEndAnim slides it out and detaches it. Each touch reports a
 * promotion click through Popularize.
 */
package com.belvalix.redpopularizesdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.Button;

import com.belvalix.other.Constant;
import com.belvalix.other.Tool;

public class GifWebView extends WebView {
	//得到当前webView句柄
	public GifWebView webView = null;
	//判断是否是第一次推送点击(用于进行是否要统计点击推广)
	public boolean isFirst = true;
	
	private Activity mActivity = null;
	
	private TranslateAnimation mAnimation = null;
	
	private boolean isAnim = false;
	
	@SuppressLint("SetJavaScriptEnabled")
	public GifWebView(Activity activity,String urlHtml,String direction) {
		super(activity);
		
		webView = this;
		isFirst = true;
		mActivity = activity;
		
		//处理Javascript
		getSettings().setJavaScriptEnabled(true);
		//去除横向滚动条
		setHorizontalScrollBarEnabled(false);
		//去除纵向滚动条
		setVerticalScrollBarEnabled(false);
		//是否加载你window浏览模式
		getSettings().setLoadWithOverviewMode(true);
		//是否使用宽屏
		getSettings().setUseWideViewPort(true);
		//设置背景色
		setBackgroundColor(Color.BLACK);
		//加载gif推送图
		loadUrl(urlHtml);
		
		//关闭按钮obj
		Button closeButton = new Button(activity);
		// Popularize sets Constant.viewCloseButton to 0 in normal mode and 255 in test mode, so
		// the button's background is transparent except when testing.
		closeButton.getBackground().setAlpha(Constant.viewCloseButton);
		
		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.onBackPressed();
			}
		});
		
		//适配已推广图片
		float originalWidthGame = 480;
		float originalHeightGame = 800;
		
		Display currDisplay = mActivity.getWindowManager().getDefaultDisplay();//获取屏幕当前分辨率
		float newWidthGame = currDisplay.getWidth();
		float newHeightGame = currDisplay.getHeight();
		
		//用于记录横竖屏判定
		if(direction.equals("heng")){
			originalWidthGame = 800;
			originalHeightGame = 480;
		}

		float scaleWidth = newWidthGame/originalWidthGame;
		float scaleHeight = newHeightGame/originalHeightGame;
		// The smaller scale factor keeps the whole design on screen. For example, a 720x1280
		// portrait screen gives 1.5 and 1.6, so scale is 1.5.
		float scale = scaleWidth<scaleHeight?scaleWidth:scaleHeight;
		Tool.log_v("tao", "originalW:" + originalWidthGame + "originalH:" + originalHeightGame + "newW:" + newWidthGame + "newH" + newHeightGame);
		// These offsets centre the scaled design. In the example above, x = (720 - 720) * 0.5 = 0
		// and y = (1280 - 1200) * 0.5 = 40, so the button sits at the top-left corner of the
		// letterboxed area.
		int x = (int)((newWidthGame - (originalWidthGame * scale))*0.5);
		int y = (int)((newHeightGame - (originalHeightGame * scale))*0.5);
		
		// The button is 80x80 in design units, which is 120x120 pixels at scale 1.5.
		int w = (int) (80 * scale);
		int h = (int) (80 * scale);
		
		Tool.log_v("tao", "scale:" + scale + "x:" + x + "y:" + y);
		//这里动态设置坐标和宽高适应手机
		AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(w, h, x, y);
		webView.addView(closeButton, layoutParams);
		//直到webView显示的时候显示
		setVisibility(View.INVISIBLE);
	}
	
	public GifWebView(Context context) {
		super(context);
	}
	
	/**
	 * Every touch reports a click, but isFirst is true only for the first one, which is when
	 * Popularize records the click and saves the reward data. super is not called, so the page
	 * does no touch handling of its own. Returning false also means later events of the same
	 * gesture are not delivered here.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Tool.log_v("tao", "touch");
		Popularize.clickPopularize(isFirst);
		isFirst = false;
		return false;
	}
	
	/**
	 *开始进入动画
	 */
	public void onStartAnim(){
		webView.setVisibility(View.INVISIBLE);
		WindowManager windowManager = mActivity.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		
		//进入动画
		mAnimation = new TranslateAnimation(display.getWidth(),0, 0, 0);
		mAnimation.setDuration(400);
		mAnimation.setStartOffset(0);
		mAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				webView.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {}
		});
		webView.startAnimation(mAnimation);  
	}
	
	/**
	 * 结束退出动画
	 */
	public void onEndAnim(){
		WindowManager windowManager = mActivity.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		//退出动画
		mAnimation = new TranslateAnimation(0, display.getWidth(), 0, 0);
		mAnimation.setInterpolator(new OvershootInterpolator());
		mAnimation.setDuration(1000);
		mAnimation.setStartOffset(0);
		mAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {
				//从父控件中移除子控件
				ViewGroup parent = (ViewGroup)webView.getParent();
				parent.removeView(webView);
			}
		});
		webView.startAnimation(mAnimation);
	}

}
