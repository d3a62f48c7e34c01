/*
 * Stand-in for the myTarget SDK, not the SDK itself: a native ad of one slot, loaded from an
 * inventory keyed by slot id that its user fills. Each ad is served once. Clicks on the registered
 * view reach its listener.
 */
package ru.mail.android.mytarget.nativeads;

import android.content.Context;
import android.view.View;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class NativePromoAd {
	public interface Listener {
		void onLoad(NativePromoAd ad);

		void onNoAd(String reason, NativePromoAd ad);

		void onClick(NativePromoAd ad);
	}

	private static final Map inventory = new HashMap();
	private final int slotId;
	private Listener listener;
	private String[] assets;

	public NativePromoAd(int slotId, Context context) {
		this.slotId = slotId;
	}

	public static synchronized void fill(int slotId, String title, String description, String ctaText, String imageUrl,
			String iconUrl) {
		LinkedList ads = (LinkedList) inventory.get(slotId);
		if (ads == null) {
			ads = new LinkedList();
			inventory.put(slotId, ads);
		}
		ads.add(new String[] {title, description, ctaText, imageUrl, iconUrl});
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public void load() {
		synchronized (NativePromoAd.class) {
			LinkedList stock = (LinkedList) inventory.get(slotId);
			assets = stock == null ? null : (String[]) stock.poll();
		}
		if (assets == null) {
			listener.onNoAd("No ad", this);
		} else {
			listener.onLoad(this);
		}
	}

	public void registerView(View view) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(NativePromoAd.this);
			}
		});
	}

	public String getTitle() {
		return assets[0];
	}

	public String getDescription() {
		return assets[1];
	}

	public String getCtaText() {
		return assets[2];
	}

	public String getImageUrl() {
		return assets[3];
	}

	public String getIconUrl() {
		return assets[4];
	}
}
