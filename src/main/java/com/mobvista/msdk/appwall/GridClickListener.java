/*
 * Sends a click on one cell's ad to the fragment's handleAdClick, tagged with a section letter
 * that defaults to "B"; the featured subclass passes "C".
 */
package com.mobvista.msdk.appwall;

import android.view.View;

import com.mobvista.msdk.core.model.WallAd;

/**
 * A click on a cell of the grid (section B).
 */
class GridClickListener implements View.OnClickListener {
	private final AppWallFragment fragment;
	private final WallAd ad;
	private final String section;

	GridClickListener(AppWallFragment fragment, int index, WallAd ad) {
		this(fragment, index, ad, "B");
	}

	GridClickListener(AppWallFragment fragment, int index, WallAd ad, String section) {
		this.fragment = fragment;
		this.ad = ad;
		this.section = section;
	}

	@Override
	public void onClick(View v) {
		// The list's item listener goes through the same call with section "D".
		fragment.handleAdClick(section, fragment.placementId, fragment.wallType, 1, ad);
	}
}
