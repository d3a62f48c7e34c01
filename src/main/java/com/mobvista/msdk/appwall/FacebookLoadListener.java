package com.mobvista.msdk.appwall;

import com.mobvista.msdk.core.loader.AdLoadCallback;
import com.mobvista.msdk.core.model.WallAd;

import java.util.Map;
import java.util.Queue;

/**
 * A third-party top ad's answer: the ad is shown, a failure moves to the next source. Either is
 * dropped when the load's timeout has already run.
 */
class FacebookLoadListener implements AdLoadCallback {
	final AppWallFragment fragment;
	private final Queue searchTypes;
	private final String triggerId;
	private final Map extra;
	private final LoadTimeoutTask timeoutTask;

	FacebookLoadListener(AppWallFragment fragment, Queue searchTypes, String triggerId, Map extra,
			LoadTimeoutTask timeoutTask) {
		this.fragment = fragment;
		this.searchTypes = searchTypes;
		this.triggerId = triggerId;
		this.extra = extra;
		this.timeoutTask = timeoutTask;
	}

	@Override
	public void onAdLoaded(WallAd ad) {
		if (timeoutTask.stop()) {
			show(ad);
		}
	}

	@Override
	public void onAdFailed(String message) {
		if (timeoutTask.stop()) {
			LoadTimeoutTask.loadNextSource(fragment, searchTypes, triggerId, extra);
		}
	}

	void show(WallAd ad) {
		fragment.showTopBanner(ad);
	}
}
