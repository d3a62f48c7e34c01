/*
 * Stand-in for the myTarget SDK, not the SDK itself: its content stream ad view.
 */
package ru.mail.android.mytarget.nativeads.views;

import android.content.Context;
import android.widget.LinearLayout;

public class ContentStreamAdView extends LinearLayout {
	public ContentStreamAdView(Context context) {
		super(context);
	}
}
