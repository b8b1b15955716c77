package com.elvania.pos.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * The selected restaurant's details are kept in the app state and app config, so this handler
 * has no table of its own.
 */
public class RestaurantDBHandler extends CommonDBHandler {

	RestaurantDBHandler(Context context) {
		super(context);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
