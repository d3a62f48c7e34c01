package com.mobvista.msdk.appwall;

import com.mobvista.msdk.appwall.adapter.WallAdapter;
import com.mobvista.msdk.core.model.WallAd;

/**
 * A click on an item of the list (section D).
 */
final class WallItemClickListener implements WallAdapter.ItemClickListener {
	private final AppWallFragment fragment;

	WallItemClickListener(AppWallFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(WallAd ad) {
		fragment.handleAdClick("D", fragment.placementId, fragment.wallType, 1, ad);
	}
}
