/*
 * Keeps the kitchen, receipt and waiter app aliases in the ALIAS_MASTER table. One ContentValues
 * builder feeds both insert and update, so both write the same columns. One cursor loop turns
 * query results back into AliasData. Updates and deletes match on the server ALIAS_ID. Reads
 * return every row, or one object type sorted by label, or that type keyed by label. Every
 * statement runs on the shared RestaurantAppDataBase.getDatabase() connection.
 */
package com.elvania.pos.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.pos.common.vo.AliasData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Local copy of the kitchen, receipt and waiter app aliases. ALIAS_ID is the server key, _id the
 * local one.
 */
public class AliasDBHandler extends CommonDBHandler {

	public static final String TABLE_NAME = "ALIAS_MASTER";
	/**
	 * CREATED_TIME is declared LONG, which under SQLite's type affinity rules gives it NUMERIC
	 * affinity, so epoch milliseconds are kept as integers.
	 */
	private static final String TABLE_DDL = "CREATE TABLE " + TABLE_NAME + " ("
			+ "_id					INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "ALIAS_ID				INTEGER,"
			+ "RESTAURANT_ID		INTEGER,"
			+ "OBJECT_TYPE			TEXT,"
			+ "LABEL				TEXT,"
			+ "KITCHEN_ALIAS		TEXT,"
			+ "RECEIPT_ALIAS		TEXT,"
			+ "WAITER_APP_ALIAS		TEXT,"
			+ "CREATED_TIME			LONG)";

	/**
	 * The constructor is package-private, so only classes in this db package can create the
	 * handler.
	 */
	AliasDBHandler(Context context) {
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
	 * _id is never put, so SQLite assigns it on insert and an update leaves it unchanged.
	 */
	private ContentValues getContentValues(AliasData data) {
		ContentValues cv = new ContentValues();
		cv.put("ALIAS_ID", data.getAliasId());
		cv.put("RESTAURANT_ID", data.getRestaurantId());
		cv.put("OBJECT_TYPE", data.getObjectType());
		cv.put("LABEL", data.getLabel());
		cv.put("KITCHEN_ALIAS", data.getKitchenAlias());
		cv.put("RECEIPT_ALIAS", data.getReceiptAlias());
		cv.put("WAITER_APP_ALIAS", data.getWaiterAppAlias());
		cv.put("CREATED_TIME", data.getCreatedTime());
		return cv;
	}

	public int createRecord(AliasData data) {
		return createRecord(TABLE_NAME, getContentValues(data));
	}

	/**
	 * Keyed on the server ALIAS_ID. Returns the rows changed, 0 when the alias is not stored yet.
	 */
	public int updateAliasRecord(AliasData data) {
		// The whole row is rewritten, ALIAS_ID included. If several local rows share one ALIAS_ID,
		// all of them are overwritten.
		return RestaurantAppDataBase.getDatabase().update(TABLE_NAME, getContentValues(data), "ALIAS_ID=?",
				new String[] { String.valueOf(data.getAliasId()) });
	}

	/**
	 * Drops the row count, so a caller of this method cannot tell that the alias was missing.
	 */
	public void updateRecord(AliasData data) {
		updateAliasRecord(data);
	}

	public void deleteAliasRecord(int aliasId) {
		RestaurantAppDataBase.getDatabase().delete(TABLE_NAME, "ALIAS_ID=?", new String[] { String.valueOf(aliasId) });
	}

	public void deleteAliasByIds(String aliasIds) {
		deleteByIds(TABLE_NAME, "ALIAS_ID", aliasIds);
	}

	public void deleteAliasDatabase() {
		deleteRecord(TABLE_NAME);
	}

	/**
	 * Hands the ALIAS_ID column to the shared getIdSet, so the set holds server ids, not local _id
	 * values.
	 */
	public Set<Integer> getCurrentAliasIds() {
		return getIdSet(TABLE_NAME, "ALIAS_ID");
	}

	public ArrayList<AliasData> getAllAliasList() {
		// There is no ORDER BY, so the rows come back in whatever order SQLite returns them.
		return getAliasList("SELECT * FROM " + TABLE_NAME, null);
	}

	public ArrayList<AliasData> getAliasList(String objectType) {
		// objectType is bound as an argument rather than spliced into the SQL. The LABEL ordering
		// is the order getAliasMap walks.
		return getAliasList("SELECT * FROM " + TABLE_NAME + " WHERE OBJECT_TYPE=? ORDER BY LABEL", new String[] { objectType });
	}

	/**
	 * Aliases of the object type keyed by their label, the name they stand for.
	 */
	public Map<String, AliasData> getAliasMap(String objectType) {
		// When two aliases share a label, the later row replaces the earlier one. For example, two
		// rows labelled "Burger" leave one map entry. A null label becomes the HashMap's null key.
		Map<String, AliasData> aliasMap = new HashMap<String, AliasData>();
		for (AliasData data : getAliasList(objectType)) {
			aliasMap.put(data.getLabel(), data);
		}
		return aliasMap;
	}

	/**
	 * Both callers select *, so every getColumnIndex lookup below finds its column.
	 */
	private ArrayList<AliasData> getAliasList(String query, String[] args) {
		Cursor cursor = null;
		ArrayList<AliasData> list = new ArrayList<AliasData>();
		try {
			cursor = RestaurantAppDataBase.getDatabase().rawQuery(query, args);
			while (cursor.moveToNext()) {
				AliasData data = new AliasData();
				// The local _id goes to appId, kept apart from the server aliasId.
				data.setAppId(cursor.getInt(cursor.getColumnIndex("_id")));
				data.setAliasId(cursor.getInt(cursor.getColumnIndex("ALIAS_ID")));
				data.setRestaurantId(cursor.getInt(cursor.getColumnIndex("RESTAURANT_ID")));
				data.setObjectType(cursor.getString(cursor.getColumnIndex("OBJECT_TYPE")));
				data.setLabel(cursor.getString(cursor.getColumnIndex("LABEL")));
				data.setKitchenAlias(cursor.getString(cursor.getColumnIndex("KITCHEN_ALIAS")));
				data.setReceiptAlias(cursor.getString(cursor.getColumnIndex("RECEIPT_ALIAS")));
				data.setWaiterAppAlias(cursor.getString(cursor.getColumnIndex("WAITER_APP_ALIAS")));
				data.setCreatedTime(cursor.getLong(cursor.getColumnIndex("CREATED_TIME")));
				list.add(data);
			}
		} finally {
			// Runs in finally, so the cursor is released even when a read throws. It is still null
			// if rawQuery itself failed.
			releaseResoruces(cursor);
		}
		return list;
	}
}
