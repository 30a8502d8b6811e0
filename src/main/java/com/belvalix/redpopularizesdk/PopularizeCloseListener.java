/*
 * Callbacks reporting the outcome of each request to show the promotion.
 */
package com.belvalix.redpopularizesdk;

/**
 * Whether a call of Popularize.show showed the promotion or not.
 */
public interface PopularizeCloseListener {
	void popularizeFail(String position, boolean isFill);

	void popularizeShow(String position);
}
