package com.mobvista.msdk.appwall;

import com.mobvista.msdk.core.model.WallAd;

import java.util.Map;
import java.util.Queue;

/**
 * The AdMob top ad's answer, shown in AdMob's own ad view.
 */
final class AdmobLoadListener extends FacebookLoadListener {
	AdmobLoadListener(AppWallFragment fragment, Queue searchTypes, String triggerId, Map extra,
			LoadTimeoutTask timeoutTask) {
		super(fragment, searchTypes, triggerId, extra, timeoutTask);
	}

	@Override
	void show(WallAd ad) {
		fragment.showAdmobBanner(ad);
	}
}
