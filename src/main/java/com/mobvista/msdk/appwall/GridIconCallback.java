package com.mobvista.msdk.appwall;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * A grid cell's icon, set only while the view's tag is still that icon's URL.
 */
class GridIconCallback extends BannerImageCallback {
	GridIconCallback(AppWallFragment fragment, ImageView view) {
		super(fragment, view);
	}

	@Override
	public void onImageLoaded(String url, Bitmap bitmap) {
		if (url.equals(view.getTag())) {
			super.onImageLoaded(url, bitmap);
		}
	}
}
