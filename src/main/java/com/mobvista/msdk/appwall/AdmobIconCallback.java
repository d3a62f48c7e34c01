/*
 * Subclass that adds nothing: the loaded bitmap is always set into its view.
 */
package com.mobvista.msdk.appwall;

import android.widget.ImageView;

/**
 * The AdMob banner's icon.
 */
final class AdmobIconCallback extends BannerImageCallback {
	AdmobIconCallback(AppWallFragment fragment, ImageView view) {
		super(fragment, view);
	}
}
