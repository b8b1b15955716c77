/*
 * Mirrors the server's list of order managers in one SQLite table. getContentValues turns an
 * OrderManagerData into column values for insert and update. Every reader runs its query through
 * getList, which builds one object per row. The single-record, name and map lookups are all built
 * on those lists.
 */
package com.elvania.pos.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.pos.common.vo.OrderManagerData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * The restaurant's order managers, keyed by the server ORDER_MANAGER_ID.
 */
public class OrderManagerListDBHandler extends CommonDBHandler {

	public static final String TABLE_NAME = "ORDER_MANAGER_LIST";
	/**
	 * _id is the local row id. getList never reads it, so the objects carry only the server
	 * ORDER_MANAGER_ID.
	 */
	private static final String TABLE_DDL = "CREATE TABLE " + TABLE_NAME + " ("
			+ "_id					INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "ORDER_MANAGER_ID		INTEGER,"
			+ "RESTAURANT_ID		INTEGER,"
			+ "OM_NAME				TEXT,"
			+ "OM_EMAIL_ID			TEXT,"
			+ "OM_PHONE_NUMBER		TEXT,"
			+ "LAST_MODIFIED_TIME	LONG)";

	OrderManagerListDBHandler(Context context) {
		super(context);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(TABLE_DDL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private ContentValues getContentValues(OrderManagerData data) {
		ContentValues cv = new ContentValues();
		cv.put("ORDER_MANAGER_ID", data.getOrderManagerId());
		cv.put("RESTAURANT_ID", data.getRestaurantId());
		cv.put("OM_NAME", data.getOmName());
		cv.put("OM_EMAIL_ID", data.getOmEmailId());
		cv.put("OM_PHONE_NUMBER", data.getOmPhoneNumber());
		cv.put("LAST_MODIFIED_TIME", data.getLastModifiedTime());
		return cv;
	}

	public void createOrderManagerRecord(OrderManagerData data) {
		createRecord(TABLE_NAME, getContentValues(data));
	}

	/**
	 * Returns 0 when the order manager is not stored yet.
	 */
	public int updateOrderManagerRecord(OrderManagerData data) {
		// Rewrites every row with a matching ORDER_MANAGER_ID and returns how many there were.
		return RestaurantAppDataBase.getDatabase().update(TABLE_NAME, getContentValues(data), "ORDER_MANAGER_ID=?",
				new String[] { String.valueOf(data.getOrderManagerId()) });
	}

	public void deleteOrdMgrByIds(String ids) {
		deleteByIds(TABLE_NAME, "ORDER_MANAGER_ID", ids);
	}

	public void deleteOrderManagerList() {
		deleteRecord(TABLE_NAME);
	}

	public Set<Integer> getCurrentOrdMgrIds() {
		return getIdSet(TABLE_NAME, "ORDER_MANAGER_ID");
	}

	public ArrayList<OrderManagerData> getAllOrderManagerList() {
		// There is no ORDER BY, so the list comes back in whatever order SQLite yields the rows.
		return getList("SELECT * FROM " + TABLE_NAME, null);
	}

	public ArrayList<OrderManagerData> getOrderManagerList(int restaurantId) {
		// The restaurant id is bound as text, and SQLite's comparison affinity converts it for the
		// INTEGER column, so "12" matches rows holding 12.
		return getList("SELECT * FROM " + TABLE_NAME + " WHERE RESTAURANT_ID=?", new String[] { String.valueOf(restaurantId) });
	}

	/**
	 * Returns null when the order manager is not stored.
	 */
	public OrderManagerData getOrderManagerData(int orderManagerId) {
		ArrayList<OrderManagerData> list = getList("SELECT * FROM " + TABLE_NAME + " WHERE ORDER_MANAGER_ID=?",
				new String[] { String.valueOf(orderManagerId) });
		// When more than one row has this id, the first one the query yields is returned.
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * Returns "" when the order manager is not stored.
	 */
	public String getOrderManagerName(int orderManagerId) {
		OrderManagerData data = getOrderManagerData(orderManagerId);
		// A stored record whose OM_NAME is NULL still gives null here, not "".
		return data == null ? "" : data.getOmName();
	}

	/**
	 * Names by order manager id, of the restaurant or of all when restaurantId is 0.
	 */
	public HashMap<Integer, String> getOrderManagerMap(int restaurantId) {
		HashMap<Integer, String> map = new HashMap<Integer, String>();
		// Any id above 0 filters by restaurant, while 0 and negative ids both take the full list.
		// A later row with the same manager id overwrites the earlier name in the map.
		for (OrderManagerData data : restaurantId > 0 ? getOrderManagerList(restaurantId) : getAllOrderManagerList()) {
			map.put(data.getOrderManagerId(), data.getOmName());
		}
		return map;
	}

	/**
	 * Names keyed "OM_" + id, next to the waiters' "WT_" + id keys.
	 */
	public HashMap<String, String> getOMNameMap() {
		HashMap<String, String> map = new HashMap<String, String>();
		for (OrderManagerData data : getAllOrderManagerList()) {
			// Example: manager id 7 is stored under the key "OM_7".
			map.put("OM_" + data.getOrderManagerId(), data.getOmName());
		}
		return map;
	}

	private ArrayList<OrderManagerData> getList(String query, String[] args) {
		Cursor c = null;
		ArrayList<OrderManagerData> list = new ArrayList<OrderManagerData>();
		try {
			c = RestaurantAppDataBase.getDatabase().rawQuery(query, args);
			while (c.moveToNext()) {
				OrderManagerData data = new OrderManagerData();
				data.setOrderManagerId(c.getInt(c.getColumnIndex("ORDER_MANAGER_ID")));
				data.setRestaurantId(c.getInt(c.getColumnIndex("RESTAURANT_ID")));
				data.setOmName(c.getString(c.getColumnIndex("OM_NAME")));
				data.setOmEmailId(c.getString(c.getColumnIndex("OM_EMAIL_ID")));
				data.setOmPhoneNumber(c.getString(c.getColumnIndex("OM_PHONE_NUMBER")));
				data.setLastModifiedTime(c.getLong(c.getColumnIndex("LAST_MODIFIED_TIME")));
				list.add(data);
			}
		} finally {
			// Released in finally so a failed read does not leave the cursor open.
			releaseResoruces(c);
		}
		return list;
	}
}
