package com.mobvista.msdk.config;

import org.json.JSONObject;

/**
 * The SDK settings saved for one app.
 */
public class SdkConfig {
	private final boolean checkRequired;

	public SdkConfig(JSONObject json) {
		checkRequired = json.optInt("check") == 1;
	}

	/** Whether the Facebook source needs the Facebook app installed. */
	public boolean isCheckRequired() {
		return checkRequired;
	}
}
