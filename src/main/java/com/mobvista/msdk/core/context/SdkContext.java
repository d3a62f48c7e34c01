package com.mobvista.msdk.core.context;

import android.content.Context;

/**
 * The app's context and app id, given once by the app.
 */
public final class SdkContext {
	private static final SdkContext instance = new SdkContext();
	private Context context;
	private String appId;

	private SdkContext() {
	}

	public static SdkContext getInstance() {
		return instance;
	}

	public void init(Context context, String appId) {
		this.context = context;
		this.appId = appId;
	}

	public Context getContext() {
		return context;
	}

	public String getAppId() {
		return appId;
	}
}
