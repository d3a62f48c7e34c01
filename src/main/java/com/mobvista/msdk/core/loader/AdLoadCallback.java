package com.mobvista.msdk.core.loader;

import com.mobvista.msdk.core.model.WallAd;

/**
 * The answer of a third-party ad load.
 */
public interface AdLoadCallback {
	void onAdLoaded(WallAd ad);

	void onAdFailed(String message);
}
