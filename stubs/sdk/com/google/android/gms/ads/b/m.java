/*
 * Stand-in for the Google Mobile Ads SDK, not the SDK itself: loads a native ad of the kinds asked
 * for from an inventory keyed by ad unit id that its user fills. Each ad is served once.
 */
package com.google.android.gms.ads.b;

import android.content.Context;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public class m {
	public interface Listener {
		void onAdLoaded(a ad);

		void onAdFailedToLoad(String message);
	}

	private static final Map inventory = new HashMap();
	private final String adUnitId;
	private final boolean installAds;
	private final boolean contentAds;

	public m(Context context, String adUnitId, boolean installAds, boolean contentAds) {
		this.adUnitId = adUnitId;
		this.installAds = installAds;
		this.contentAds = contentAds;
	}

	public static synchronized void fill(String adUnitId, a ad) {
		LinkedList ads = (LinkedList) inventory.get(adUnitId);
		if (ads == null) {
			ads = new LinkedList();
			inventory.put(adUnitId, ads);
		}
		ads.add(ad);
	}

	public void load(Listener listener) {
		a found = null;
		synchronized (m.class) {
			LinkedList stock = (LinkedList) inventory.get(adUnitId);
			for (Iterator it = stock == null ? null : stock.iterator(); found == null && it != null && it.hasNext();) {
				a ad = (a) it.next();
				if (ad instanceof g ? installAds : contentAds) {
					found = ad;
					it.remove();
				}
			}
		}
		if (found == null) {
			listener.onAdFailedToLoad("No fill");
		} else {
			listener.onAdLoaded(found);
		}
	}
}
