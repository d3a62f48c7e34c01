/*
 * Carries the fields the wall shows for one ad, which comes from one of two sources. The JSON
 * constructor reads an ad of the own network, and the second constructor wraps another SDK's ad
 * object with its type number. The @Override getters answer WallCallback; id, request id, package,
 * impression URL, load info and storable are set only from JSON.
 */
package com.mobvista.msdk.core.model;

import com.mobvista.msdk.ads.WallCallback;

import org.json.JSONObject;

/**
 * One ad. The ad server and the cache both keep it as the JSON object read here.
 */
public class WallAd implements WallCallback {
	private String id;
	private String requestId;
	private String packageName;
	private String title;
	private String description;
	private String callToAction;
	private String imageUrl;
	private String iconUrl;
	private String impressionUrl;
	private String loadInfo;
	private boolean storable;
	private int adType;
	private String nativeType;
	private Object nativeAd;

	/**
	 * Missing keys read as empty strings through optString. storable defaults to false, the call
	 * to action to "INSTALL" and the ad type to 1, while nativeType and nativeAd stay null.
	 */
	public WallAd(JSONObject json) {
		id = json.optString("id");
		requestId = json.optString("request_id");
		packageName = json.optString("package_name");
		title = json.optString("title");
		description = json.optString("description");
		callToAction = json.optString("call_to_action", "INSTALL");
		imageUrl = json.optString("image_url");
		iconUrl = json.optString("icon_url");
		impressionUrl = json.optString("impression_url");
		loadInfo = json.optString("load_info");
		storable = json.optBoolean("storable");
		adType = json.optInt("ad_type", 1);
	}

	/**
	 * An ad of an outside SDK, wrapping that SDK's ad object.
	 */
	public WallAd(int adType, String nativeType, Object nativeAd, String title, String description,
			String callToAction, String imageUrl, String iconUrl) {
		// The fields read only from JSON, such as id and impressionUrl, stay null here, and
		// storable stays false.
		this.adType = adType;
		this.nativeType = nativeType;
		this.nativeAd = nativeAd;
		this.title = title;
		this.description = description;
		this.callToAction = callToAction;
		this.imageUrl = imageUrl;
		this.iconUrl = iconUrl;
	}

	public String getId() {
		return id;
	}

	public String getRequestId() {
		return requestId;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getImpressionUrl() {
		return impressionUrl;
	}

	public String getLoadInfo() {
		return loadInfo;
	}

	public boolean isStorable() {
		return storable;
	}

	@Override
	public String getImageUrl() {
		return imageUrl;
	}

	@Override
	public String getIconUrl() {
		return iconUrl;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public String getCallToAction() {
		return callToAction;
	}

	@Override
	public int getAdType() {
		return adType;
	}

	@Override
	public Object getNativeAd() {
		return nativeAd;
	}

	@Override
	public String getNativeType() {
		return nativeType;
	}
}
