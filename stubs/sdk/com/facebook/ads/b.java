/*
 * Stand-in for the Facebook Audience Network SDK, not the SDK itself: the ad choices view laid over
 * a native ad.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

public class b extends TextView {
	public b(Context context, x ad) {
		super(context);
		setText("AdChoices");
	}
}
