/*
 * Opens the SQLite file "mobvista_wall.db" at schema version 1 and creates its single ad table on
 * first open; one helper is shared across the process.
 */
package com.mobvista.msdk.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database of the ad cache: one table of request mode, placement id and the ad's JSON.
 */
public class AdDbHelper extends SQLiteOpenHelper {
	public static final String TABLE_ADS = "wall_ads";
	private static AdDbHelper instance;

	private AdDbHelper(Context context) {
		super(context, "mobvista_wall.db", null, 1);
	}

	public static synchronized AdDbHelper getInstance(Context context) {
		if (instance == null) {
			// The application context is kept so that the shared helper does not hold on to an
			// activity.
			instance = new AdDbHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// _id grows with each insert, which AdDao uses as the save order.
		db.execSQL("CREATE TABLE " + TABLE_ADS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, request_mode INTEGER, placement_id TEXT, ad TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
