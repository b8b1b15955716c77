/*
 * Keeps the restaurant's table layout in RESTAURANT_TABLE_MASTER and answers lookups on it.
 * getContentValues maps a RestaurantTableData to columns for inserts and for updates keyed on
 * either the app id (_id) or the server id (RESTAURANT_TABLE_ID). Every read goes through getList,
 * which runs a query on the shared database and maps all rows back. Deletes, the id set and the
 * last modified time are handed to inherited helpers along with this table's name and the column
 * to match.
 */
package com.elvania.pos.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.pos.common.vo.RestaurantTableData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * The restaurant's tables. RESTAURANT_TABLE_ID is the server id that orders carry; _id is the app
 * table id.
 */
public class RestaurantTableDBHandler extends CommonDBHandler {

	public static final String TABLE_NAME = "RESTAURANT_TABLE_MASTER";
	private static final String TABLE_DDL = "CREATE TABLE " + TABLE_NAME + " ("
			+ "_id						INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "RESTAURANT_TABLE_ID		INTEGER,"
			+ "RESTAURANT_ID			INTEGER,"
			+ "REST_AREA_ID				INTEGER,"
			+ "TABLE_NO					TEXT,"
			+ "TABLE_DESC				TEXT,"
			+ "CAPACITY					INTEGER,"
			+ "ADDITIONAL_CAPACITY		INTEGER,"
			+ "BOOKING_SEQUENCE			INTEGER,"
			+ "CREATED_TIME				LONG,"
			+ "LAST_MODIFIED_TIME		LONG)";

	RestaurantTableDBHandler(Context context) {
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
	 * _id is not included, so neither update path can change it and each insert gets a fresh
	 * autoincrement value.
	 */
	private ContentValues getContentValues(RestaurantTableData data) {
		ContentValues cv = new ContentValues();
		cv.put("RESTAURANT_TABLE_ID", data.getRestaurantTableId());
		cv.put("RESTAURANT_ID", data.getRestaurantId());
		cv.put("REST_AREA_ID", data.getRestAreaId());
		cv.put("TABLE_NO", data.getTableNo());
		cv.put("TABLE_DESC", data.getTableDesc());
		cv.put("CAPACITY", data.getCapacity());
		cv.put("ADDITIONAL_CAPACITY", data.getAdditionalCapacity());
		cv.put("BOOKING_SEQUENCE", data.getBookingSequence());
		cv.put("CREATED_TIME", data.getCreatedTime());
		cv.put("LAST_MODIFIED_TIME", data.getLastModifiedTime());
		return cv;
	}

	/**
	 * Returns the new app table id.
	 */
	public int createRestaurantTableRecord(RestaurantTableData data) {
		return createRecord(TABLE_NAME, getContentValues(data));
	}

	public void updateRecord(RestaurantTableData data) {
		RestaurantAppDataBase.getDatabase().update(TABLE_NAME, getContentValues(data), "_id=?",
				new String[] { String.valueOf(data.getAppTableId()) });
	}

	/**
	 * Returns 0 when the table is not stored yet.
	 */
	public int updateRecordByServerId(RestaurantTableData data) {
		// Matches on the server id, so every stored row carrying that RESTAURANT_TABLE_ID is
		// overwritten with the same values.
		return RestaurantAppDataBase.getDatabase().update(TABLE_NAME, getContentValues(data), "RESTAURANT_TABLE_ID=?",
				new String[] { String.valueOf(data.getRestaurantTableId()) });
	}

	public void deleteRestaurantTables() {
		deleteRecord(TABLE_NAME);
	}

	public void deleteTables(String restaurantTableIds) {
		deleteByIds(TABLE_NAME, "RESTAURANT_TABLE_ID", restaurantTableIds);
	}

	public void deleteTablesByIds(String restaurantTableIds) {
		deleteByIds(TABLE_NAME, "RESTAURANT_TABLE_ID", restaurantTableIds);
	}

	/**
	 * Matches REST_AREA_ID rather than the table id, so removing an area removes all of its
	 * tables.
	 */
	public void deleteTables4Areas(String restAreaIds) {
		deleteByIds(TABLE_NAME, "REST_AREA_ID", restAreaIds);
	}

	public Set<Integer> getCurrentTableIds() {
		return getIdSet(TABLE_NAME, "RESTAURANT_TABLE_ID");
	}

	public long getLastModifiedTime(int restaurantId) {
		return getLastModifiedTime(restaurantId, TABLE_NAME);
	}

	/**
	 * Loads and maps every row just to test whether there is one; the answer is false only for an
	 * empty table.
	 */
	public boolean isTableSetupExists() {
		return !getAllRestaurantTableList().isEmpty();
	}

	public ArrayList<RestaurantTableData> getAllRestaurantTableList() {
		return getList("SELECT * FROM " + TABLE_NAME, null);
	}

	/**
	 * The restaurant's tables of the area, or of every area when restAreaId is 0, in booking
	 * sequence; grouped by area first when groupByArea is set.
	 */
	public ArrayList<RestaurantTableData> getRestaurantTableList(int restaurantId, int restAreaId, boolean groupByArea) {
		String query = "SELECT * FROM " + TABLE_NAME + " WHERE RESTAURANT_ID=?";
		String[] args = { String.valueOf(restaurantId) };
		// A second placeholder needs a second argument, so args is rebuilt rather than appended
		// to. For restaurantId 7, area 2 and groupByArea set, the query ends "AND REST_AREA_ID=?
		// ORDER BY REST_AREA_ID, BOOKING_SEQUENCE" with args {"7", "2"}.
		if (restAreaId > 0) {
			query += " AND REST_AREA_ID=?";
			args = new String[] { String.valueOf(restaurantId), String.valueOf(restAreaId) };
		}
		query += groupByArea ? " ORDER BY REST_AREA_ID, BOOKING_SEQUENCE" : " ORDER BY BOOKING_SEQUENCE";
		return getList(query, args);
	}

	/**
	 * Returns null when the table is not stored.
	 */
	public RestaurantTableData getRestaurantTableData(int restaurantTableId) {
		ArrayList<RestaurantTableData> list = getList("SELECT * FROM " + TABLE_NAME + " WHERE RESTAURANT_TABLE_ID=?",
				new String[] { String.valueOf(restaurantTableId) });
		// Only the first match is returned; with no ORDER BY, which row that is when a server id
		// is stored twice is left to SQLite.
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * The table number of the table id an order carries; "" when the table is not stored.
	 */
	public String getRestaurantTableName(int restaurantTableId) {
		RestaurantTableData data = getRestaurantTableData(restaurantTableId);
		return data == null ? "" : data.getTableNo();
	}

	/**
	 * Table numbers by table id, of the restaurant or of all when restaurantId is 0.
	 */
	public HashMap<Integer, String> getTableMap(int restaurantId) {
		HashMap<Integer, String> map = new HashMap<Integer, String>();
		// Server table ids are the keys, so if two rows share one, the row read later overwrites
		// the earlier table number.
		ArrayList<RestaurantTableData> list = restaurantId > 0 ? getList("SELECT * FROM " + TABLE_NAME + " WHERE RESTAURANT_ID=?",
				new String[] { String.valueOf(restaurantId) }) : getAllRestaurantTableList();
		for (RestaurantTableData data : list) {
			map.put(data.getRestaurantTableId(), data.getTableNo());
		}
		return map;
	}

	/**
	 * Used by every read in this class: query and args go to rawQuery unchanged, args may be null
	 * when the query has no placeholders, and the cursor is released in finally even when mapping
	 * fails.
	 */
	private ArrayList<RestaurantTableData> getList(String query, String[] args) {
		Cursor c = null;
		ArrayList<RestaurantTableData> list = new ArrayList<RestaurantTableData>();
		try {
			c = RestaurantAppDataBase.getDatabase().rawQuery(query, args);
			while (c.moveToNext()) {
				RestaurantTableData data = new RestaurantTableData();
				// _id is kept as the app table id, which updateRecord matches on.
				data.setAppTableId(c.getInt(c.getColumnIndex("_id")));
				data.setRestaurantTableId(c.getInt(c.getColumnIndex("RESTAURANT_TABLE_ID")));
				data.setRestaurantId(c.getInt(c.getColumnIndex("RESTAURANT_ID")));
				data.setRestAreaId(c.getInt(c.getColumnIndex("REST_AREA_ID")));
				data.setTableNo(c.getString(c.getColumnIndex("TABLE_NO")));
				data.setTableDesc(c.getString(c.getColumnIndex("TABLE_DESC")));
				data.setCapacity(c.getInt(c.getColumnIndex("CAPACITY")));
				data.setAdditionalCapacity(c.getInt(c.getColumnIndex("ADDITIONAL_CAPACITY")));
				data.setBookingSequence(c.getInt(c.getColumnIndex("BOOKING_SEQUENCE")));
				data.setCreatedTime(c.getLong(c.getColumnIndex("CREATED_TIME")));
				data.setLastModifiedTime(c.getLong(c.getColumnIndex("LAST_MODIFIED_TIME")));
				list.add(data);
			}
		} finally {
			releaseResoruces(c);
		}
		return list;
	}
}
