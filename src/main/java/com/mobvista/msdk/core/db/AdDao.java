/*
 * Reads and deletes cached ad rows in the table that AdDbHelper creates, matching each row by
 * request mode and placement id together. getInstance keeps the helper from its first call for the
 * life of the process, and helpers passed later are not used.
 */
package com.mobvista.msdk.core.db;

import android.database.Cursor;

import com.mobvista.msdk.core.model.WallAd;
import com.mobvista.msdk.core.util.WallLogger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and clears the cached ads of one request mode and placement.
 */
public class AdDao {
	private static AdDao instance;
	private final AdDbHelper helper;

	private AdDao(AdDbHelper helper) {
		this.helper = helper;
	}

	public static synchronized AdDao getInstance(AdDbHelper helper) {
		if (instance == null) {
			instance = new AdDao(helper);
		}
		return instance;
	}

	/**
	 * The cached ads in the order they were saved.
	 */
	public List getAds(int requestMode, String placementId) {
		List ads = new ArrayList();
		// Ordering by _id, which AUTOINCREMENT raises on each insert, gives the order in which the
		// ads were saved.
		Cursor cursor = helper.getReadableDatabase().query(AdDbHelper.TABLE_ADS, new String[] {"ad"},
				"request_mode = ? AND placement_id = ?", new String[] {String.valueOf(requestMode), placementId},
				null, null, "_id");
		// A row whose JSON does not parse ends the loop; the ads read before it are returned, and
		// the cursor is still closed.
		try {
			while (cursor.moveToNext()) {
				ads.add(new WallAd(new JSONObject(cursor.getString(0))));
			}
		} catch (JSONException e) {
			WallLogger.debugError("AdDao", "bad cached ad", e);
		} finally {
			cursor.close();
		}
		return ads;
	}

	public void deleteAds(int requestMode, String placementId) {
		helper.getWritableDatabase().delete(AdDbHelper.TABLE_ADS, "request_mode = ? AND placement_id = ?",
				new String[] {String.valueOf(requestMode), placementId});
	}
}
