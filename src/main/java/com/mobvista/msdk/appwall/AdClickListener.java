package com.mobvista.msdk.appwall;

import android.view.View;

import com.mobvista.msdk.core.model.WallAd;

/**
 * A click on the top ad, reported under section "A" with the ad's type as source type.
 */
class AdClickListener implements View.OnClickListener {
	private final AppWallFragment fragment;
	private final WallAd ad;

	AdClickListener(AppWallFragment fragment, WallAd ad) {
		this.fragment = fragment;
		this.ad = ad;
	}

	@Override
	public void onClick(View v) {
		fragment.reportDefaultClick("A", fragment.wallConfig.getPlacementId(), ad.getAdType(), ad);
	}
}
