package com.mobvista.msdk.appwall.callback;

/**
 * Hears when the wall's first ads have come.
 */
public interface WallLoadListener {
	void onLoaded(String loadInfo);
}
