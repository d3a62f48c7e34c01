package com.mobvista.msdk.appwall;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.mobvista.msdk.core.net.image.ImageLoader;

/**
 * Puts a loaded image into its view; the top banner's image.
 */
class BannerImageCallback implements ImageLoader.Callback {
	final AppWallFragment fragment;
	final ImageView view;

	BannerImageCallback(AppWallFragment fragment, ImageView view) {
		this.fragment = fragment;
		this.view = view;
	}

	@Override
	public void onImageLoaded(String url, Bitmap bitmap) {
		view.setImageBitmap(bitmap);
	}
}
