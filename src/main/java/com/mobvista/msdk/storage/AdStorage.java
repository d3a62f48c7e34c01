package com.mobvista.msdk.storage;

import com.mobvista.msdk.core.model.WallAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the ads that the wall hands on and the ids of the ads that were clicked.
 */
public class AdStorage {
	/** Set once any wall has had a click. */
	public static boolean clicked;

	private final List ads = new ArrayList();
	private final List clickedIds = new ArrayList();

	public void add(WallAd ad) {
		ads.add(ad);
	}

	public void markClicked(WallAd ad) {
		clickedIds.add(ad.getId());
	}

	public List getAds() {
		return ads;
	}

	public List getClickedIds() {
		return clickedIds;
	}
}
