/*
 * Shows the promotion page full screen, then finishes after a delay so that GifWebView's exit
 * animation can play first.
 */
package com.belvalix.redpopularizesdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

/**
 * The promotion screen: the page of the extra urlHtml in a GifWebView laid out for the extra
 * direction ("shu" portrait, "heng" landscape). Back and the close button play the exit
 * animation, then the screen closes.
 */
public class GifWebActivity extends Activity {
	/** Length of GifWebView's exit animation. */
	private static final int EXIT_ANIM_MILLIS = 1000;

	private GifWebView mGifWebView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This must come before setContentView, or the window feature request throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		mGifWebView = new GifWebView(this, getIntent().getStringExtra("urlHtml"),
				getIntent().getStringExtra("direction"));
		setContentView(mGifWebView);
		mGifWebView.onStartAnim();
	}

	@Override
	public void onBackPressed() {
		mGifWebView.onEndAnim();
		// super.onBackPressed is not called, so the screen stays open until this delayed finish
		// runs on the main thread.
		mGifWebView.postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, EXIT_ANIM_MILLIS);
	}
}
