/*
 * Runnable whose run calls the fragment's loadTopAds, so the load can be posted.
 */
package com.mobvista.msdk.appwall;

/**
 * Loads the wall's top ad.
 */
final class TopAdsLoadTask implements Runnable {
	private final AppWallFragment fragment;

	TopAdsLoadTask(AppWallFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.loadTopAds();
	}
}
