/*
 * Parses the caller's request JSON once, in the constructor: unit id, request mode, the section
 * names and the optional top ad config.
 */
package com.mobvista.msdk.appwall.config;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * What the caller asks of a wall, read from one JSON object.
 */
public class WallParams {
	private final String unitId;
	private final int requestMode;
	private final List categories = new ArrayList();
	private final WallConfig config;

	public WallParams(JSONObject json) {
		unitId = json.optString("unit_id");
		// Defaults to 0; WallDataListener reports the first load only in mode 0.
		requestMode = json.optInt("request_mode");
		JSONArray array = json.optJSONArray("categories");
		for (int i = 0; array != null && i < array.length(); i++) {
			categories.add(new WallCategory(array.optJSONObject(i)));
		}
		JSONObject configJson = json.optJSONObject("config");
		// Without a "config" object getConfig returns null.
		config = configJson == null ? null : new WallConfig(configJson);
	}

	public String getUnitId() {
		return unitId;
	}

	public int getRequestMode() {
		return requestMode;
	}

	public List getCategories() {
		return categories;
	}

	public WallConfig getConfig() {
		return config;
	}
}
