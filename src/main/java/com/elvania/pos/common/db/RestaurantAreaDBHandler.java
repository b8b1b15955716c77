/*
 * Keeps restaurant areas in a local SQLite table and returns them as RestaurantAreaData lists, id
 * sets, or header entries for table listings. Writes build ContentValues from the data object.
 * Reads run raw SQL on the shared RestaurantAppDataBase connection and release each cursor in a
 * finally block. Each row has both a local autoincrement _id and a RESTAURANT_AREA_ID, and each
 * update or delete keys on one of the two.
 */
package com.elvania.pos.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.pos.common.vo.RestaurantAreaData;
import com.elvania.pos.common.vo.RestaurantTableData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class RestaurantAreaDBHandler extends CommonDBHandler {
	public static final String TABLE_NAME = "RESTAURANT_AREA_MASTER";
	/**
	 * Column names here must match the string keys used in the ContentValues and cursor lookups
	 * below.
	 */
	private static final String TABLE_DDL = 
		"CREATE TABLE " + TABLE_NAME + 
			" (_id \t\t\t\t\t\t\tINTEGER PRIMARY KEY AUTOINCREMENT," +
			"RESTAURANT_AREA_ID \t\t\tINTEGER," + 
			"RESTAURANT_ID \t\t\t\tINTEGER," + 
			"AREA_NAME \t\t\t\t\tTEXT," + 
			"AREA_DESCRIPTION \t\t\tTEXT," + 
			"IMAGE_NAME \t\t\t        TEXT," + 
			"LAST_MODIFIED_TIME \t\t\tLONG)";


	RestaurantAreaDBHandler(Context context) {
		super(context);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(TABLE_DDL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only upgrades from below DB_VERSION_1016 create the table. The DDL has no IF NOT EXISTS,
		// so running it on a database that already holds the table would throw.
		if (oldVersion < DB_VERSION_1016) {
			db.execSQL(TABLE_DDL);
		}
	}

	/**
	 * Every column except _id is filled, and SQLite assigns _id; the int returned comes straight
	 * from the inherited createRecord.
	 */
	public int createRecord(RestaurantAreaData obj) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("RESTAURANT_AREA_ID", obj.getRestaurantAreaId());
		initialValues.put("RESTAURANT_ID", obj.getRestaurantId());
		initialValues.put("AREA_NAME", obj.getAreaName());
		initialValues.put("AREA_DESCRIPTION", obj.getAreaDescription());
		initialValues.put("IMAGE_NAME", obj.getImageName());
		initialValues.put("LAST_MODIFIED_TIME", obj.getLastModifiedTime());
	
		return createRecord(TABLE_NAME, initialValues);
	}

	/**
	 * Matches the row by its local _id (appAreaId) and rewrites only name, description, image and
	 * timestamp. Returns the number of rows changed, which is 0 when no row has that _id.
	 */
	public int updateRecord(RestaurantAreaData obj) {
		ContentValues args = new ContentValues();
		args.put("AREA_NAME", obj.getAreaName());
		args.put("AREA_DESCRIPTION", obj.getAreaDescription());
		args.put("IMAGE_NAME", obj.getImageName());
		args.put("LAST_MODIFIED_TIME", obj.getLastModifiedTime());

		return RestaurantAppDataBase.getDatabase().update(TABLE_NAME, args, "_id=" + obj.getAppAreaId(), null);
	}	
	/**
	 * Writes the same columns as updateRecord, but keys on RESTAURANT_AREA_ID, so every local row
	 * sharing that id is changed.
	 */
	public int updateRecordByServerId(RestaurantAreaData obj) {
		ContentValues args = new ContentValues();
		args.put("AREA_NAME", obj.getAreaName());
		args.put("AREA_DESCRIPTION", obj.getAreaDescription());
		args.put("IMAGE_NAME", obj.getImageName());
		args.put("LAST_MODIFIED_TIME", obj.getLastModifiedTime());

		return RestaurantAppDataBase.getDatabase().update(TABLE_NAME, args, "RESTAURANT_AREA_ID" + "=" + obj.getRestaurantAreaId(), null);
	}	

	/**
	 * Returns an empty list, never null, when the table has no rows.
	 */
	public ArrayList<RestaurantAreaData> getAllRestAreaList() {
		Cursor cursor = null;
		ArrayList<RestaurantAreaData> tableList = new ArrayList<RestaurantAreaData>();
		try {
			String query = "SELECT * FROM " + TABLE_NAME;
			cursor = RestaurantAppDataBase.getDatabase().rawQuery(query, null);
			if (cursor.moveToFirst()) {
				do {
					tableList.add(getRestTableObj(cursor));
				} while (cursor.moveToNext());
			}

			return tableList;
		} finally {
			releaseResoruces(cursor);
		}
	}

	public void deleteAllAreas() {
		deleteRecord(TABLE_NAME);
	}

	/**
	 * idList is placed verbatim inside IN (...), so it must be a comma-separated list of ids such
	 * as "3,7,9".
	 */
	public void deleteAreas(String idList) {
		RestaurantAppDataBase.getDatabase().delete(TABLE_NAME, "RESTAURANT_AREA_ID" + " IN (" + idList + ")", null);
	}

	public long getLastModifiedTime(int menuId) {
		return getLastModifiedTime(menuId, TABLE_NAME);
	}

	/**
	 * Columns are looked up by name, so the column order of SELECT * does not matter.
	 */
	private RestaurantAreaData getRestTableObj(Cursor cursor) {
		RestaurantAreaData tableObj = new RestaurantAreaData();
		tableObj.setAppAreaId(cursor.getInt(cursor.getColumnIndex("_id")));
		tableObj.setRestaurantAreaId(cursor.getInt(cursor.getColumnIndex("RESTAURANT_AREA_ID")));
		tableObj.setRestaurantId(cursor.getInt(cursor.getColumnIndex("RESTAURANT_ID")));
		tableObj.setAreaName(cursor.getString(cursor.getColumnIndex("AREA_NAME")));
		tableObj.setAreaDescription(cursor.getString(cursor.getColumnIndex("AREA_DESCRIPTION")));
		tableObj.setImageName(cursor.getString(cursor.getColumnIndex("IMAGE_NAME")));
		tableObj.setLastModifiedTime(cursor.getLong(cursor.getColumnIndex("LAST_MODIFIED_TIME")));

		return tableObj;
	}
	

	/**
	 * Builds one header entry per area of the given restaurant, keyed by RESTAURANT_AREA_ID. Each
	 * header gets a fresh appTableId so it cannot collide with real table rows. For example, if
	 * the highest table _id is 40, the first area gets 41 and the next gets 42.
	 */
	public HashMap<Integer, RestaurantTableData> getRestAreaMap(int facilityId) {		
		Cursor cursor = null;
		HashMap<Integer, RestaurantTableData> tableMap = new HashMap<Integer, RestaurantTableData>();
		int index = 0;     
		try {
			// Area header rows get app ids starting above the highest table _id
			String query = "SELECT MAX(_id) FROM " + "RESTAURANT_TABLE_MASTER";
			cursor = RestaurantAppDataBase.getDatabase().rawQuery(query, null);
			if (cursor.moveToFirst()) {
				// An aggregate query returns exactly one row, so moveToFirst succeeds, and the + 1
				// starts numbering above the current maximum.
				index = cursor.getInt(0) + 1;
			}
			// The first cursor must be closed here because the variable is reassigned next, and
			// the finally block only sees the second cursor.
			releaseResoruces(cursor);

			StringBuffer sb = new StringBuffer();
			sb.append("SELECT ").append("RESTAURANT_AREA_ID").append(", ").append("AREA_NAME")
				.append(" FROM ").append(TABLE_NAME)
				.append(" WHERE 1=1 ")
				.append(" AND ").append("RESTAURANT_ID").append("=" ).append(facilityId);
			query = sb.toString();
			cursor = RestaurantAppDataBase.getDatabase().rawQuery(query, null);
			if (cursor.moveToFirst()) {
				do {
					RestaurantTableData tableObj = new RestaurantTableData();
					tableObj.setAppTableId(index++);
					tableObj.setAreaName(cursor.getString(1));
					tableObj.setAreaNameHeader(true);

					tableMap.put(cursor.getInt(0), tableObj);
				} while (cursor.moveToNext());
			}

			return tableMap;
		} finally {
			releaseResoruces(cursor);
		}
	}

	/**
	 * Because the result is a set, each RESTAURANT_AREA_ID appears once even if several rows share
	 * it.
	 */
	public Set<Integer> getCurrentRestAreaIds() {
		Cursor cursor = null;		
		Set<Integer> idSet = new HashSet<Integer>();
		try {
			String query = "SELECT "+ "RESTAURANT_AREA_ID" +" FROM " + TABLE_NAME;
			cursor = RestaurantAppDataBase.getDatabase().rawQuery(query, null);
			if (cursor.moveToFirst()) {
				do {
					idSet.add(cursor.getInt(0));
				} while (cursor.moveToNext());
			}

			return idSet;
		} finally {
			releaseResoruces(cursor);
		}
	}

	public void deleteRestAreaByIds(String idList) {
		RestaurantAppDataBase.getDatabase().delete(TABLE_NAME, "RESTAURANT_AREA_ID" + " IN (" + idList + ")", null);
	}
	
}
