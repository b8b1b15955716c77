/*
 * Stores inventory movement rows in the INVENTORY_MASTER SQLite table and reads them back by
 * order, by barcode, for cloud sync and for reports. Each row is inserted once through
 * createRecord. updateServerOrderId ties rows to a server order and sets SYNC_FLAG to 'Y', and
 * markSyncFlagOff sets it to 'N' again. Every read queries the shared database from
 * RestaurantAppDataBase, turns each cursor row into an InventoryMasterData through
 * getInventoryMasterData, and passes the cursor to releaseResoruces in a finally block, so that
 * call also runs when the read throws. The aggregate readers fold rows into maps keyed by menu key
 * or by barcode.
 */
package com.elvania.pos.common.db;

import static android.provider.BaseColumns._ID;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.common.util.AppUtil;
import com.elvania.pos.common.vo.InventoryMasterData;

import java.util.ArrayList;
import java.util.HashMap;

public class InventoryDBHandler extends CommonDBHandler {

	public static final String TABLE_NAME	= "INVENTORY_MASTER";

	/**
	 * Schema for new installs; it already holds every column that onUpgrade adds later, and
	 * getInventoryMasterData reads all of them by name.
	 */
	public static final String TABLE_DDL	= "CREATE TABLE "+TABLE_NAME +" (" +
			_ID  							+ " INTEGER PRIMARY KEY AUTOINCREMENT," +
			"INVENTORY_ID" 					+ " INTEGER," +	
			"MENU_ID" 						+ " INTEGER," +
			"QUANTITY"  					+ " INTEGER," +	
			"TYPE" 							+ " TEXT," +
			"ORDER_ID" 						+ " INTEGER," +	
			"APP_ORDER_ID"  			    + " INTEGER," +
			"OBJECT_ID" 					+ " INTEGER," +	
			"OBJECT_TYPE" 					+ " TEXT," + 
			"NOTE  "					 	+ " TEXT," +	
			"MENU_OPTION_NAME  "			+ " TEXT DEFAULT ''," +
			"SYNC_FLAG  "					+ " TEXT," +	
			"BARCODE  "						+ " TEXT," +
			"MENU_PRICE_LABEL  "			+ " TEXT DEFAULT ''," +
			"CREATED_TIME"					+ " LONG)";	

	
	
	Context context = null;
	InventoryDBHandler(Context context) {
		super(context);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(TABLE_DDL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The version checks are separate ifs, not else-ifs, so a database several versions behind
		// runs each later step in ascending order; new steps belong below with higher versions.
		if(oldVersion < DB_VERSION_1029) {
			db.execSQL(TABLE_DDL);
		}
		
		if(oldVersion < DB_VERSION_1030) {
			updradeDB(db, "ALTER TABLE "+TABLE_NAME +" ADD COLUMN MENU_OPTION_NAME TEXT DEFAULT ''");			
		}
	
		if(oldVersion < DB_VERSION_1035) {
			updradeDB(db, "ALTER TABLE "+TABLE_NAME +" ADD COLUMN BARCODE TEXT");			
			updradeDB(db, "ALTER TABLE "+TABLE_NAME +" ADD COLUMN MENU_PRICE_LABEL TEXT DEFAULT ''");			
		}
	
	}

	/**
	 * Inserts one row from the value object; _id is left to AUTOINCREMENT and the result is
	 * whatever the inherited createRecord returns. SYNC_FLAG is stored exactly as the caller set
	 * it.
	 */
	public int createRecord(InventoryMasterData invMasterData) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("INVENTORY_ID", invMasterData.getInventoryId());
		initialValues.put("MENU_ID", invMasterData.getMenuId());
		initialValues.put("QUANTITY", invMasterData.getMenuQty());
		initialValues.put("TYPE", invMasterData.getType());
		initialValues.put("OBJECT_ID", invMasterData.getObjectId());
		initialValues.put("OBJECT_TYPE", invMasterData.getObjectType());
		initialValues.put("CREATED_TIME", invMasterData.getCreatedTime());
		initialValues.put("NOTE", invMasterData.getNote());
		initialValues.put("MENU_OPTION_NAME", invMasterData.getMenuOptionName());
		initialValues.put("SYNC_FLAG", invMasterData.getSyncFlag());
		initialValues.put("ORDER_ID", invMasterData.getOrderId());
		initialValues.put("APP_ORDER_ID", invMasterData.getAppOrderId());
		initialValues.put("BARCODE", invMasterData.getBarcode());
		initialValues.put("MENU_PRICE_LABEL", invMasterData.getMenuPriceLabel());
		return createRecord(TABLE_NAME, initialValues);
	}
	
	/**
	 * Links the rows of one local order to the server's order id. Only rows with that APP_ORDER_ID
	 * whose ORDER_ID is still 0 change, so a second call leaves rows that are already linked
	 * alone. Setting SYNC_FLAG to 'Y' makes these rows show up in getInventoryList2Sync2Cloud.
	 * Returns the number of rows updated.
	 */
	public int updateServerOrderId(int appOrderId, int serverOrderId) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("ORDER_ID", serverOrderId);
		initialValues.put("SYNC_FLAG", "Y");
		SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		
		return db.update(TABLE_NAME, initialValues, "APP_ORDER_ID="+appOrderId+" AND ORDER_ID=0", null);
	}
	
	/**
	 * Clears the flag on the single row with this local _id, so getInventoryList2Sync2Cloud stops
	 * returning it; returns 0 when no row has that id.
	 */
	public int markSyncFlagOff(int appId) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("SYNC_FLAG", "N");
		SQLiteDatabase db = RestaurantAppDataBase.getDatabase();		
		return db.update(TABLE_NAME, initialValues, "_id="+appId, null);
	}


	public int deleteAllRecords() {
		SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		return db.delete(TABLE_NAME, null, null);
	}

	public int deleteRecord(int appId) {
		SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		return db.delete(TABLE_NAME, "_id="+appId, null);
	}
	
	/**
	 * The barcode is bound as an argument. String.valueOf turns a null barcode into the text
	 * "null", so such a call never matches rows whose BARCODE is SQL NULL.
	 */
	public int deleteRecordsByBarcode(String barcode) {
		SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		return db.delete(TABLE_NAME, "BARCODE=?", new String[]{String.valueOf(barcode)});
	}

	/**
	 * Returns the rows of type 'D' for one local order; an order without such rows gives an empty
	 * list, not null.
	 */
	public ArrayList<InventoryMasterData> getDebitEntryList4Order(int appOrderId) {
		ArrayList<InventoryMasterData> imdList = new ArrayList<InventoryMasterData>();
		SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		Cursor cur = null;
		try {
			String sql = "SELECT * FROM " + TABLE_NAME;
			sql += " WHERE TYPE='D'";
			sql += " AND APP_ORDER_ID = "+appOrderId;
			cur = db.rawQuery(sql, null);
			if (cur.moveToFirst()) {
				do {
					imdList.add(getInventoryMasterData(cur));
				} while (cur.moveToNext());	
			}
		} finally {
			releaseResoruces(cur);
		}
		return imdList;
	}

	/**
	 * Both filters are bound parameters, and a null argument becomes the text "null" as in
	 * deleteRecordsByBarcode.
	 */
	public ArrayList<InventoryMasterData> getInventoryEntryByBarcode(String entryType, String barcode) {
		ArrayList<InventoryMasterData> imdList = new ArrayList<InventoryMasterData>();
		SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		Cursor cur = null;
		try {
			String sql = "SELECT * FROM " + TABLE_NAME;
			sql += " WHERE TYPE=?";
			sql += " AND BARCODE=?";
			cur = db.rawQuery(sql, new String[]{String.valueOf(entryType), String.valueOf(barcode)});
			if (cur.moveToFirst()) {
				do {
					imdList.add(getInventoryMasterData(cur));
				} while (cur.moveToNext());	
			}
		} finally {
			releaseResoruces(cur);
		}
		return imdList;
	}

	/**
	 * Returns the rows flagged 'Y' by updateServerOrderId that markSyncFlagOff has not yet
	 * cleared.
	 */
	public ArrayList<InventoryMasterData> getInventoryList2Sync2Cloud() {
		ArrayList<InventoryMasterData> imdList = new ArrayList<InventoryMasterData>();
		SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		Cursor cur = null;
		try {
			String sql = "SELECT * FROM " + TABLE_NAME;
			sql += " WHERE SYNC_FLAG='Y'";
			cur = db.rawQuery(sql, null);
			if (cur.moveToFirst()) {
				do {
					imdList.add(getInventoryMasterData(cur));
				} while (cur.moveToNext());	
			}
		} finally {
			releaseResoruces(cur);
		}
		return imdList;

	}
	
	
	/**
	 * Groups rows into lists by InventoryMasterData.getMenuKey. A row is included when it is
	 * flagged for sync or when it belongs to a local order that has no server id yet (ORDER_ID 0
	 * with APP_ORDER_ID above 0).
	 */
	public HashMap<String, ArrayList<InventoryMasterData>> getInventoryList4Report() {
		HashMap<String, ArrayList<InventoryMasterData>> invEntryMap = new HashMap<String, ArrayList<InventoryMasterData>>();
		SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		Cursor cur = null;
		try {
			String sql = "SELECT * FROM " + TABLE_NAME;
			sql += " WHERE 1=1";
			sql += " AND (SYNC_FLAG='"+"Y"+"' OR (ORDER_ID=0 AND APP_ORDER_ID > 0))";
			
			cur = db.rawQuery(sql, null);
			if (cur.moveToFirst()) {
				do {
					InventoryMasterData imd = getInventoryMasterData(cur);
				
					ArrayList<InventoryMasterData> imdOrderList = invEntryMap.get(imd.getMenuKey());
					if(imdOrderList == null) {
						imdOrderList = new ArrayList<InventoryMasterData>(); 						
					}
					imdOrderList.add(imd);
					// This put matters for the first row of a key, when the list has just been
					// created; for later rows it stores the same list again.
					invEntryMap.put(imd.getMenuKey(), imdOrderList);
					
				} while (cur.moveToNext());	
			}
			

		} finally {
			releaseResoruces(cur);
		}
		return invEntryMap;
	}

	/**
	 * Nets quantities per barcode across all rows, whatever their sync state. SQL sums each
	 * barcode and type pair; D and W sums are subtracted and any other type is added. Example: for
	 * one barcode, a sum of 10 for another type and 3 for D gives 10 - 3 = 7. Groups with a blank
	 * barcode are skipped.
	 */
	public HashMap<String, Integer> getInventoryMap4CleanUp() {
		HashMap<String, Integer> invEntryMap = new HashMap<String, Integer>();
		SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		Cursor cur = null;
		try {
			
			String sql = "SELECT BARCODE, TYPE, SUM(QUANTITY) FROM " + TABLE_NAME+" GROUP BY BARCODE, TYPE";			
			cur = db.rawQuery(sql, null);
			if (cur.moveToFirst()) {
				do {
					String barcode = cur.getString(0);
					String type = cur.getString(1);
					int sumQty = cur.getInt(2);
					
					if(!AppUtil.isBlankCheckNullStr(barcode)) {
						if("D".equalsIgnoreCase(type) || "W".equalsIgnoreCase(type)) {
							//This totalQty for debit or wastage will be negative. 
							sumQty = -sumQty;
						} 
						
						// One barcode can appear in several type groups, so each further group is
						// added onto its running total.
						if(invEntryMap.containsKey(barcode)) {
							invEntryMap.put(barcode, invEntryMap.get(barcode)+sumQty);
						} else {
							invEntryMap.put(barcode, sumQty);
						}
					}
				} while (cur.moveToNext());	
			}
							
		} finally {
			releaseResoruces(cur);
		}
		return invEntryMap;
	}

	
	/**
	 * Counts rows (it does not sum quantities) per non-empty barcode, with the same inclusion
	 * filter as getInventoryList4Report; the value read into sumQty is that count.
	 */
	public HashMap<String, Integer> getSyncFlagCountMapByBarcode() {
		HashMap<String, Integer> invCountMap = new HashMap<String, Integer>();
		SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		Cursor cur = null;
		try {
			String sql = "SELECT BARCODE, COUNT(_id) FROM " + TABLE_NAME;
			sql += " WHERE BARCODE != ''";
			sql += " AND BARCODE IS NOT NULL";
			sql += " AND (SYNC_FLAG='"+"Y"+"' OR (ORDER_ID=0 AND APP_ORDER_ID > 0))";
			sql += "GROUP BY BARCODE";			
			cur = db.rawQuery(sql, null);
			if (cur.moveToFirst()) {
				do {
					String barcode = cur.getString(0);
					int sumQty = cur.getInt(1);
					invCountMap.put(barcode, sumQty);
				} while (cur.moveToNext());	
			}
			
		} finally {
			releaseResoruces(cur);
		}
		return invCountMap;
	}

	
	/**
	 * To get all inventory entry
	 */
	public ArrayList<InventoryMasterData> getAllData() {
		ArrayList<InventoryMasterData> imdList = new ArrayList<InventoryMasterData>();
		SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		Cursor cur = null;
		try {
			String sql = "SELECT * FROM " + TABLE_NAME;
			cur = db.rawQuery(sql, null);
			if (cur.moveToFirst()) {
				do {
					imdList.add(getInventoryMasterData(cur));
				} while (cur.moveToNext());	
			}
		} finally {
			releaseResoruces(cur);
		}
		return imdList;

	}

	
	/**
	 * Columns are looked up by name, so this works for any SELECT * on this table whatever the
	 * column order.
	 */
	private InventoryMasterData getInventoryMasterData(Cursor cur) {
		InventoryMasterData imd = new InventoryMasterData();
		imd.setAppId(cur.getInt(cur.getColumnIndex("_id")));
		imd.setInventoryId(cur.getInt(cur.getColumnIndex("INVENTORY_ID")));
		imd.setMenuId(cur.getInt(cur.getColumnIndex("MENU_ID")));
		imd.setMenuQty(cur.getInt(cur.getColumnIndex("QUANTITY")));
		imd.setType(cur.getString(cur.getColumnIndex("TYPE")));
		imd.setObjectId(cur.getInt(cur.getColumnIndex("OBJECT_ID")));
		imd.setObjectType(cur.getString(cur.getColumnIndex("OBJECT_TYPE")));
		imd.setCreatedTime(cur.getLong(cur.getColumnIndex("CREATED_TIME")));
		imd.setNote(cur.getString(cur.getColumnIndex("NOTE")));
		imd.setMenuOptionName(cur.getString(cur.getColumnIndex("MENU_OPTION_NAME")));
		imd.setSyncFlag(cur.getString(cur.getColumnIndex("SYNC_FLAG")));
		imd.setAppOrderId(cur.getInt(cur.getColumnIndex("APP_ORDER_ID")));
		imd.setOrderId(cur.getInt(cur.getColumnIndex("ORDER_ID")));
		imd.setBarcode(cur.getString(cur.getColumnIndex("BARCODE")));
		imd.setMenuPriceLabel(cur.getString(cur.getColumnIndex("MENU_PRICE_LABEL")));
		return imd;
	}


}
