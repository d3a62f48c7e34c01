package com.mobvista.msdk.appwall;

/**
 * Asks for more ads when the list reaches its end.
 */
final class ScrollBottomListener implements LoadMoreListView.OnScrollBottomListener {
	private final AppWallFragment fragment;

	ScrollBottomListener(AppWallFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScrollBottom() {
		fragment.requestWallData();
	}
}
