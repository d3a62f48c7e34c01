/*
 * Reads the top ad's settings from one JSON object, in the constructor; every field is final
 * afterwards, and getAdSources returns the list field itself.
 */
package com.mobvista.msdk.appwall.config;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The wall's top ad: its placement, the ad sources to try in order and each SDK's id.
 */
public class WallConfig {
	private final boolean zoomEnabled;
	private final String placementId;
	private final List adSources = new ArrayList();
	private final String facebookPlacementId;
	private final int facebookAdCount;
	private final String admobUnitId;
	private final String myTargetSlotId;

	public WallConfig(JSONObject json) {
		// Missing keys take the org.json opt defaults: false, empty string or 0.
		zoomEnabled = json.optBoolean("zoom");
		placementId = json.optString("placement_id");
		JSONArray sources = json.optJSONArray("ad_sources");
		// A missing array leaves the list empty; entries that are not numbers become 0, e.g. [1,
		// "x"] gives [1, 0].
		for (int i = 0; sources != null && i < sources.length(); i++) {
			adSources.add(Integer.valueOf(sources.optInt(i)));
		}
		facebookPlacementId = json.optString("facebook_placement_id");
		// The default here is 1, not 0, when the key is missing.
		facebookAdCount = json.optInt("facebook_ad_count", 1);
		admobUnitId = json.optString("admob_unit_id");
		myTargetSlotId = json.optString("mytarget_slot_id");
	}

	public boolean isZoomEnabled() {
		return zoomEnabled;
	}

	public String getPlacementId() {
		return placementId;
	}

	public List getAdSources() {
		return adSources;
	}

	public String getFacebookPlacementId() {
		return facebookPlacementId;
	}

	public int getFacebookAdCount() {
		return facebookAdCount;
	}

	public String getAdmobUnitId() {
		return admobUnitId;
	}

	public String getMyTargetSlotId() {
		return myTargetSlotId;
	}
}
