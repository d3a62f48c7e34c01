package com.mobvista.msdk.appwall;

import com.facebook.ads.x;
import com.mobvista.msdk.core.model.WallAd;

/**
 * The Facebook top ad's listener: reports its clicks.
 */
final class FacebookAdListener extends AdClickListener implements com.facebook.ads.a {
	FacebookAdListener(AppWallFragment fragment, WallAd ad) {
		super(fragment, ad);
	}

	@Override
	public void onAdClicked(x nativeAd) {
		onClick(null);
	}
}
