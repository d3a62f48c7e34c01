/*
 * Builds GET URLs under the configured base and runs each request on its own new thread, parsing
 * the body into WallAd objects. Both results and failures are posted to the main looper, so
 * listeners run on the UI thread and can touch views.
 */
package com.mobvista.msdk.appwall.request;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.mobvista.msdk.core.model.WallAd;
import com.mobvista.msdk.core.util.WallResources;
import com.mobvista.msdk.core.util.WallUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Asks the ad server for ads in the background. The listener hears on the main thread. The server's
 * base URL is the string resource "mobvista_wall_url".
 */
public class WallAdRequester {
	public interface Listener {
		void onAdsLoaded(List ads);

		void onAdsFailed(String message);
	}

	private final Uri baseUri;
	/**
	 * Bound to the main looper when built, so callbacks run there whatever thread made the
	 * requester.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public WallAdRequester(Context context) {
		// The resource name gives an id, the id gives the string, and that string is parsed as the
		// base Uri.
		baseUri = Uri.parse(context.getString(WallResources.getInstance(context).getString("mobvista_wall_url")));
	}

	/**
	 * excludeIds is a JSON array of the ids already shown, or empty.
	 */
	public void requestWallAds(int requestMode, String placementId, int loadType, String excludeIds, Listener listener,
			String version) {
		// Appends the path segment "wall" and the query parameters request_mode, placement_id,
		// load_type, exclude_ids and version in that order, each value encoded by Uri.Builder.
		request(baseUri.buildUpon().appendPath("wall").appendQueryParameter("request_mode", String.valueOf(requestMode))
				.appendQueryParameter("placement_id", placementId).appendQueryParameter("load_type", String.valueOf(loadType))
				.appendQueryParameter("exclude_ids", excludeIds).appendQueryParameter("version", version).build(), listener);
	}

	public void requestNativeAds(String placementId, int placementType, Listener listener) {
		request(baseUri.buildUpon().appendPath("native").appendQueryParameter("placement_id", placementId)
				.appendQueryParameter("placement_type", String.valueOf(placementType)).build(), listener);
	}

	/**
	 * Reads the answer {"ads":[...]}.
	 */
	private void request(final Uri uri, final Listener listener) {
		// Each call starts its own thread, so answers of overlapping requests may arrive in either
		// order.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The body is decoded as UTF-8; a missing "ads" key or an entry that is not an
					// object throws JSONException and becomes onAdsFailed, while an empty array is
					// a success with an empty list.
					JSONArray array = new JSONObject(new String(WallUtils.httpGet(uri.toString()), "UTF-8")).getJSONArray("ads");
					final List ads = new ArrayList();
					for (int i = 0; i < array.length(); i++) {
						ads.add(new WallAd(array.getJSONObject(i)));
					}
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.onAdsLoaded(ads);
						}
					});
				} catch (IOException | JSONException e) {
					// Read on the worker so the posted runnable captures only a final string,
					// which can be null.
					final String message = e.getMessage();
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.onAdsFailed(message);
						}
					});
				}
			}
		}).start();
	}
}
