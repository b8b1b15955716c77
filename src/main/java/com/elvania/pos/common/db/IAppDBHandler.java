/*
 * Schema callbacks an implementer supplies: creating tables and upgrading older versions.
 */
package com.elvania.pos.common.db;

import android.database.sqlite.SQLiteDatabase;

public interface IAppDBHandler {

	void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
	void onCreate(SQLiteDatabase db);
}
