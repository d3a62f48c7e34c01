package com.mobvista.msdk.appwall;

import com.mobvista.msdk.core.model.WallAd;

/**
 * A click on a cell of the featured row (section C).
 */
final class FeaturedClickListener extends GridClickListener {
	FeaturedClickListener(AppWallFragment fragment, int index, WallAd ad) {
		super(fragment, index, ad, "C");
	}
}
