/*
 * Tracks items still waiting to sync in UNSYNC_DATA_LOG_MASTER, with one row per order id, object
 * id and sync data type, plus a creation time. Callers add a row, then find or delete it by that
 * triple, test whether any row is pending, or fetch rows at least an hour old as judged by
 * DateUtil.getDiffInHour. The type is bound as a query argument, while the two ids are written
 * into the SQL text. Cursors are released through releaseResoruces in finally blocks.
 */
package com.elvania.pos.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.pos.common.util.DateUtil;
import com.elvania.pos.common.vo.UnSyncDataLog;

import java.util.ArrayList;
import java.util.Date;

public class UnSyncDataLogDBHandler extends CommonDBHandler {
	
	public static final String TABLE_NAME = "UNSYNC_DATA_LOG_MASTER";
    Context context;

    public static final String TABLE_DDL = "CREATE TABLE "+TABLE_NAME+" (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
    		"APP_ORDER_ID INTEGER," +
    		"SYNC_DATA_TYPE TEXT," +
    		"OBJECT_ID INTEGER," +
    		"CREATED_TIME LONG" +
    		
    		")";

	UnSyncDataLogDBHandler(Context context) {
		super(context);
	}

	public void onCreate(SQLiteDatabase _db) {
		
		_db.execSQL(TABLE_DDL);
	}
	
	public void onUpgrade(SQLiteDatabase _db, int oldVersion,
			int newVersion) {
		// Databases upgraded from below DB_VERSION_1042 gain the table here; later ones already
		// received it from onCreate.
		if(oldVersion < DB_VERSION_1042){
			_db.execSQL(TABLE_DDL);
		}		
	}

	public int createRecord(UnSyncDataLog unSyncDataLog){
		ContentValues cValues = new ContentValues();
		cValues.put("APP_ORDER_ID", unSyncDataLog.getAppOrderId());
		cValues.put("SYNC_DATA_TYPE", unSyncDataLog.getSyncDataType());
		cValues.put("OBJECT_ID", unSyncDataLog.getObjectId());
		cValues.put("CREATED_TIME",unSyncDataLog.getCreatedTime() );

		return super.createRecord(TABLE_NAME, cValues);
	}

	/**
	 * Matches on the local _id from getAppId, so at most one row changes; returns the number of
	 * rows updated.
	 */
	public int updateRecordByServerId(UnSyncDataLog unSyncDataLog){
		ContentValues cValues = new ContentValues();
		cValues.put("APP_ORDER_ID", unSyncDataLog.getAppOrderId());
		cValues.put("SYNC_DATA_TYPE", unSyncDataLog.getSyncDataType());
		cValues.put("OBJECT_ID", unSyncDataLog.getObjectId());
		cValues.put("CREATED_TIME", unSyncDataLog.getCreatedTime());
		SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		return db.update(TABLE_NAME, cValues, "_id="+unSyncDataLog.getAppId() , null);
	}
 
	/**
	 * Returns the first row matching all three keys, or null. String.valueOf turns a null type
	 * into the text "null", which matches only rows that store that text.
	 */
	public UnSyncDataLog getUnSyncDataLog(int orderAppId, int objectId,
			String syncDataType) {
		UnSyncDataLog unSyncDataLog = null;
		Cursor cursor = null;
		try {
			String sql = "SELECT * FROM " + TABLE_NAME + " WHERE 1=1 ";
			sql += " AND APP_ORDER_ID=" + orderAppId;
			sql += " AND OBJECT_ID=" + objectId;
			sql += " AND SYNC_DATA_TYPE=?";
	
			SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
			cursor = db.rawQuery(sql, new String[]{String.valueOf(syncDataType)});
			if (cursor.moveToFirst()) {
				unSyncDataLog = getUnSyncDataLogData(cursor);
			}
		} finally {
			releaseResoruces(cursor);
		}
		return unSyncDataLog;
	}
 
	/**
	 * Returns null, not an empty list, when the table is empty; when rows exist but none is old
	 * enough, it returns an empty list.
	 */
	public ArrayList<UnSyncDataLog> getUnSyncDataLog4MoreThn1Hrs() {
		ArrayList<UnSyncDataLog> unSyncDataLogList = null;
		Cursor cursor = null;
		try {

			String sql = "SELECT * FROM " + TABLE_NAME;
			SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
			cursor = db.rawQuery(sql, null);
			long createdTime = 0;
			if (cursor.moveToFirst()) {
				unSyncDataLogList = new ArrayList<UnSyncDataLog>();
				do {
					createdTime = cursor.getLong(cursor.getColumnIndex("CREATED_TIME"));
					// A row is kept when DateUtil.getDiffInHour reports at least 1 between now and
					// CREATED_TIME; the filter runs in Java, so every row of the table is read.
					if (DateUtil.getDiffInHour(new Date().getTime(),
							createdTime) >= 1) {
						unSyncDataLogList.add(getUnSyncDataLogData(cursor));
					}
				} while (cursor.moveToNext());
			}
		} finally {
			releaseResoruces(cursor);
		}
		return unSyncDataLogList;

	}
 
	/**
	 * Returns true as soon as one row exists, whatever its age or type.
	 */
	public boolean isUnSyncDataAvailable() {
		boolean unSyncDataAvaliable = false;
		Cursor cursor = null;
		try {
			String sql = "SELECT * FROM " + TABLE_NAME;
			SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
			cursor = db.rawQuery(sql, null);
			if (cursor.moveToFirst()) {
				unSyncDataAvaliable = true;
			}
		} finally {
			releaseResoruces(cursor);
		}
		return unSyncDataAvaliable;

	}
 
	private UnSyncDataLog getUnSyncDataLogData(Cursor cursor) {
		UnSyncDataLog logData = new UnSyncDataLog();
		logData.setAppId(cursor.getInt(cursor.getColumnIndex("_id")));
		logData.setAppOrderId(cursor.getInt(cursor.getColumnIndex("APP_ORDER_ID")));
		logData.setObjectId(cursor.getInt(cursor.getColumnIndex("OBJECT_ID")));
		logData.setCreatedTime(cursor.getLong(cursor.getColumnIndex("CREATED_TIME")));
		logData.setSyncDataType(cursor.getString(cursor.getColumnIndex("SYNC_DATA_TYPE")));
		return logData;
	}
 
	public int deleteUnSyncDataLog(int appOrderId, int objectId,
			String syncDataType) {
		SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		String where_clause = " APP_ORDER_ID="+appOrderId;
		where_clause += " AND OBJECT_ID="+objectId;
		where_clause +=" AND SYNC_DATA_TYPE=?";
		// Returns the number of rows removed for the triple; 0 means none matched.
		return db.delete(TABLE_NAME, where_clause, new String[]{String.valueOf(syncDataType)});

	}
 
	public int deleteAllRecords() {
		SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		// A null where clause deletes every row, and the return value is the number deleted.
		return db.delete(TABLE_NAME, null, null);
	}
}
