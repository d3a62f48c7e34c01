package com.mobvista.msdk.appwall.config;

import org.json.JSONObject;

/**
 * The name shown above one section of the wall: key "B", "C" or "D".
 */
public class WallCategory {
	private final String key;
	private final String name;

	public WallCategory(JSONObject json) {
		key = json.optString("key");
		name = json.optString("name");
	}

	public String getKey() {
		return key;
	}

	public String getName() {
		return name;
	}
}
