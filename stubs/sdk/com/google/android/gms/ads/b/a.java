/*
 * Stand-in for the Google Mobile Ads SDK, not the SDK itself: a native ad and its assets.
 */
package com.google.android.gms.ads.b;

public abstract class a {
	private final String headline;
	private final String body;
	private final String callToAction;
	private final String imageUrl;
	private final String iconUrl;

	protected a(String headline, String body, String callToAction, String imageUrl, String iconUrl) {
		this.headline = headline;
		this.body = body;
		this.callToAction = callToAction;
		this.imageUrl = imageUrl;
		this.iconUrl = iconUrl;
	}

	public String getHeadline() {
		return headline;
	}

	public String getBody() {
		return body;
	}

	public String getCallToAction() {
		return callToAction;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getIconUrl() {
		return iconUrl;
	}
}
