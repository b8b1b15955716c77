/*
 * Keeps the INVENTORY_ITEM_MASTER table of inventory items and maps its rows to InventoryItemData.
 * createRecord inserts an item, and updateRecord rewrites it by matching the item's
 * INVENTORY_ITEM_ID instead of the local _id. getCurrentInvItemIds returns the stored item ids,
 * and deleteInvItemsByIds removes a given set of them. The reads share getInventoryItemData, whose
 * flag says whether the cursor also carries the joined category name.
 */
package com.elvania.pos.common.db;

import static android.provider.BaseColumns._ID;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.pos.common.vo.InventoryItemData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class InventoryItemDBHandler extends CommonDBHandler {

	public static final String TABLE_NAME	= "INVENTORY_ITEM_MASTER";

	/**
	 * The spaces after the column names only align the text; SQLite treats them as separators, so
	 * the stored names match the unpadded strings used in the queries.
	 */
	public static final String TABLE_DDL	= "CREATE TABLE "+TABLE_NAME +" (" +
			_ID  							+ " INTEGER PRIMARY KEY AUTOINCREMENT," +
			"INVENTORY_ITEM_ID       " 		+ " INTEGER," +	
			"RESTAURANT_ID           " 		+ " INTEGER," +	
			"INVENTORY_CATEGORY_ID   "  	+ " INTEGER," +
			"ITEM_NAME               " 		+ " TEXT," +
			"DESCRIPTION             " 		+ " TEXT," + 
			"UNIT                    " 		+ " TEXT," + 
			"DISPLAY_SEQUENCE        " 		+ " INTEGER," + 
			"USER_OBJECT_ID          " 		+ " INTEGER," + 
			"USER_OBJECT_TYPE        " 		+ " TEXT," + 
			"CREATED_TIME            "		+ " LONG)";	

	
	
	Context context = null;
	InventoryItemDBHandler(Context context) {
		super(context);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(TABLE_DDL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only databases older than version 1033 lack this table, so only they run the full DDL;
		// newer ones are left unchanged.
		if(oldVersion < DB_VERSION_1033) {
			db.execSQL(TABLE_DDL);
		}
	}

	public int createRecord(InventoryItemData invItemData) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("INVENTORY_ITEM_ID", invItemData.getInventoryItemId());
		initialValues.put("RESTAURANT_ID", invItemData.getRestaurantId());
		initialValues.put("INVENTORY_CATEGORY_ID", invItemData.getInventoryCategoryId());
		initialValues.put("ITEM_NAME", invItemData.getItemName());
		initialValues.put("UNIT", invItemData.getUnit());
		initialValues.put("DESCRIPTION", invItemData.getDescription());
		initialValues.put("USER_OBJECT_ID", invItemData.getUserObjectId());
		initialValues.put("USER_OBJECT_TYPE", invItemData.getUserObjectType());
		initialValues.put("CREATED_TIME", invItemData.getCreatedTime());
		initialValues.put("DISPLAY_SEQUENCE", invItemData.getDisplaySequence());
		return createRecord(TABLE_NAME, initialValues);
	}
	
	/**
	 * Rows are matched on INVENTORY_ITEM_ID, so that id itself never changes and _id keeps the
	 * value given at insert. Returns the number of rows rewritten, or 0 when no row has the id.
	 */
	public int updateRecord(InventoryItemData invItemData) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("RESTAURANT_ID", invItemData.getRestaurantId());
		initialValues.put("INVENTORY_CATEGORY_ID", invItemData.getInventoryCategoryId());
		initialValues.put("ITEM_NAME", invItemData.getItemName());
		initialValues.put("UNIT", invItemData.getUnit());
		initialValues.put("DESCRIPTION", invItemData.getDescription());
		initialValues.put("USER_OBJECT_ID", invItemData.getUserObjectId());
		initialValues.put("USER_OBJECT_TYPE", invItemData.getUserObjectType());
		initialValues.put("CREATED_TIME", invItemData.getCreatedTime());
		initialValues.put("DISPLAY_SEQUENCE", invItemData.getDisplaySequence());
		SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		return db.update(TABLE_NAME, initialValues, "INVENTORY_ITEM_ID="+invItemData.getInventoryItemId(), null);
	}

	/**
	 * The inner join with INVENTORY_CATEGORY_MASTER leaves out items whose category id has no row
	 * there. CATEGORY_NAME exists only in this join, which is why getInventoryItemData is asked to
	 * read it here.
	 */
	public ArrayList<InventoryItemData> getInventoryItemList(int restaurantId) {
		ArrayList<InventoryItemData> itemList = new ArrayList<InventoryItemData>();
		SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		Cursor cur = null;
		try {
			String sql = "SELECT II.*, IC.CATEGORY_NAME";
			sql += " FROM INVENTORY_ITEM_MASTER II";
			sql += " INNER JOIN INVENTORY_CATEGORY_MASTER IC ON II.INVENTORY_CATEGORY_ID=IC.INVENTORY_CATEGORY_ID";
			sql += " WHERE II.RESTAURANT_ID="+restaurantId;
			cur = db.rawQuery(sql, null);
			if (cur.moveToFirst()) {
				do {
					itemList.add(getInventoryItemData(cur, true));
				} while (cur.moveToNext());	
			}
		} finally {
			releaseResoruces(cur);
		}
		return itemList;
	}

	/**
	 * Returns null when no row has the id; if several rows share it, the first one the cursor
	 * yields is used.
	 */
	public InventoryItemData getInventoryItem(int invItemId) {
		InventoryItemData itemData = null;
		SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		Cursor cur = null;
		try {
			String sql = "SELECT * FROM INVENTORY_ITEM_MASTER WHERE INVENTORY_ITEM_ID="+invItemId;			
			cur = db.rawQuery(sql, null);			
			if (cur.moveToFirst()) {
				itemData = getInventoryItemData(cur, false);
			}
		} finally {
			releaseResoruces(cur);
		}
		return itemData;
	}

	public Set<Integer> getCurrentInvItemIds() {
		Set<Integer> idSet = new HashSet<Integer>();
		SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		Cursor cur = null;
		try {
			String sql = "SELECT INVENTORY_ITEM_ID FROM INVENTORY_ITEM_MASTER";
			cur = db.rawQuery(sql, null);
			if (cur.moveToFirst()) {
				do {
					idSet.add(cur.getInt(0));
				} while (cur.moveToNext());	
			}
		} finally {
			releaseResoruces(cur);
		}
		return idSet;
	}
	
	/**
	 * invItemIds goes into the IN list as given, so it must already be a comma-separated list of
	 * numbers; for example "3,7" removes items 3 and 7.
	 */
	public void deleteInvItemsByIds(String invItemIds) {
		SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		db.delete(TABLE_NAME, "INVENTORY_ITEM_ID IN ("+invItemIds+")", null);
	}
	
	public int deleteAllRecords() {
		SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		return db.delete(TABLE_NAME, null, null);
	}

	/**
	 * Pass true for readCatField only when the query selected CATEGORY_NAME, otherwise
	 * getColumnIndex finds no such column.
	 */
	private InventoryItemData getInventoryItemData(Cursor cur, boolean readCatField) {
		InventoryItemData itemData = new InventoryItemData();
		itemData.setAppId(cur.getInt(cur.getColumnIndex("_id")));
		itemData.setInventoryItemId(cur.getInt(cur.getColumnIndex("INVENTORY_ITEM_ID")));
		itemData.setInventoryCategoryId(cur.getInt(cur.getColumnIndex("INVENTORY_CATEGORY_ID")));
		itemData.setRestaurantId(cur.getInt(cur.getColumnIndex("RESTAURANT_ID")));
		itemData.setItemName(cur.getString(cur.getColumnIndex("ITEM_NAME")));
		itemData.setUnit(cur.getString(cur.getColumnIndex("UNIT")));
		itemData.setDescription(cur.getString(cur.getColumnIndex("DESCRIPTION")));
		itemData.setUserObjectId(cur.getInt(cur.getColumnIndex("USER_OBJECT_ID")));
		itemData.setUserObjectType(cur.getString(cur.getColumnIndex("USER_OBJECT_TYPE")));
		itemData.setCreatedTime(cur.getLong(cur.getColumnIndex("CREATED_TIME")));
		itemData.setDisplaySequence(cur.getInt(cur.getColumnIndex("DISPLAY_SEQUENCE")));
		
		if(readCatField) {
			itemData.setCatName(cur.getString(cur.getColumnIndex("CATEGORY_NAME")));
		}
		
		return itemData;
	}

}
