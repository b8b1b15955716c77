/*
 * Keeps station records (server STATION_ID, name, description and creation time) in
 * STATION_MASTER. It serves them as a map keyed by station id, a list sorted by id, a list or set
 * of ids, single lookups, or one comma-joined name string. Each row has two keys, the local _id
 * and the STATION_ID, and the two update methods differ only in which one they match. Reads build
 * one StationData per row through the private getStationData(Cursor) and release the cursor with
 * releaseResoruces in a finally block.
 */
package com.elvania.pos.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.pos.common.vo.StationData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class StationDBHandler extends CommonDBHandler {

	public static final String TABLE_NAME = "STATION_MASTER";
    Context context;

    public static final String TABLE_DDL = "CREATE TABLE "+TABLE_NAME+" (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
    		"STATION_ID INTEGER," +
    		"STATION_NAME TEXT," +
    		"CREATED_TIME LONG," +
    		"STATION_DESC TEXT" +
    		")";

    
	StationDBHandler(Context context) {
		super(context);
	}

	public void onCreate(SQLiteDatabase _db) {
		_db.execSQL(TABLE_DDL);
	}
	
	/**
	 * Makes no schema change for any version step.
	 */
	public void onUpgrade(SQLiteDatabase _db, int oldVersion,
			int newVersion) {
		
	}

	public int createStationEntry(StationData stationData) {
		ContentValues cValues = new ContentValues();
		cValues.put("STATION_ID", stationData.getStationId());
		cValues.put("CREATED_TIME", stationData.getCreatedTime());
		cValues.put("STATION_NAME", stationData.getStationName());
		cValues.put("STATION_DESC", stationData.getStationDesc());
		return super.createRecord(TABLE_NAME, cValues);
	}

	/**
	 * Matches on STATION_ID, so every row sharing that server id is overwritten; returns the count
	 * of rows changed.
	 */
	public int updateRecordByServerId(StationData stationData) {
		ContentValues cValues = new ContentValues();
		cValues.put("STATION_ID", stationData.getStationId());
		cValues.put("CREATED_TIME", stationData.getCreatedTime());
		cValues.put("STATION_NAME", stationData.getStationName());
		cValues.put("STATION_DESC", stationData.getStationDesc());
		SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		return db.update(TABLE_NAME, cValues, "STATION_ID="+stationData.getStationId(), null);
	}

	/**
	 * Matches on the local _id from getAppStationId instead, so at most one row changes because
	 * _id is the primary key.
	 */
	public int updateStation(StationData stationData) {
		ContentValues cValues = new ContentValues();
		cValues.put("STATION_ID", stationData.getStationId());
		cValues.put("CREATED_TIME", stationData.getCreatedTime());
		cValues.put("STATION_NAME", stationData.getStationName());
		cValues.put("STATION_DESC", stationData.getStationDesc());
		SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		return db.update(TABLE_NAME, cValues, "_id="+stationData.getAppStationId(), null);
	}

	
	/**
	 * Keyed by STATION_ID: if two rows share an id, the row read last replaces the earlier entry.
	 * The query has no ORDER BY, so SQLite decides which row that is.
	 */
	public Map<Integer, StationData> getStationListMap() {
		Map<Integer, StationData> dataMap = new HashMap<Integer, StationData>();
		Cursor cursor = null;
		try {
			String sql = "SELECT * FROM " + TABLE_NAME;
			SQLiteDatabase db= RestaurantAppDataBase.getDatabase();
			cursor = db.rawQuery(sql, null);
			if(cursor.moveToFirst()) {
				do {
					StationData stationData = getStationData(cursor);
					dataMap.put(stationData.getStationId(), stationData);
				} while(cursor.moveToNext());
			}
		} finally {
			releaseResoruces(cursor);
		}
		return dataMap;
	}
	
	/**
	 * stationIds is a comma-separated list pasted into the IN clause. Names are joined with ", "
	 * in query order: ids "2,5" whose names are Grill and Bar give "Grill, Bar". When nothing
	 * matches, the result is "".
	 */
	public String getStationNames(String stationIds) {
		StringBuilder stInNames = null;
		Cursor cursor = null;
		try {
			String sql = "SELECT STATION_NAME FROM " + TABLE_NAME
			       +" WHERE STATION_ID IN (" + stationIds + ")";
			SQLiteDatabase db= RestaurantAppDataBase.getDatabase();
			cursor = db.rawQuery(sql, null);
			if(cursor.moveToFirst()) {
				do {
					// The builder is created on the first row, so no separator comes before the
					// first name.
					if(stInNames==null) {
						stInNames = new StringBuilder();
						stInNames.append(cursor.getString(0));
					} else {
						stInNames.append(", ").append(cursor.getString(0));
					}
				} while(cursor.moveToNext());
			}
		} finally {
			releaseResoruces(cursor);
		}
		if(stInNames != null) {
			return stInNames.toString();
		} else {
			return "";
		}
	}
	
	
	public ArrayList<StationData> getAllStationList() {
		ArrayList<StationData> dataList = new ArrayList<StationData>();
		Cursor cursor = null;
		try {
			String sql = "SELECT * FROM " + TABLE_NAME;
			sql += " ORDER BY STATION_ID ASC";
			SQLiteDatabase db= RestaurantAppDataBase.getDatabase();
			cursor = db.rawQuery(sql, null);
			if(cursor.moveToFirst()) {
				do {
					StationData stationData = getStationData(cursor);
					dataList.add(stationData);
				} while(cursor.moveToNext());
			}
		} finally {
			releaseResoruces(cursor);
		}
		return dataList;
	}
	
	public ArrayList<String> getStationIdList() {
		ArrayList<String> dataList = new ArrayList<String>();
		Cursor cursor = null;
		try {
			// DISTINCT drops repeated ids, and each id is returned as its decimal string, so 12
			// becomes "12".
			String sql = "SELECT DISTINCT STATION_ID FROM " + TABLE_NAME;
			SQLiteDatabase db= RestaurantAppDataBase.getDatabase();
			cursor = db.rawQuery(sql, null);
			if(cursor.moveToFirst()) {
				do {
					int objValue = cursor.getInt(cursor.getColumnIndex("STATION_ID"));
					dataList.add(String.valueOf(objValue));
				} while(cursor.moveToNext());
			}
		} finally {
			releaseResoruces(cursor);
		}
		return dataList;
	}

	/**
	 * Returns the first row with the given STATION_ID, or null when none matches.
	 */
	public StationData getStationData(int stationId) {
		StationData stationData = null;
		Cursor cursor = null;
		try {
			String sql = "SELECT * FROM " + TABLE_NAME
					+ " WHERE STATION_ID = " + stationId;
	
			SQLiteDatabase db= RestaurantAppDataBase.getDatabase();
			cursor = db.rawQuery(sql, null);
			if(cursor.moveToFirst()) {
				stationData = getStationData(cursor);
			}
		} finally {
			releaseResoruces(cursor);
		}
		return stationData;
	}

	/**
	 * Returns true when the table holds at least one row; the finally block still releases the
	 * cursor after the return value has been computed.
	 */
	public boolean isStationSetupExists() {
		Cursor cursor = null;
		try {
			String sql = "SELECT * FROM " + TABLE_NAME;
			SQLiteDatabase db= RestaurantAppDataBase.getDatabase();
			cursor = db.rawQuery(sql, null);
			return cursor.moveToFirst();
		} finally {
			releaseResoruces(cursor);
		}
	}
	
	
	private StationData getStationData(Cursor cursor) {
		StationData data = new StationData();
		data.setAppStationId(cursor.getInt(cursor.getColumnIndex("_id")));
        data.setStationId(cursor.getInt(cursor.getColumnIndex("STATION_ID")));
        data.setCreatedTime(cursor.getLong(cursor.getColumnIndex("CREATED_TIME")));
        data.setStationName(cursor.getString(cursor.getColumnIndex("STATION_NAME")));
        data.setStationDesc(cursor.getString(cursor.getColumnIndex("STATION_DESC")));
		return data;
	}
	
	public void deleteStationDatabase() {
		deleteRecord(TABLE_NAME);
	}
	public void deleteStation(int stationId) {
		SQLiteDatabase db= RestaurantAppDataBase.getDatabase();
		db.delete(TABLE_NAME, "STATION_ID="+stationId, null);
	}
	
	/**
	 * Looks up the row whose STATION_NAME is exactly 'DNP' and copies its id, time, name and
	 * description into a new StationData; returns null when there is no such row.
	 */
	public StationData getDoNotPrintStation() {
		StationData stationData = null;
		Cursor cursor = null;
		try {
			String sql = "SELECT * FROM " + TABLE_NAME
					+ " WHERE  STATION_NAME= 'DNP'";
	
			SQLiteDatabase db= RestaurantAppDataBase.getDatabase();
			cursor = db.rawQuery(sql, null);
			if(cursor.moveToFirst()) {
				stationData = new StationData();
				stationData.setStationId(cursor.getInt(cursor.getColumnIndex("STATION_ID")));
		        stationData.setCreatedTime(cursor.getLong(cursor.getColumnIndex("CREATED_TIME")));
		        stationData.setStationName(cursor.getString(cursor.getColumnIndex("STATION_NAME")));
		        stationData.setStationDesc(cursor.getString(cursor.getColumnIndex("STATION_DESC")));
			}
		} finally {
			releaseResoruces(cursor);
		}
		return stationData;
	}
	
	/**
	 * Returns the same ids as getStationIdList, but as integers in a set, so repeats collapse.
	 */
	public Set<Integer> getCurrentStationIds() {
		Set<Integer> currentIds = new HashSet<Integer>();
		Cursor cursor = null;
		SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		try {
			String sql = "SELECT STATION_ID FROM "+ TABLE_NAME;
			cursor = db.rawQuery(sql,null);
			if(cursor.moveToFirst()) {
				do {
					currentIds.add(cursor.getInt(0));
				} while (cursor.moveToNext());
			}
		} finally {
			releaseResoruces(cursor);
		}
		return currentIds;
	}
	
	/**
	 * table_ids is pasted into the IN clause as it stands, so it must be a comma-separated list of
	 * ids such as "1,4".
	 */
	public void deleteStationByIds(String table_ids ) {
		SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		db.delete( TABLE_NAME, "STATION_ID IN ("+table_ids+")", null);
	}
	
}
