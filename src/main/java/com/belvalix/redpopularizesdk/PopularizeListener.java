/*
 * Callbacks for a failed promotion request and for the award of an installed app.
 */
package com.belvalix.redpopularizesdk;

/**
 * Results of the promotion: no app to promote, or the award of an installed promoted app.
 */
public interface PopularizeListener {
	void requestFail();

	void downloadFinished(int awardNum);
}
