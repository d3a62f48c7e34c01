/*
 * Stand-in for the Facebook Audience Network SDK, not the SDK itself: one native ad. Clicks on the
 * views registered for it reach its listener.
 */
package com.facebook.ads;

import android.view.View;

import java.util.Iterator;
import java.util.List;

public class x {
	private final String title;
	private final String body;
	private final String callToAction;
	private final String imageUrl;
	private final String iconUrl;
	private a listener;

	public x(String title, String body, String callToAction, String imageUrl, String iconUrl) {
		this.title = title;
		this.body = body;
		this.callToAction = callToAction;
		this.imageUrl = imageUrl;
		this.iconUrl = iconUrl;
	}

	public String getTitle() {
		return title;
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

	public void a(a listener) {
		this.listener = listener;
	}

	public void a(View view, List clickableViews) {
		for (Iterator i = clickableViews.iterator(); i.hasNext();) {
			((View) i.next()).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onAdClicked(x.this);
					}
				}
			});
		}
	}
}
