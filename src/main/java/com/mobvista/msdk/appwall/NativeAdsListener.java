package com.mobvista.msdk.appwall;

import com.mobvista.msdk.appwall.request.WallAdRequester;
import com.mobvista.msdk.core.model.WallAd;

import java.util.List;
import java.util.Map;
import java.util.Queue;

/**
 * The own network's top ad: the first ad is shown; no ad or a failure moves to the next source.
 */
final class NativeAdsListener implements WallAdRequester.Listener {
	private final AppWallFragment fragment;
	private final Queue searchTypes;
	private final String triggerId;
	private final Map extra;

	NativeAdsListener(AppWallFragment fragment, Queue searchTypes, String triggerId, Map extra) {
		this.fragment = fragment;
		this.searchTypes = searchTypes;
		this.triggerId = triggerId;
		this.extra = extra;
	}

	@Override
	public void onAdsLoaded(List ads) {
		if (ads.size() > 0) {
			fragment.showTopBanner((WallAd) ads.get(0));
		} else {
			LoadTimeoutTask.loadNextSource(fragment, searchTypes, triggerId, extra);
		}
	}

	@Override
	public void onAdsFailed(String message) {
		LoadTimeoutTask.loadNextSource(fragment, searchTypes, triggerId, extra);
	}
}
