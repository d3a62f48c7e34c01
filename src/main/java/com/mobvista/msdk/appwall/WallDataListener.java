/*
 * Applies each ad server answer to the fragment's shared state: whether the list view exists yet
 * decides between building the whole wall and appending to the live list. A failure only shows the
 * retry view before the wall exists.
 */
package com.mobvista.msdk.appwall;

import com.mobvista.msdk.appwall.request.WallAdRequester;
import com.mobvista.msdk.core.model.WallAd;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The ad server's answer for the wall. The first answer builds the wall; later ones are appended to
 * the list.
 */
final class WallDataListener implements WallAdRequester.Listener {
	private final AppWallFragment fragment;

	WallDataListener(AppWallFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onAdsLoaded(List ads) {
		if (fragment.wallListView == null) {
			fragment.dataLoaded = true;
			for (Iterator i = ads.iterator(); i.hasNext();) {
				WallAd ad = (WallAd) i.next();
				// Only storable ads of wall type 1 go into the ad storage, and only from the first
				// answer.
				if (ad.isStorable() && fragment.wallType == 1) {
					fragment.adStorage.add(ad);
				}
			}
			// firstAdShown keeps the load listener to one call, with the first ad's load info, in
			// request mode 0 and with at least one ad.
			if (fragment.wallParams.getRequestMode() == 0 && !fragment.firstAdShown && ads.size() > 0) {
				fragment.clickCallback.onLoaded(((WallAd) ads.get(0)).getLoadInfo());
				fragment.firstAdShown = true;
			}
			fragment.hideLoadingView();
			fragment.hideRetryView();
			fragment.buildListViews(ads);
			fragment.attachListView();
		} else {
			int before = fragment.adList.size();
			fragment.adList.addAll(ads);
			fragment.removeInstalledApps(ads);
			fragment.wallAdapter.notifyDataSetChanged();
			// The tail from the old size is copied as section "D" impressions; e.g. 10 before and
			// 15 after gives ads 10 to 14.
			List added = new ArrayList(fragment.adList.subList(before, fragment.adList.size()));
			fragment.impressionTracker.collect(added, fragment.wallParams.getUnitId(), "D", fragment.placementId);
		}
	}

	/**
	 * Shows the retry view while there is no wall yet.
	 */
	@Override
	public void onAdsFailed(String message) {
		if (fragment.wallListView == null) {
			fragment.showRetryError(message);
		}
	}
}
