/*
 * Thin static wrappers over android.util.Log. Both debug methods log at debug level, and
 * debugError adds the throwable's stack trace.
 */
package com.mobvista.msdk.core.util;

import android.util.Log;

/**
 * The library's log.
 */
public final class WallLogger {
	private WallLogger() {
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void debugError(String tag, String msg, Throwable e) {
		Log.d(tag, msg, e);
	}

	public static void warn(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}
}
