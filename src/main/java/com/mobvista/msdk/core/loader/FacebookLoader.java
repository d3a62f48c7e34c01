package com.mobvista.msdk.core.loader;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.ads.h;
import com.facebook.ads.x;
import com.mobvista.msdk.core.model.WallAd;

import java.util.List;

/**
 * Loads native ads of the Facebook SDK and shows the first one as ad type 3.
 */
public class FacebookLoader implements h.Listener {
	private h adsManager;
	private AdLoadCallback callback;

	/**
	 * adCount is how many ads are asked for.
	 */
	public boolean init(Context context, String placementId, int adCount) {
		if (context == null || TextUtils.isEmpty(placementId)) {
			return false;
		}
		adsManager = new h(context, placementId, adCount);
		return true;
	}

	public void setCallback(AdLoadCallback callback) {
		this.callback = callback;
	}

	public boolean load(AdLoadCallback callback) {
		if (adsManager == null) {
			return false;
		}
		setCallback(callback);
		adsManager.load(this);
		return true;
	}

	@Override
	public void onAdsLoaded(List ads) {
		x ad = (x) ads.get(0);
		callback.onAdLoaded(new WallAd(3, null, ad, ad.getTitle(), ad.getBody(), ad.getCallToAction(),
				ad.getImageUrl(), ad.getIconUrl()));
	}

	@Override
	public void onAdError(String message) {
		callback.onAdFailed(message);
	}
}
