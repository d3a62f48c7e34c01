/*
 * Holds the SDK configs read from the shared preferences "mobvista_sdk_config", keyed by
 * preference key. getInstance empties the static map and parses every stored value again on each
 * call. getConfig sees only what the last getInstance loaded, so it returns null for every id
 * before the first load or when SdkContext has no context.
 */
package com.mobvista.msdk.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.mobvista.msdk.core.context.SdkContext;
import com.mobvista.msdk.core.util.WallLogger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The saved SDK configs, one JSON object per app id in the preferences "mobvista_sdk_config".
 */
public final class SdkRegistry {
	private static final SdkRegistry instance = new SdkRegistry();
	private static final Map configs = new HashMap();

	private SdkRegistry() {
	}

	/**
	 * Loads the saved configs again.
	 */
	public static SdkRegistry getInstance() {
		// Cleared first so that a config removed from the preferences does not linger from an
		// earlier load.
		configs.clear();
		Context context = SdkContext.getInstance().getContext();
		if (context != null) {
			SharedPreferences prefs = context.getSharedPreferences("mobvista_sdk_config", Context.MODE_PRIVATE);
			for (Iterator i = prefs.getAll().entrySet().iterator(); i.hasNext();) {
				Map.Entry entry = (Map.Entry) i.next();
				try {
					// A value that does not parse as a JSON object is logged and skipped, and the
					// other entries still load.
					configs.put(entry.getKey(), new SdkConfig(new JSONObject(String.valueOf(entry.getValue()))));
				} catch (JSONException e) {
					WallLogger.debugError("SdkRegistry", "bad config of " + entry.getKey(), e);
				}
			}
		}
		return instance;
	}

	public static SdkConfig getConfig(String appId) {
		return (SdkConfig) configs.get(appId);
	}
}
