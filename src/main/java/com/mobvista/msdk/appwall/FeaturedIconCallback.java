package com.mobvista.msdk.appwall;

import android.widget.ImageView;

/**
 * A featured cell's icon, set only while the view's tag is still that icon's URL.
 */
final class FeaturedIconCallback extends GridIconCallback {
	FeaturedIconCallback(AppWallFragment fragment, ImageView view) {
		super(fragment, view);
	}
}
