/*
 * Sends each tracking URL as a GET on its own new thread. A failure, including an answer other
 * than 200, is only logged, and the body is dropped.
 */
package com.mobvista.msdk.core.net.tracking;

import android.content.Context;

import com.mobvista.msdk.core.util.WallLogger;
import com.mobvista.msdk.core.util.WallUtils;

import java.io.IOException;

/**
 * Calls tracking URLs in the background; their answers are ignored.
 */
public class ClickTracker {
	public ClickTracker(Context context) {
	}

	public void trackUrl(final String url) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					WallUtils.httpGet(url);
				} catch (IOException e) {
					WallLogger.debugError("ClickTracker", "tracking failed: " + url, e);
				}
			}
		}).start();
	}
}
