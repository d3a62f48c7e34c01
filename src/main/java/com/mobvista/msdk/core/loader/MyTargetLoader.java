/*
 * Wraps one myTarget native ad. init parses the slot id and builds the ad, load registers this
 * object as listener and starts loading, and onLoad or onNoAd forward the result to the callback.
 * load returns false if init never succeeded.
 */
package com.mobvista.msdk.core.loader;

import android.content.Context;

import com.mobvista.msdk.core.model.WallAd;

import ru.mail.android.mytarget.nativeads.NativePromoAd;

/**
 * Loads a myTarget native ad as ad type 7.
 */
public class MyTargetLoader implements NativePromoAd.Listener {
	private NativePromoAd ad;
	private AdLoadCallback callback;

	/**
	 * The slot id is a number.
	 */
	public boolean init(Context context, String slotId) {
		if (context == null) {
			return false;
		}
		try {
			// A null, empty or non-numeric id such as "abc" throws NumberFormatException, and init
			// returns false; "41" gives slot 41.
			ad = new NativePromoAd(Integer.parseInt(slotId), context);
		} catch (NumberFormatException e) {
			return false;
		}
		return true;
	}

	public boolean load(AdLoadCallback callback) {
		if (ad == null) {
			return false;
		}
		this.callback = callback;
		ad.setListener(this);
		ad.load();
		return true;
	}

	@Override
	public void onLoad(NativePromoAd nativeAd) {
		callback.onAdLoaded(new WallAd(7, null, nativeAd, nativeAd.getTitle(), nativeAd.getDescription(),
				nativeAd.getCtaText(), nativeAd.getImageUrl(), nativeAd.getIconUrl()));
	}

	@Override
	public void onNoAd(String reason, NativePromoAd nativeAd) {
		callback.onAdFailed(reason);
	}

	@Override
	public void onClick(NativePromoAd nativeAd) {
	}
}
