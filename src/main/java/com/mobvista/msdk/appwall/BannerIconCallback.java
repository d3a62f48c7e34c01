/*
 * Inherits unconditional setting of the loaded bitmap; no URL check like the grid's.
 */
package com.mobvista.msdk.appwall;

import android.widget.ImageView;

/**
 * The top banner's icon.
 */
final class BannerIconCallback extends BannerImageCallback {
	BannerIconCallback(AppWallFragment fragment, ImageView view) {
		super(fragment, view);
	}
}
