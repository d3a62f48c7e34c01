/*
 * Looks up resource ids by name and type in the application's own package through one shared
 * instance that keeps the application context. Each public getter fixes the resource type.
 */
package com.mobvista.msdk.core.util;

import android.content.Context;

/**
 * Finds the library's resources by name, in the package of the app that holds them.
 */
public final class WallResources {
	private static WallResources instance;
	private final Context context;

	private WallResources(Context context) {
		this.context = context;
	}

	public static synchronized WallResources getInstance(Context context) {
		if (instance == null) {
			instance = new WallResources(context.getApplicationContext());
		}
		return instance;
	}

	private int get(String name, String type) {
		// getIdentifier returns 0 when no resource of that name and type exists, so callers get 0
		// for a missing name.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public int getLayout(String name) {
		return get(name, "layout");
	}

	public int getId(String name) {
		return get(name, "id");
	}

	public int getDrawable(String name) {
		return get(name, "drawable");
	}

	public int getColor(String name) {
		return get(name, "color");
	}

	public int getString(String name) {
		return get(name, "string");
	}
}
