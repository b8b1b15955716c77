/*
 * Holds one login key per waiter in CONNECT_CODE_MASTER. createRecord stamps CREATED_TIME and
 * UPDATED_TIME with the same value. updateConnectCode, matched on WAITER_ID, replaces only the key
 * and UPDATED_TIME, so the creation time survives. Both lookups, by local _id or by waiter, share
 * one private query that returns the first matching row or null.
 */
package com.elvania.pos.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.pos.common.vo.ConnectCodeData;

/**
 * The login key behind each waiter's connect code, one row per waiter.
 */
public class ConnectCodeDBHandler extends CommonDBHandler {

	public static final String TABLE_NAME = "CONNECT_CODE_MASTER";
	private static final String TABLE_DDL = "CREATE TABLE " + TABLE_NAME + " ("
			+ "_id					INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "WAITER_ID			INTEGER,"
			+ "LOGIN_KEY			TEXT,"
			+ "CREATED_TIME			LONG,"
			+ "UPDATED_TIME			LONG)";

	ConnectCodeDBHandler(Context context) {
		super(context);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(TABLE_DDL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Nothing checks for an existing row of the waiter, so a second call for the same waiter adds
	 * a second row. updateConnectCode is the path that changes an existing row.
	 */
	public void createRecord(int waiterId, String loginKey, long time) {
		ContentValues cv = new ContentValues();
		cv.put("WAITER_ID", waiterId);
		cv.put("LOGIN_KEY", loginKey);
		cv.put("CREATED_TIME", time);
		cv.put("UPDATED_TIME", time);
		createRecord(TABLE_NAME, cv);
	}

	public void updateConnectCode(int waiterId, String loginKey, long time) {
		ContentValues cv = new ContentValues();
		cv.put("LOGIN_KEY", loginKey);
		cv.put("UPDATED_TIME", time);
		// A waiter with no row gets nothing; this never inserts.
		RestaurantAppDataBase.getDatabase().update(TABLE_NAME, cv, "WAITER_ID=?", new String[] { String.valueOf(waiterId) });
	}

	public int deleteAllRecords() {
		// Passing "1" instead of null as the where clause makes SQLiteDatabase.delete return the
		// number of rows removed.
		return RestaurantAppDataBase.getDatabase().delete(TABLE_NAME, "1", null);
	}

	/**
	 * By the local row id.
	 */
	public ConnectCodeData getConnectCode(int id) {
		return getConnectCode("_id=?", id);
	}

	public ConnectCodeData getConnectCode4Waiter(int waiterId) {
		return getConnectCode("WAITER_ID=?", waiterId);
	}

	private ConnectCodeData getConnectCode(String where, int id) {
		Cursor cursor = null;
		try {
			// where is concatenated into the SQL, but both callers pass fixed text; the id itself
			// is bound as an argument.
			cursor = RestaurantAppDataBase.getDatabase().rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE " + where,
					new String[] { String.valueOf(id) });
			// Only the first row is read. If a waiter has several rows, which one comes back
			// depends on SQLite's row order.
			if (cursor.moveToFirst()) {
				ConnectCodeData data = new ConnectCodeData();
				data.setAppId(cursor.getInt(cursor.getColumnIndex("_id")));
				data.setWaiterId(cursor.getInt(cursor.getColumnIndex("WAITER_ID")));
				data.setLoginKey(cursor.getString(cursor.getColumnIndex("LOGIN_KEY")));
				data.setCreatedTime(cursor.getLong(cursor.getColumnIndex("CREATED_TIME")));
				data.setUpdatedTime(cursor.getLong(cursor.getColumnIndex("UPDATED_TIME")));
				return data;
			}
		} finally {
			releaseResoruces(cursor);
		}
		return null;
	}
}
