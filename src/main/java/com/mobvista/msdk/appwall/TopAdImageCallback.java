package com.mobvista.msdk.appwall;

import android.widget.ImageView;

/**
 * The top ad container's image.
 */
final class TopAdImageCallback extends BannerImageCallback {
	TopAdImageCallback(AppWallFragment fragment, ImageView view) {
		super(fragment, view);
	}
}
