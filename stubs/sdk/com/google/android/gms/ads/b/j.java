/*
 * Stand-in for the Google Mobile Ads SDK, not the SDK itself: a native content ad.
 */
package com.google.android.gms.ads.b;

public class j extends a {
	public j(String headline, String body, String callToAction, String imageUrl, String logoUrl) {
		super(headline, body, callToAction, imageUrl, logoUrl);
	}
}
