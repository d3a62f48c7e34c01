package com.mobvista.msdk.appwall;

import android.view.View;

/**
 * The retry button: asks for the wall's ads again.
 */
final class RetryClickListener implements View.OnClickListener {
	private final AppWallFragment fragment;

	RetryClickListener(AppWallFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.requestWallData();
	}
}
