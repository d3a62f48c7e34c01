package com.mobvista.msdk.appwall.callback.report;

import com.mobvista.msdk.core.model.WallAd;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.List;

/**
 * Records one impression per shown ad: its id, the unit id, the section and the placement id.
 */
public class ImpressionCollector {
	private final JSONArray impressions = new JSONArray();

	public void collect(List ads, String unitId, String section, String placementId) {
		for (Iterator i = ads.iterator(); i.hasNext();) {
			WallAd ad = (WallAd) i.next();
			try {
				impressions.put(new JSONObject().put("id", ad.getId()).put("unit_id", unitId)
						.put("section", section).put("placement_id", placementId));
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	public JSONArray getImpressions() {
		return impressions;
	}
}
