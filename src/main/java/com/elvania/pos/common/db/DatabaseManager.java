package com.elvania.pos.common.db;

import android.content.Context;

/**
 * The one shared RestaurantAppDataBase of the app. Every handler getter is the database's own.
 */
public class DatabaseManager extends RestaurantAppDataBase {

	private static DatabaseManager dbManager = null;

	private DatabaseManager(Context context) {
		super(context);
	}

	/**
	 * Opens the database on the first call. The application context is kept, so an activity
	 * passed in is not held after it ends.
	 */
	public static synchronized DatabaseManager getInstance(Context context) {
		if (dbManager == null) {
			dbManager = new DatabaseManager(context.getApplicationContext());
		}
		return dbManager;
	}
}
