/*
 * Stores the options chosen for order detail lines in ORDER_DETAIL_OPTION_MASTER, through one
 * lazily created shared instance. Writes address rows by local `_id`, by ORDER_DETAIL_ID, or by
 * ORDER_DETAIL_ID plus option. Reads come in two forms: a plain form over this table, and a joined
 * form that adds OPTION_DESC, DEFAULT_VALUE and display order from MENUITEM_OPTION_MASTER.
 * getOrderDetailOptionObject maps every row, and its flag must match whether the query selected
 * DEFAULT_VALUE. getOrderOptionMapByOrdDetail also joins ORDER_DETAIL_MASTER on its `_id`,
 * grouping all options of one order by detail line.
 */
package com.elvania.pos.common.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.pos.common.vo.OrderDetailOptionData;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderDetailOptionDBHandler extends CommonDBHandler {

	public final static String TABLE_NAME 	= "ORDER_DETAIL_OPTION_MASTER";
	private static OrderDetailOptionDBHandler instance;

	/**
	 * Synchronized so two threads cannot both create an instance. The private constructor leaves
	 * this method as the only way to get one.
	 */
	public static synchronized OrderDetailOptionDBHandler getInstance() {
		if (null == instance) {
			instance = new OrderDetailOptionDBHandler();
		}
		return instance;
	}

	private OrderDetailOptionDBHandler() {
	}

	private static final String TABLE_DDL = 
			"CREATE TABLE ORDER_DETAIL_OPTION_MASTER (" +
					"_id \t\t\t\t\t\tINTEGER PRIMARY KEY AUTOINCREMENT," +
					"ORDER_DETAIL_OPTION_ID \tINTEGER," +
					"ORDER_DETAIL_ID \t\t\tINTEGER," +
					"MENU_OPTION_ID \t\t\tINTEGER," +
					"PRICE \t\t\t\t\tFLOAT," +
					"CANCELLED_STATUS\t\t\tTEXT," +
					"MENU_OPTION \t\t\t\tTEXT,"+
					"OPTION_DESC              TEXT"+
					")";
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(TABLE_DDL) ;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Databases older than DB_VERSION_1057 lack OPTION_DESC, so the column is added with ALTER
		// TABLE; the DDL above already includes it for new installs.
		if(oldVersion < DB_VERSION_1057) {
			final String addOptionDesc = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN OPTION_DESC TEXT";
			updradeDB(db,addOptionDesc);
		}
	}
	
	/**
	 * Inserts one option row; the count returned by createRecord is discarded.
	 */
	public void createOrderDetailOptionRecord(OrderDetailOptionData data) {
		ContentValues cv = new ContentValues();
		cv.put("ORDER_DETAIL_OPTION_ID",	data.getOrderDetailOptionId());
		cv.put("ORDER_DETAIL_ID", 			data.getOrderDetailId());
		cv.put("MENU_OPTION_ID", 			data.getMenuOptionId());
		cv.put("MENU_OPTION", 				data.getMenuOption());
		cv.put("PRICE", 					data.getPrice());
		cv.put("CANCELLED_STATUS",          data.getCancelledStatus());
		cv.put("OPTION_DESC",          data.getOptionDesc());
		createRecord(TABLE_NAME, cv);
	}

	/**
	 * ORDER_DETAIL_OPTION_ID is not rewritten. The row is found by the local id from
	 * getAppOrderDetailOptionId.
	 */
	public void updateOrderDetailOptionRecord(OrderDetailOptionData data)  {
		ContentValues cv = new ContentValues();
		cv.put("ORDER_DETAIL_ID", 			data.getOrderDetailId());
		cv.put("MENU_OPTION_ID", 			data.getMenuOptionId());
		cv.put("MENU_OPTION", 				data.getMenuOption());
		cv.put("PRICE", 					data.getPrice());
		cv.put("CANCELLED_STATUS",          data.getCancelledStatus());
		cv.put("OPTION_DESC",          data.getOptionDesc());
		
		SQLiteDatabase sqLiteDatabase = RestaurantAppDataBase.getDatabase();
		sqLiteDatabase.update(TABLE_NAME,	cv, "_id="+data.getAppOrderDetailOptionId(),null);
		
	}

	/**
	 * The detail and option ids are concatenated into the filter, but optionDesc is bound as an
	 * argument and compared with MENU_OPTION. String.valueOf turns a null into the text "null",
	 * which then matches only rows holding that text.
	 */
	public void deleteOrderDetailOption(int orderDetailId, int optionId, String optionDesc)  {
		String where = "ORDER_DETAIL_ID="+orderDetailId +" AND MENU_OPTION_ID ="+ optionId + " AND MENU_OPTION = ?";
		SQLiteDatabase sqLiteDatabase = RestaurantAppDataBase.getDatabase();
		sqLiteDatabase.delete(TABLE_NAME, where, new String[]{String.valueOf(optionDesc)});
	}

	/**
	 * Removes only the options of this detail whose CANCELLED_STATUS is 'Y'.
	 */
	public void deleteCancelledOdOptions(int orderDetailId)  {
		String where = "ORDER_DETAIL_ID="+orderDetailId + " AND CANCELLED_STATUS='Y'";
		SQLiteDatabase sqLiteDatabase = RestaurantAppDataBase.getDatabase();
		sqLiteDatabase.delete(TABLE_NAME, where, null);
	}
	
	/**
	 * getOptionDetail may be true only when the cursor includes a DEFAULT_VALUE column, which only
	 * the joined queries select. Otherwise getColumnIndex finds no such column.
	 */
	private OrderDetailOptionData getOrderDetailOptionObject(Cursor cur, boolean getOptionDetail) {
		OrderDetailOptionData odo = new OrderDetailOptionData();
		odo.setAppOrderDetailOptionId(cur.getInt(cur.getColumnIndex("_id")));
		odo.setOrderDetailOptionId(cur.getInt(cur.getColumnIndex("ORDER_DETAIL_OPTION_ID")));
		odo.setOrderDetailId(cur.getInt(cur.getColumnIndex("ORDER_DETAIL_ID")));
		odo.setMenuOptionId(cur.getInt(cur.getColumnIndex("MENU_OPTION_ID")));
		odo.setMenuOption(cur.getString(cur.getColumnIndex("MENU_OPTION")));
		odo.setPrice(cur.getFloat(cur.getColumnIndex("PRICE")));
		odo.setCancelledStatus(cur.getString(cur.getColumnIndex("CANCELLED_STATUS")));
		odo.setOptionDesc(cur.getString(cur.getColumnIndex("OPTION_DESC")));
		if(getOptionDetail){
			odo.setOptionDesc(cur.getString(cur.getColumnIndex("OPTION_DESC")));
			odo.setDefaultValue(cur.getString(cur.getColumnIndex("DEFAULT_VALUE")));
		}
		return odo;
	}

	/**
	 * Returns null, not an empty list, when no row matches, so callers must check. A blank
	 * cancelledStatus applies no status filter. In joined mode the filter needs the OD prefix, and
	 * rows are ordered by menu display sequence instead of option id.
	 */
	public ArrayList<OrderDetailOptionData> getOrderDetailOptionList(int orderDetailId, boolean fetchOrderOptionDetail, String cancelledStatus) {
		String sql =  "SELECT * FROM "+TABLE_NAME +" WHERE ORDER_DETAIL_ID="+orderDetailId;

		if(fetchOrderOptionDetail){
			// With the LEFT JOIN, options whose MENU_OPTION_ID has no menu row are still returned,
			// with NULL OPTION_DESC and DEFAULT_VALUE from MO.
			sql = "SELECT MO.OPTION_DESC,MO.DEFAULT_VALUE,OD.* FROM "+TABLE_NAME +" OD LEFT JOIN MENUITEM_OPTION_MASTER MO ON OD.MENU_OPTION_ID=MO.MENU_OPTION_ID"+
					" WHERE OD.ORDER_DETAIL_ID="+orderDetailId;
		}
		if ( !AndroidAppUtil.isBlank(cancelledStatus)) {
			if(fetchOrderOptionDetail){
				sql += " AND  OD.CANCELLED_STATUS = '"+cancelledStatus+"'";
			}else{
				sql += " AND  CANCELLED_STATUS = '"+cancelledStatus+"'";
			}

		}
		if(fetchOrderOptionDetail) {
			sql += " ORDER BY MO.DISP_SEQUENCE ASC";
		}else{
			sql += " ORDER BY MENU_OPTION_ID ASC";
		}

		Cursor cur = null;
		ArrayList<OrderDetailOptionData> alData = null;
		try {
			cur = RestaurantAppDataBase.getDatabase().rawQuery(sql, null);
			if (cur.moveToFirst()) {
				alData = new ArrayList<OrderDetailOptionData>();
				do {
					alData.add(getOrderDetailOptionObject(cur, fetchOrderOptionDetail)) ;
				} while (cur.moveToNext());
			}
		} finally {
			releaseResoruces(cur);
		}
		return alData;
	}

	/**
	 * Groups the options of every detail line of one order by ORDER_DETAIL_ID and returns an empty
	 * map when none match. For example, rows for details 7, 7 and 9 give {7: [a, b], 9: [c]}, with
	 * each list in MENU_OPTION_ID order.
	 */
	public HashMap<Integer, ArrayList<OrderDetailOptionData>> getOrderOptionMapByOrdDetail(int orderId, String cancelledStatus) {
		String sql = "SELECT MO.OPTION_DESC,MO.DEFAULT_VALUE,OD.* FROM "+TABLE_NAME +" OD INNER JOIN ORDER_DETAIL_MASTER ODM ON ODM._id=OD.ORDER_DETAIL_ID LEFT JOIN MENUITEM_OPTION_MASTER MO ON OD.MENU_OPTION_ID=MO.MENU_OPTION_ID"+
					" WHERE ODM.ORDER_ID="+orderId;
		if ( !AndroidAppUtil.isBlank(cancelledStatus)) {
			sql += " AND  OD.CANCELLED_STATUS = '"+cancelledStatus+"'";
		}
		sql += " ORDER BY OD.MENU_OPTION_ID ASC";
		Cursor cur = null;
		HashMap<Integer, ArrayList<OrderDetailOptionData>> odOptionMap = new HashMap<Integer, ArrayList<OrderDetailOptionData>>();
		try {
			cur = RestaurantAppDataBase.getDatabase().rawQuery(sql, null);
			if (cur.moveToFirst()) {
			
				OrderDetailOptionData odo = null;
				ArrayList<OrderDetailOptionData> alData = null;
				do {
					odo = getOrderDetailOptionObject(cur, true);
					alData = odOptionMap.get(odo.getOrderDetailId());
					if(alData == null){
						alData = new ArrayList<OrderDetailOptionData>();
					}
					alData.add(odo);
					// The put is needed the first time a detail id is seen; for later rows it
					// stores the same list again.
					odOptionMap.put(odo.getOrderDetailId(), alData);
				} while (cur.moveToNext());
			}
		} finally {
			releaseResoruces(cur);
		}
		return odOptionMap;
	}

	/**
	 * Returns the non-cancelled option with the lowest MENU_OPTION_ID, or "" when there is none.
	 */
	public String getFirstSelectedOption4OrderDetail(int orderDetailId) {
		String sql = "SELECT MENU_OPTION FROM "+TABLE_NAME;
		sql += " WHERE ORDER_DETAIL_ID="+orderDetailId;
		sql += " AND CANCELLED_STATUS = 'N'";
		sql += " ORDER BY MENU_OPTION_ID ASC";
		
		Cursor cur = null;
		String menuOption = "";
		try {
			cur = RestaurantAppDataBase.getDatabase().rawQuery(sql, null);
			if (cur.moveToFirst()) {
				menuOption = cur.getString(0);
			}
 		} finally {
			releaseResoruces(cur);
		}
		return menuOption;
	}

	/**
	 * Keys join option id and option name with "~", for example "12~Extra". Two rows with the same
	 * pair collapse, and the later row read replaces the earlier one.
	 */
	public HashMap<String, OrderDetailOptionData> getOdOptions4OrderDetail(int orderDetailId) {
		String sql = "SELECT * FROM "+TABLE_NAME +" WHERE ORDER_DETAIL_ID="+orderDetailId;
		
		Cursor cur = null;
		HashMap<String, OrderDetailOptionData> odOptionMap = new HashMap<String, OrderDetailOptionData>();
		try {
			cur = RestaurantAppDataBase.getDatabase().rawQuery(sql, null);
			if (cur.moveToFirst()) {
				OrderDetailOptionData orderDetailOptionData = null;
				do {
					orderDetailOptionData = getOrderDetailOptionObject(cur, false);
					odOptionMap.put(orderDetailOptionData.getMenuOptionId()+"~"+orderDetailOptionData.getMenuOption(), orderDetailOptionData);
				} while (cur.moveToNext());
			}
 		} finally {
			releaseResoruces(cur);
		}
		return odOptionMap;
	}

	/**
	 * A positive orderDetailId deletes every option of that detail. Otherwise the fallback
	 * deletes every option whose ORDER_DETAIL_ID equals appOrderDetailId.
	 */
	public void deleteAllOrdDetailOptions(int orderDetailId, int appOrderDetailId)  {
		String where = null;
		// For example, orderDetailId 0 with appOrderDetailId 33 deletes the rows whose
		// ORDER_DETAIL_ID is 33.
		if(orderDetailId > 0){
			where = "ORDER_DETAIL_ID="+orderDetailId;
		}else{
			where = "ORDER_DETAIL_ID="+appOrderDetailId ;
		}
		SQLiteDatabase sqLiteDatabase = RestaurantAppDataBase.getDatabase();
		sqLiteDatabase.delete(TABLE_NAME, where, null);
	}

	/**
	 * Empties the whole table.
	 */
	public void deleteAllOrdDetailOptions()  {
		SQLiteDatabase sqLiteDatabase = RestaurantAppDataBase.getDatabase();
		sqLiteDatabase.delete(TABLE_NAME, null, null);
	}

	/**
	 * True when at least one option row exists for the detail. The cursor is closed directly here.
	 */
	public boolean isOrderDetailOptionsAvailable(int orderDetailId) {
		String sql = "SELECT * FROM "+TABLE_NAME +" WHERE ORDER_DETAIL_ID="+orderDetailId;
 		Cursor cur = null;
 		try {
 			cur = RestaurantAppDataBase.getDatabase().rawQuery(sql, null);
			if (cur.moveToFirst()) {
				return true;
			}else {
				return false;
			}
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
	}

	/**
	 * Sets the status on every option of the detail, including those already set. Because it runs
	 * through execSQL, no row count comes back.
	 */
	public void updateCancelStatus(int orderDetailId, String cancelledStatus) {
		String updateSql = "";
		updateSql = "UPDATE " + TABLE_NAME + " SET" +
				" CANCELLED_STATUS = '" + cancelledStatus + "'" +
				" WHERE ORDER_DETAIL_ID =" + orderDetailId;
		SQLiteDatabase sqLiteDatabase = RestaurantAppDataBase.getDatabase();
		sqLiteDatabase.execSQL(updateSql);
	}
}
