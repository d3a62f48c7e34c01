/*
 * Stand-in for the Google Mobile Ads SDK, not the SDK itself: the view of a native content ad,
 * whose logo takes the place of the icon.
 */
package com.google.android.gms.ads.b;

import android.content.Context;
import android.view.View;

public class l extends i {
	public l(Context context) {
		super(context);
	}

	public void setLogoView(View view) {
		setIconView(view);
	}
}
