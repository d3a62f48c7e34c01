package com.mobvista.msdk.appwall;

import android.widget.ImageView;

/**
 * The top ad container's icon.
 */
final class TopAdIconCallback extends BannerImageCallback {
	TopAdIconCallback(AppWallFragment fragment, ImageView view) {
		super(fragment, view);
	}
}
