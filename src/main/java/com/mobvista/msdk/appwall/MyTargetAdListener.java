/*
 * Routes the native ad's click callback to the inherited view click handler, reporting it like a
 * tap on the top ad.
 */
package com.mobvista.msdk.appwall;

import com.mobvista.msdk.core.model.WallAd;

import ru.mail.android.mytarget.nativeads.NativePromoAd;

/**
 * The myTarget top ad's listener: reports its clicks.
 */
final class MyTargetAdListener extends AdClickListener implements NativePromoAd.Listener {
	MyTargetAdListener(AppWallFragment fragment, WallAd ad) {
		super(fragment, ad);
	}

	@Override
	public void onLoad(NativePromoAd nativeAd) {
	}

	@Override
	public void onNoAd(String reason, NativePromoAd nativeAd) {
	}

	@Override
	public void onClick(NativePromoAd nativeAd) {
		// The cast selects the View overload rather than calling this method again.
		onClick((android.view.View) null);
	}
}
