/*
 * Adds nothing to its parent, so each loaded bitmap goes straight into the view.
 */
package com.mobvista.msdk.appwall;

import android.widget.ImageView;

/**
 * The AdMob banner's image.
 */
final class AdmobImageCallback extends BannerImageCallback {
	AdmobImageCallback(AppWallFragment fragment, ImageView view) {
		super(fragment, view);
	}
}
