/*
 * Stand-in for the Facebook Audience Network SDK, not the SDK itself: loads native ads from an
 * inventory keyed by placement id that its user fills. Each ad is served once. The answer comes on
 * the main thread after latencyMillis.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class h {
	public interface Listener {
		void onAdsLoaded(List ads);

		void onAdError(String message);
	}

	public static long latencyMillis;
	private static final Map inventory = new HashMap();
	private final String placementId;
	private final int count;

	public h(Context context, String placementId, int count) {
		this.placementId = placementId;
		this.count = count;
	}

	public static synchronized void fill(String placementId, x ad) {
		LinkedList ads = (LinkedList) inventory.get(placementId);
		if (ads == null) {
			ads = new LinkedList();
			inventory.put(placementId, ads);
		}
		ads.add(ad);
	}

	/**
	 * Up to count ads, or "No fill".
	 */
	public void load(final Listener listener) {
		final List ads = new ArrayList();
		synchronized (h.class) {
			LinkedList stock = (LinkedList) inventory.get(placementId);
			while (stock != null && !stock.isEmpty() && ads.size() < count) {
				ads.add(stock.poll());
			}
		}
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				if (ads.isEmpty()) {
					listener.onAdError("No fill");
				} else {
					listener.onAdsLoaded(ads);
				}
			}
		}, latencyMillis);
	}
}
