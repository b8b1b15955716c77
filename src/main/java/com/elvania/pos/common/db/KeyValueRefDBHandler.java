package com.elvania.pos.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.pos.common.vo.KeyValueRefData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * Reference lists sent by the server, such as payment sources ("PS") and online order sources
 * ("ORS"). Each row is one name/value pair of the list named by KEY_VALUE_REF_TYPE.
 */
public class KeyValueRefDBHandler extends CommonDBHandler {

	public static final String TABLE_NAME = "KEY_VALUE_REF_MASTER";
	private static final String TABLE_DDL = "CREATE TABLE " + TABLE_NAME + " ("
			+ "_id					INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "KEY_VALUE_REF_ID		INTEGER,"
			+ "KEY_VALUE_REF_TYPE	TEXT,"
			+ "NAME					TEXT,"
			+ "VALUE				TEXT,"
			+ "ENABLED				TEXT)";

	KeyValueRefDBHandler(Context context) {
		super(context);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(TABLE_DDL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private ContentValues getContentValues(KeyValueRefData data) {
		ContentValues cv = new ContentValues();
		cv.put("KEY_VALUE_REF_ID", data.getKeyValueRefId());
		cv.put("KEY_VALUE_REF_TYPE", data.getKeyValueRefType());
		cv.put("NAME", data.getName());
		cv.put("VALUE", data.getValue());
		cv.put("ENABLED", data.isEnabled() ? "Y" : "N");
		return cv;
	}

	public void createRecord(KeyValueRefData data) {
		createRecord(TABLE_NAME, getContentValues(data));
	}

	/**
	 * Keyed on the server KEY_VALUE_REF_ID; returns 0 when the row is not stored yet.
	 */
	public int updateRecord(KeyValueRefData data) {
		return RestaurantAppDataBase.getDatabase().update(TABLE_NAME, getContentValues(data), "KEY_VALUE_REF_ID=?",
				new String[] { String.valueOf(data.getKeyValueRefId()) });
	}

	public void deleteKeyValRefByIds(String ids) {
		deleteByIds(TABLE_NAME, "KEY_VALUE_REF_ID", ids);
	}

	public void deleteAllRecords() {
		deleteRecord(TABLE_NAME);
	}

	public Set<Integer> getCurrentKeyValueRefIds() {
		return getIdSet(TABLE_NAME, "KEY_VALUE_REF_ID");
	}

	public ArrayList<KeyValueRefData> getAllKeyValueRefData() {
		return getList("SELECT * FROM " + TABLE_NAME + " ORDER BY _id", null);
	}

	/**
	 * The list of the given type in the order the server sent it.
	 */
	public ArrayList<KeyValueRefData> getKeyValueRefDataList(String keyValueRefType) {
		return getList("SELECT * FROM " + TABLE_NAME + " WHERE KEY_VALUE_REF_TYPE=? ORDER BY _id", new String[] { keyValueRefType });
	}

	/**
	 * The list of the given type keyed by value.
	 */
	public LinkedHashMap<String, KeyValueRefData> getKeyValueRefDataMap(String keyValueRefType) {
		LinkedHashMap<String, KeyValueRefData> map = new LinkedHashMap<String, KeyValueRefData>();
		for (KeyValueRefData data : getKeyValueRefDataList(keyValueRefType)) {
			map.put(data.getValue(), data);
		}
		return map;
	}

	/**
	 * The names of the given type keyed by value.
	 */
	public LinkedHashMap<String, String> getValueNameMap(String keyValueRefType) {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		for (KeyValueRefData data : getKeyValueRefDataList(keyValueRefType)) {
			map.put(data.getValue(), data.getName());
		}
		return map;
	}

	/**
	 * The name of the value in the list of the given type, null when there is none.
	 */
	public String getLabel(String keyValueRefType, String value) {
		Cursor c = null;
		try {
			c = RestaurantAppDataBase.getDatabase().rawQuery("SELECT NAME FROM " + TABLE_NAME + " WHERE KEY_VALUE_REF_TYPE=? AND VALUE=?",
					new String[] { keyValueRefType, String.valueOf(value) });
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			releaseResoruces(c);
		}
	}

	private ArrayList<KeyValueRefData> getList(String query, String[] args) {
		Cursor c = null;
		ArrayList<KeyValueRefData> list = new ArrayList<KeyValueRefData>();
		try {
			c = RestaurantAppDataBase.getDatabase().rawQuery(query, args);
			while (c.moveToNext()) {
				KeyValueRefData data = new KeyValueRefData();
				data.setAppId(c.getInt(c.getColumnIndex("_id")));
				data.setKeyValueRefId(c.getInt(c.getColumnIndex("KEY_VALUE_REF_ID")));
				data.setKeyValueRefType(c.getString(c.getColumnIndex("KEY_VALUE_REF_TYPE")));
				data.setName(c.getString(c.getColumnIndex("NAME")));
				data.setValue(c.getString(c.getColumnIndex("VALUE")));
				data.setEnabled("Y".equals(c.getString(c.getColumnIndex("ENABLED"))));
				list.add(data);
			}
		} finally {
			releaseResoruces(c);
		}
		return list;
	}
}
