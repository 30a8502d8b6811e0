/*
 * Callbacks for the app's moves between background and foreground.
 */
package com.belvalix.redfunctionsdk.background;

/**
 * Told by Background when the app goes to the background and when it comes back.
 */
public interface BackgroundListener {
	void enterBackground();

	void enterForeground();
}
