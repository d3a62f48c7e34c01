/*
 * Stand-in for the Google Mobile Ads SDK, not the SDK itself: a native app-install ad.
 */
package com.google.android.gms.ads.b;

public class g extends a {
	public g(String headline, String body, String callToAction, String imageUrl, String iconUrl) {
		super(headline, body, callToAction, imageUrl, iconUrl);
	}
}
