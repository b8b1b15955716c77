/*
 * Stores delivery charge rules in DEL_ADDRESS_CONFIG. They are created, updated, deleted and
 * listed by the server DEL_ADD_CONFIG_ID. Every read goes through getList, which maps each row to
 * DeliveryAddressConfigData. getDelAddressConfigList narrows the rules to one restaurant sorted by
 * distance and then minimum total. The map and key-list methods walk that ascending list and group
 * rules with addToMap under the key that getKey gives: the zip code, or otherwise the distance.
 * The key list and the full map use the same getKey, so each listed key finds its rules in the
 * map.
 */
package com.elvania.pos.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.common.util.AppUtil;
import com.elvania.pos.common.vo.DeliveryAddressConfigData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Delivery charge rules. A rule with a zip code applies to that zip code; one without applies up
 * to its distance. Several rules of one zip code or distance split it by order total.
 */
public class DelAddressConfigDBHandler extends CommonDBHandler {

	public static final String TABLE_NAME = "DEL_ADDRESS_CONFIG";
	/**
	 * DISTANCE, CHARGES and the order totals are REAL columns and are read back as floats.
	 */
	private static final String TABLE_DDL = "CREATE TABLE " + TABLE_NAME + " ("
			+ "_id					INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "DEL_ADD_CONFIG_ID	INTEGER,"
			+ "RESTAURANT_ID		INTEGER,"
			+ "ZIP_CODE				TEXT,"
			+ "DISTANCE				REAL,"
			+ "CHARGES				REAL,"
			+ "CHARGES_TYPE			TEXT,"
			+ "MAX_ORDER_TOTAL		REAL,"
			+ "MIN_ORDER_TOTAL		REAL,"
			+ "LAST_MODIFIED_TIME	LONG)";

	DelAddressConfigDBHandler(Context context) {
		super(context);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(TABLE_DDL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private ContentValues getContentValues(DeliveryAddressConfigData data) {
		ContentValues cv = new ContentValues();
		cv.put("DEL_ADD_CONFIG_ID", data.getDelAddConfigId());
		cv.put("RESTAURANT_ID", data.getRestaurantId());
		cv.put("ZIP_CODE", data.getZipCode());
		cv.put("DISTANCE", data.getDistance());
		cv.put("CHARGES", data.getCharges());
		cv.put("CHARGES_TYPE", data.getChargesType());
		cv.put("MAX_ORDER_TOTAL", data.getMaxOrderTotal());
		cv.put("MIN_ORDER_TOTAL", data.getMinOrderTotal());
		cv.put("LAST_MODIFIED_TIME", data.getLastModifiedTime());
		return cv;
	}

	/**
	 * The row count returned by the shared createRecord is discarded here.
	 */
	public void createRecord(DeliveryAddressConfigData data) {
		createRecord(TABLE_NAME, getContentValues(data));
	}

	/**
	 * Keyed on the server DEL_ADD_CONFIG_ID; returns 0 when the rule is not stored yet.
	 */
	public int updateRecord(DeliveryAddressConfigData data) {
		// The whole row is rewritten, DEL_ADD_CONFIG_ID included. No rule is inserted when none
		// matches.
		return RestaurantAppDataBase.getDatabase().update(TABLE_NAME, getContentValues(data), "DEL_ADD_CONFIG_ID=?",
				new String[] { String.valueOf(data.getDelAddConfigId()) });
	}

	public void deleteDelAddressConfigByIds(String ids) {
		// Passes the ids text as given to the shared deleteByIds, matching it against the
		// DEL_ADD_CONFIG_ID column.
		deleteByIds(TABLE_NAME, "DEL_ADD_CONFIG_ID", ids);
	}

	public Set<Integer> getDelAddressConfigIds() {
		return getIdSet(TABLE_NAME, "DEL_ADD_CONFIG_ID");
	}

	public ArrayList<DeliveryAddressConfigData> getAllDelAddressConfigList() {
		return getList("SELECT * FROM " + TABLE_NAME, null);
	}

	/**
	 * The restaurant's rules by distance, then by minimum order total.
	 */
	public ArrayList<DeliveryAddressConfigData> getDelAddressConfigList(int restaurantId, boolean sortDesc) {
		String order = sortDesc ? " DESC" : "";
		// The suffix applies to both sort columns. For example, sortDesc true gives ORDER BY
		// DISTANCE DESC, MIN_ORDER_TOTAL DESC. Zip code rules are sorted by their distance too.
		return getList("SELECT * FROM " + TABLE_NAME + " WHERE RESTAURANT_ID=? ORDER BY DISTANCE" + order + ", MIN_ORDER_TOTAL" + order,
				new String[] { String.valueOf(restaurantId) });
	}

	/**
	 * Zip code rules keyed by zip code, null when the restaurant has none.
	 */
	public HashMap<String, ArrayList<DeliveryAddressConfigData>> getDelAddressConfigMap4ZipCode(int restaurantId) {
		// LinkedHashMap keeps zip codes in the order they first appear in the distance-sorted
		// list. Each zip code's list follows that same order.
		HashMap<String, ArrayList<DeliveryAddressConfigData>> map = new LinkedHashMap<String, ArrayList<DeliveryAddressConfigData>>();
		for (DeliveryAddressConfigData data : getDelAddressConfigList(restaurantId, false)) {
			if (AppUtil.isNotBlank(data.getZipCode())) {
				addToMap(map, data.getZipCode(), data);
			}
		}
		return map.isEmpty() ? null : map;
	}

	/**
	 * Distance rules keyed by their distance, shortest first; null when the restaurant has none.
	 */
	public LinkedHashMap<Float, ArrayList<DeliveryAddressConfigData>> getDelAddressConfigMap4Distance(int restaurantId) {
		LinkedHashMap<Float, ArrayList<DeliveryAddressConfigData>> map = new LinkedHashMap<Float, ArrayList<DeliveryAddressConfigData>>();
		for (DeliveryAddressConfigData data : getDelAddressConfigList(restaurantId, false)) {
			// Keeps only rules whose zip code is null or blank. Float keys group rules whose
			// distances are equal as floats, so two rules at 2.5 share one list.
			if (!AppUtil.isNotBlank(data.getZipCode())) {
				addToMap(map, data.getDistance(), data);
			}
		}
		return map.isEmpty() ? null : map;
	}

	/**
	 * All rules keyed as in getDelAddressConfigKeyList: by zip code, or by distance as text.
	 */
	public HashMap<String, ArrayList<DeliveryAddressConfigData>> getDelAddressConfigMap(int restaurantId) {
		// A plain HashMap, so its keys come out in no set order. getDelAddressConfigKeyList
		// supplies the display order.
		HashMap<String, ArrayList<DeliveryAddressConfigData>> map = new HashMap<String, ArrayList<DeliveryAddressConfigData>>();
		for (DeliveryAddressConfigData data : getDelAddressConfigList(restaurantId, false)) {
			addToMap(map, getKey(data), data);
		}
		return map;
	}

	/**
	 * The rows of the delivery charge list: header "ZC" and the zip codes, then header "DD" and
	 * the distances. A section without rules is left out.
	 */
	public ArrayList<String> getDelAddressConfigKeyList(int restaurantId) {
		ArrayList<String> zipKeys = new ArrayList<String>();
		ArrayList<String> distanceKeys = new ArrayList<String>();
		for (DeliveryAddressConfigData data : getDelAddressConfigList(restaurantId, false)) {
			// Zip code rules and distance rules fill separate lists, so each section keeps the
			// ascending order of the query.
			ArrayList<String> keys = AppUtil.isNotBlank(data.getZipCode()) ? zipKeys : distanceKeys;
			// The contains check keeps each key once. Two rules for zip code 10001 give a single
			// "10001" row.
			if (!keys.contains(getKey(data))) {
				keys.add(getKey(data));
			}
		}
		ArrayList<String> keyList = new ArrayList<String>();
		if (zipKeys.size() > 0) {
			// Worked example: rules for zip code 10001 and for distances 3 and 5 give ["ZC",
			// "10001", "DD", "3.0", "5.0"].
			keyList.add("ZC");
			keyList.addAll(zipKeys);
		}
		if (distanceKeys.size() > 0) {
			keyList.add("DD");
			keyList.addAll(distanceKeys);
		}
		return keyList;
	}

	private String getKey(DeliveryAddressConfigData data) {
		// String.valueOf on the float turns 5 into "5.0". The same text is the key in
		// getDelAddressConfigMap, so lookups from the key list match.
		return AppUtil.isNotBlank(data.getZipCode()) ? data.getZipCode() : String.valueOf(data.getDistance());
	}

	/**
	 * Generic over the key type, so one helper fills both the String maps and the Float map. The
	 * first rule under a key creates its list.
	 */
	private <K> void addToMap(Map<K, ArrayList<DeliveryAddressConfigData>> map, K key, DeliveryAddressConfigData data) {
		ArrayList<DeliveryAddressConfigData> list = map.get(key);
		if (list == null) {
			list = new ArrayList<DeliveryAddressConfigData>();
			map.put(key, list);
		}
		list.add(data);
	}

	private ArrayList<DeliveryAddressConfigData> getList(String query, String[] args) {
		Cursor c = null;
		ArrayList<DeliveryAddressConfigData> list = new ArrayList<DeliveryAddressConfigData>();
		try {
			c = RestaurantAppDataBase.getDatabase().rawQuery(query, args);
			while (c.moveToNext()) {
				DeliveryAddressConfigData data = new DeliveryAddressConfigData();
				// _id goes to appId, the local key, kept apart from the server DEL_ADD_CONFIG_ID.
				data.setAppId(c.getInt(c.getColumnIndex("_id")));
				data.setDelAddConfigId(c.getInt(c.getColumnIndex("DEL_ADD_CONFIG_ID")));
				data.setRestaurantId(c.getInt(c.getColumnIndex("RESTAURANT_ID")));
				data.setZipCode(c.getString(c.getColumnIndex("ZIP_CODE")));
				data.setDistance(c.getFloat(c.getColumnIndex("DISTANCE")));
				data.setCharges(c.getFloat(c.getColumnIndex("CHARGES")));
				data.setChargesType(c.getString(c.getColumnIndex("CHARGES_TYPE")));
				data.setMaxOrderTotal(c.getFloat(c.getColumnIndex("MAX_ORDER_TOTAL")));
				data.setMinOrderTotal(c.getFloat(c.getColumnIndex("MIN_ORDER_TOTAL")));
				data.setLastModifiedTime(c.getLong(c.getColumnIndex("LAST_MODIFIED_TIME")));
				list.add(data);
			}
		} finally {
			// Runs in finally, so the cursor is released even if reading a row throws.
			releaseResoruces(c);
		}
		return list;
	}
}
