/*
 * Wraps one AdMob loader object. init builds it from an ad unit id, load starts it with this
 * object as listener, and the listener methods pass the result on to the callback given to load.
 * load returns false unless init has succeeded first.
 */
package com.mobvista.msdk.core.loader;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.b.a;
import com.google.android.gms.ads.b.g;
import com.google.android.gms.ads.b.m;
import com.mobvista.msdk.core.model.WallAd;

/**
 * Loads an AdMob native ad as ad type 6: an app-install ad ("admob_type") or a content ad
 * ("admob_content").
 */
public class AdmobLoader implements m.Listener {
	private m adLoader;
	private AdLoadCallback callback;

	/**
	 * adKinds is "install", "content" or "both".
	 */
	public boolean init(Context context, String adUnitId, String adKinds) {
		if (context == null || TextUtils.isEmpty(adUnitId)) {
			return false;
		}
		// The first flag is false only for "content" and the second only for "install"; "both",
		// null or any other value sets both to true.
		adLoader = new m(context, adUnitId, !"content".equals(adKinds), !"install".equals(adKinds));
		return true;
	}

	public boolean load(AdLoadCallback callback) {
		if (adLoader == null) {
			return false;
		}
		this.callback = callback;
		adLoader.load(this);
		return true;
	}

	@Override
	public void onAdLoaded(a ad) {
		callback.onAdLoaded(new WallAd(6, ad instanceof g ? "admob_type" : "admob_content", ad, ad.getHeadline(),
				ad.getBody(), ad.getCallToAction(), ad.getImageUrl(), ad.getIconUrl()));
	}

	@Override
	public void onAdFailedToLoad(String message) {
		callback.onAdFailed(message);
	}
}
