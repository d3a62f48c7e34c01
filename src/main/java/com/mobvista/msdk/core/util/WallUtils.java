/*
 * Static helpers for density conversion, screen width, network state, installed-package checks and
 * a blocking HTTP GET that returns the whole body. isCheckPassed reads the context held by
 * SdkContext and stays false while none is set.
 */
package com.mobvista.msdk.core.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.mobvista.msdk.core.context.SdkContext;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sizes, the network and the installed apps.
 */
public final class WallUtils {
	private WallUtils() {
	}

	public static int dipToPx(Context context, float dip) {
		// Adding 0.5 before the cast rounds to the nearest pixel: 3 dip at density 1.5 gives 4.5 +
		// 0.5 = 5 px.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager or no active network counts as offline.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		if (TextUtils.isEmpty(packageName)) {
			return false;
		}
		try {
			// getPackageInfo throws NameNotFoundException for a package that is not installed, and
			// that becomes false.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Whether the Facebook app is installed.
	 */
	public static boolean isCheckPassed() {
		Context context = SdkContext.getInstance().getContext();
		return context != null && isAppInstalled(context, "com.facebook.katana");
	}

	/**
	 * The body of a GET; an answer other than 200 is an IOException.
	 */
	public static byte[] httpGet(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// Both timeouts are 10 s, and a slow connect or read throws an IOException.
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		try {
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode() + " from " + url);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Copies in 4096-byte chunks until read returns -1 at the end of the stream.
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			// Runs on the error path too, including after the throw for a non-200 answer.
			connection.disconnect();
		}
	}
}
