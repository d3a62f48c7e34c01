/*
 * Mutable holder for one click: each field has a plain getter and setter, and unset strings stay
 * null while ints stay 0. WallEventSink.report receives it, and WallExample prints its type and ad
 * id.
 */
package com.mobvista.msdk.appwall.callback.report;

/**
 * One click on an ad of the wall.
 */
public class ClickEvent {
	private int wallType;
	private String adId;
	private int sourceType;
	/**
	 * The click listeners here pass "A" for the top ad, "B" for the grid, "C" for the featured row
	 * and "D" for list items.
	 */
	private String type;
	private String placementId;
	private int adType;
	private String requestId;

	public int getWallType() {
		return wallType;
	}

	public void setWallType(int wallType) {
		this.wallType = wallType;
	}

	public String getAdId() {
		return adId;
	}

	public void setAdId(String adId) {
		this.adId = adId;
	}

	public int getSourceType() {
		return sourceType;
	}

	public void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}

	/** The wall's section: "A" to "D". */
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPlacementId() {
		return placementId;
	}

	public void setPlacementId(String placementId) {
		this.placementId = placementId;
	}

	public int getAdType() {
		return adType;
	}

	public void setAdType(int adType) {
		this.adType = adType;
	}

	public String getRequestId() {
		return requestId;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}
}
