package com.mobvista.msdk.ads;

/**
 * A native ad that the wall can show.
 */
public interface WallCallback {
	String getImageUrl();

	String getIconUrl();

	String getTitle();

	String getDescription();

	String getCallToAction();

	int getAdType();

	/** The ad SDK's own ad object, or null for the own network's ads. */
	Object getNativeAd();

	String getNativeType();
}
