/*
 * Stand-in for the Google Mobile Ads SDK, not the SDK itself: the view of a native app-install ad,
 * which keeps its asset views and its ad.
 */
package com.google.android.gms.ads.b;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class i extends FrameLayout {
	private View imageView;
	private View iconView;
	private View callToActionView;
	private View headlineView;
	private View bodyView;
	private a nativeAd;

	public i(Context context) {
		super(context);
	}

	public void setImageView(View view) {
		imageView = view;
	}

	public void setIconView(View view) {
		iconView = view;
	}

	public void setCallToActionView(View view) {
		callToActionView = view;
	}

	public void setHeadlineView(View view) {
		headlineView = view;
	}

	public void setBodyView(View view) {
		bodyView = view;
	}

	public void setNativeAd(a ad) {
		nativeAd = ad;
	}

	public a getNativeAd() {
		return nativeAd;
	}
}
