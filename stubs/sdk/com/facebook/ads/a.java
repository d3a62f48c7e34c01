/*
 * Stand-in for the Facebook Audience Network SDK, not the SDK itself: the listener of one native ad.
 */
package com.facebook.ads;

public interface a {
	void onAdClicked(x ad);
}
