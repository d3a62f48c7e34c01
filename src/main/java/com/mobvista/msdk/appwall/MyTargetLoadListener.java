/*
 * Adds nothing: the parent stops the timeout, then shows the ad or tries the next source.
 */
package com.mobvista.msdk.appwall;

import java.util.Map;
import java.util.Queue;

/**
 * The myTarget top ad's answer.
 */
final class MyTargetLoadListener extends FacebookLoadListener {
	MyTargetLoadListener(AppWallFragment fragment, Queue searchTypes, String triggerId, Map extra,
			LoadTimeoutTask timeoutTask) {
		super(fragment, searchTypes, triggerId, extra, timeoutTask);
	}
}
