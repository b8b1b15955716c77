/*
 * Stores three kinds of rows in the one SQLite table MENU_SYNC_MASTER, all sharing the same
 * columns: saved orderings held as id-list strings, moves of a menu to a new category, and moves
 * of a category to a new category group. Each create method inserts a row that fills only its own
 * kind's columns and leaves the rest NULL. Each update or read method picks out its kind by
 * testing those columns: for orderings, that the column is neither NULL nor empty; for moves, that
 * an id is above zero. Ordering rows are further split by CATEGORY_TYPE, except category group
 * orderings, which have one set for all types. Move rows are exported as JSON arrays or id maps,
 * and deleteAllData wipes every kind at once.
 */
package com.elvania.pos.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuSequencesUpdatesDBHandler extends CommonDBHandler{
	
	public static final String TABLE_NAME = "MENU_SYNC_MASTER";

	/**
	 * Every column except _id is nullable, and a row's kind is told apart only by which columns
	 * are set, so a new kind must not set another kind's marker columns (the sequence columns,
	 * UPDATED_NEW_CATEGORY_ID or CATEGORY_ID).
	 */
	public static final String TABLE_DDL = "CREATE TABLE "+TABLE_NAME+" (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
		"MENU_IDS_4_SEQUENCE TEXT,"+
		"CATEGORY_IDS_4_SEQUENCE TEXT,"+
		"CATEGORY_GROUP_IDS_4_SEQUENCE TEXT,"+
		"CATEGORY_IDS_4_PRINT_SEQUENCE TEXT,"+
		"CATEGORY_TYPE    TEXT,"+
		"MENU_ID INTEGER,"+
		"UPDATED_NEW_CATEGORY_ID INTEGER,"+
		"PREVIOUS_CATEGORY_ID INTEGER, "+
		"CATEGORY_ID INTEGER,"+
		"NEW_GROUP_ID INTEGER,"+
		"PREVIOUS_GROUP_ID INTEGER)";

	Context context;
	
	MenuSequencesUpdatesDBHandler(Context ctx) {
		super(ctx);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
		db.execSQL(TABLE_DDL);
	}
	
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		// Upgrades from a version below DB_VERSION_1022 create the table with the full current
		// DDL; later upgrades leave it untouched.
		if (oldVersion < DB_VERSION_1022) {
			db.execSQL(TABLE_DDL);

		}
		
	}
	
	/**
	 * Inserts a new menu-order row for the given category type and returns createRecord's result.
	 * It does not check for an existing row, so calling it twice for one type leaves two rows, and
	 * getMenuIds4Sequences then returns whichever one the query yields first.
	 */
	public int createRecord4MenuSequence(String ctgIds, String catType) {
		
		ContentValues dataToInsert = new ContentValues();
		dataToInsert.put("MENU_IDS_4_SEQUENCE", ctgIds);
		dataToInsert.put("CATEGORY_TYPE", catType);
		return createRecord(TABLE_NAME,dataToInsert );

	}

	public int createRecord4CategorySequence(String ctgIds, String catType) {

		ContentValues dataToInsert = new ContentValues();
		dataToInsert.put("CATEGORY_IDS_4_SEQUENCE", ctgIds);
		dataToInsert.put("CATEGORY_TYPE", catType);
		return createRecord(TABLE_NAME,dataToInsert );

	}

	public int createRecord4CatGroupSequence(String ctgIds) {

		ContentValues dataToInsert = new ContentValues();
		dataToInsert.put("CATEGORY_GROUP_IDS_4_SEQUENCE", ctgIds);
		return createRecord(TABLE_NAME,dataToInsert );

	}


	public int createRecord4CategoryPrintSequence(String ctgIds, String catType) {

		ContentValues dataToInsert = new ContentValues();
		dataToInsert.put("CATEGORY_IDS_4_PRINT_SEQUENCE", ctgIds);
		dataToInsert.put("CATEGORY_TYPE", catType);
		return createRecord(TABLE_NAME,dataToInsert );

	}

	/**
	 * Rewrites the menu order in every row of this category type that already holds one and
	 * returns the number of rows changed. A return of 0 means no such row exists and nothing is
	 * inserted, so the row must first come from createRecord4MenuSequence.
	 */
	public int update4MenuSequence(String ctgIds, String catType) {
		
		ContentValues dataToInsert = new ContentValues();
		dataToInsert.put("MENU_IDS_4_SEQUENCE", ctgIds);
		String whereClause="MENU_IDS_4_SEQUENCE IS NOT NULL AND MENU_IDS_4_SEQUENCE != '' AND CATEGORY_TYPE=?";
		// String.valueOf turns a null catType into the text "null", so it matches only rows stored
		// with that literal text, not rows whose CATEGORY_TYPE is NULL.
		return RestaurantAppDataBase.getDatabase().update(TABLE_NAME, dataToInsert, whereClause, new String[]{String.valueOf(catType)});

	}


	/**
	 * Same pattern as update4MenuSequence, applied to the category order column.
	 */
	public int update4CategorySequence(String ctgIds, String catType) {

		ContentValues dataToInsert = new ContentValues();
		dataToInsert.put("CATEGORY_IDS_4_SEQUENCE", ctgIds);
		String whereClause="CATEGORY_IDS_4_SEQUENCE IS NOT NULL AND CATEGORY_IDS_4_SEQUENCE != '' AND CATEGORY_TYPE=?";
		return RestaurantAppDataBase.getDatabase().update(TABLE_NAME, dataToInsert, whereClause, new String[]{String.valueOf(catType)});

	}


	/**
	 * Same pattern again, for the print order column, which is kept apart from the display order.
	 */
	public int update4CategoryPrintSequence(String ctgIds, String catType) {

		ContentValues dataToInsert = new ContentValues();
		dataToInsert.put("CATEGORY_IDS_4_PRINT_SEQUENCE", ctgIds);
		String whereClause="CATEGORY_IDS_4_PRINT_SEQUENCE IS NOT NULL AND CATEGORY_IDS_4_PRINT_SEQUENCE != '' AND CATEGORY_TYPE=?";
		return RestaurantAppDataBase.getDatabase().update(TABLE_NAME, dataToInsert, whereClause, new String[]{String.valueOf(catType)});

	}

	/**
	 * Group order has no category type, so this rewrites every row whose group order is set; when
	 * no such row exists it returns 0 and inserts nothing.
	 */
	public int update4CategoryGroupSequence(String ctgGroupIds) {

		ContentValues dataToInsert = new ContentValues();
		dataToInsert.put("CATEGORY_GROUP_IDS_4_SEQUENCE", ctgGroupIds);
		String whereClause="CATEGORY_GROUP_IDS_4_SEQUENCE IS NOT NULL AND CATEGORY_GROUP_IDS_4_SEQUENCE != ''";
		return RestaurantAppDataBase.getDatabase().update(TABLE_NAME, dataToInsert, whereClause, null);

	}

	
	/**
	 * Records that menu menuId moved from previousCatId to updatedNewCategoryId. Both exports find
	 * these rows by UPDATED_NEW_CATEGORY_ID > 0, so a row stored with a new category id of 0 or
	 * below is never read back by either.
	 */
	public int createRecord4UpdateCategoryId(int menuId, int updatedNewCategoryId, int previousCatId) {
		
		ContentValues dataToInsert = new ContentValues();
		dataToInsert.put("MENU_ID", menuId);
		dataToInsert.put("UPDATED_NEW_CATEGORY_ID", updatedNewCategoryId);
		dataToInsert.put("PREVIOUS_CATEGORY_ID", previousCatId);
		return createRecord(TABLE_NAME,dataToInsert );

	}

	public int updateRecord4UpdateCategoryId(int menuId, int updatedNewCategoryId, int previousCatId) {
		
		ContentValues dataToInsert = new ContentValues();
		dataToInsert.put("MENU_ID", menuId);
		dataToInsert.put("UPDATED_NEW_CATEGORY_ID", updatedNewCategoryId);
		dataToInsert.put("PREVIOUS_CATEGORY_ID", previousCatId);
		// Matches on MENU_ID alone, so every row for that menu gets the new pair; a return of 0
		// means the menu has no row yet.
		String whereClause="MENU_ID="+menuId;
		return  RestaurantAppDataBase.getDatabase().update(TABLE_NAME, dataToInsert, whereClause, null);

	}

	
	/*************************************************************************************************/
	/************************************* CATEGORY ID Updates *************************************/

	public int createRecord4ChangeGroupId4Category(int categoryId, int newGroupId, int previousCatGroupId, String catType) {
		
		// Records that category categoryId moved from previousCatGroupId to newGroupId; any
		// positive categoryId makes the row show up in both group exports.
		ContentValues dataToInsert = new ContentValues();
		dataToInsert.put("CATEGORY_ID", categoryId);
		dataToInsert.put("NEW_GROUP_ID", newGroupId);
		dataToInsert.put("PREVIOUS_GROUP_ID", previousCatGroupId);
		dataToInsert.put("CATEGORY_TYPE", catType);
		return createRecord(TABLE_NAME,dataToInsert );

	}

	public int updateRecord4ChangeGroupId4Category(int categoryId, int newGroupId, int previousCatGroupId, String catType) {
		
		ContentValues dataToInsert = new ContentValues();
		dataToInsert.put("CATEGORY_ID", categoryId);
		dataToInsert.put("NEW_GROUP_ID", newGroupId);
		dataToInsert.put("PREVIOUS_GROUP_ID", previousCatGroupId);
		// Keyed on CATEGORY_ID only, and CATEGORY_TYPE stays as first stored, so rows with the
		// same category id under any type are all rewritten.
		String whereClause="CATEGORY_ID="+categoryId;
		return  RestaurantAppDataBase.getDatabase().update(TABLE_NAME, dataToInsert, whereClause, null);

	}

	
	public int updateRecord4GroupId4OnGroupDelete(int deletedCatGroupId) {
		
		ContentValues dataToInsert = new ContentValues();
		dataToInsert.put("NEW_GROUP_ID", 0);
		// A pending move that points at the deleted group is reset to group 0. For example, rows
		// with NEW_GROUP_ID 7 become 0 when group 7 is deleted; CATEGORY_ID is untouched, so those
		// rows are still exported, now with NEW_GROUP_ID 0.
		String whereClause="NEW_GROUP_ID="+deletedCatGroupId;
		return  RestaurantAppDataBase.getDatabase().update(TABLE_NAME, dataToInsert, whereClause, null);

	}

	/********************************************* Read Queries *************************************/

	public String getMenuIds4Sequences(String catType) {

		Cursor cursor =null;
		String menuIds = null;
		try {

			// Returns the first matching row's list, or null when none exists; the cursor is
			// released in finally whether or not reading succeeds.
			String query = "SELECT * FROM "+TABLE_NAME+" WHERE MENU_IDS_4_SEQUENCE IS NOT NULL AND MENU_IDS_4_SEQUENCE != '' AND CATEGORY_TYPE=?";
			cursor = RestaurantAppDataBase.getDatabase().rawQuery(query, new String[]{String.valueOf(catType)});
			if (cursor.moveToFirst()) {
				menuIds = cursor.getString(cursor.getColumnIndex("MENU_IDS_4_SEQUENCE"));
			}

		} finally {
			releaseResoruces(cursor);
		}

		return menuIds;
	}



	public String getCategoryIds4Sequences(String catType) {

		Cursor cursor =null;
		String ctgGrpIds = null;
		try {

			// Same lookup as getMenuIds4Sequences, on the category order column.
			String query = "SELECT * FROM "+TABLE_NAME+" WHERE CATEGORY_IDS_4_SEQUENCE IS NOT NULL AND CATEGORY_IDS_4_SEQUENCE != '' AND CATEGORY_TYPE=?";
			cursor = RestaurantAppDataBase.getDatabase().rawQuery(query, new String[]{String.valueOf(catType)});
			if (cursor.moveToFirst()) {
				ctgGrpIds = cursor.getString(cursor.getColumnIndex("CATEGORY_IDS_4_SEQUENCE"));
			}

		} finally {
			releaseResoruces(cursor);
		}

		return ctgGrpIds;
	}

	public String getCategoryIds4PrintSequences(String catType) {

		Cursor cursor =null;
		String ctgGrpIds = null;
		try {

			// Same lookup, on the print order column.
			String query = "SELECT * FROM "+TABLE_NAME+" WHERE CATEGORY_IDS_4_PRINT_SEQUENCE IS NOT NULL AND CATEGORY_IDS_4_PRINT_SEQUENCE != '' AND CATEGORY_TYPE=?";
			cursor = RestaurantAppDataBase.getDatabase().rawQuery(query, new String[]{String.valueOf(catType)});
			if (cursor.moveToFirst()) {
				ctgGrpIds = cursor.getString(cursor.getColumnIndex("CATEGORY_IDS_4_PRINT_SEQUENCE"));
			}

		} finally {
			releaseResoruces(cursor);
		}

		return ctgGrpIds;
	}

	public String getCatGroupIds4Sequences() {

		Cursor cursor =null;
		String ctgGrpIds = null;
		try {

			// No type filter here, matching update4CategoryGroupSequence, which also ignores type.
			String query = "SELECT * FROM "+TABLE_NAME+" WHERE CATEGORY_GROUP_IDS_4_SEQUENCE IS NOT NULL AND CATEGORY_GROUP_IDS_4_SEQUENCE != ''";
			cursor = RestaurantAppDataBase.getDatabase().rawQuery(query, null);
			if (cursor.moveToFirst()) {
				ctgGrpIds = cursor.getString(cursor.getColumnIndex("CATEGORY_GROUP_IDS_4_SEQUENCE"));
			}

		} finally {
			releaseResoruces(cursor);
		}

		return ctgGrpIds;
	}

	public JSONArray getAllCategoryIdUpdates4MenuToSync() {


		Cursor cursor =null;
		JSONArray jArr = null;
		try {

			// Returns null rather than an empty array when no move is recorded, so callers must
			// check for null.
			cursor = RestaurantAppDataBase.getDatabase().rawQuery("SELECT * FROM "+TABLE_NAME+" WHERE UPDATED_NEW_CATEGORY_ID > 0 ", null);
			if (cursor.moveToFirst()) {

				jArr = new JSONArray();
				do{

					JSONObject jo = new JSONObject();
					try {

						jo.put("MENU_ID", cursor.getInt(cursor.getColumnIndex("MENU_ID")));
						jo.put("UPDATED_NEW_CATEGORY_ID", cursor.getInt(cursor.getColumnIndex("UPDATED_NEW_CATEGORY_ID")));
						jo.put("PREVIOUS_CATEGORY_ID", cursor.getInt(cursor.getColumnIndex("PREVIOUS_CATEGORY_ID")));
						jArr.put(jo);
					}catch(JSONException je){
						je.printStackTrace();
					}

				} while (cursor.moveToNext());


			}
		} finally {
			releaseResoruces(cursor);
		}

		return jArr;
	}


	public SparseArray getAllCategoryIdUpdates4MenuMap() {

		Cursor cursor =null;
		SparseArray catIdMenuMap = null;
		try {

			cursor = RestaurantAppDataBase.getDatabase().rawQuery("SELECT * FROM "+TABLE_NAME+" WHERE UPDATED_NEW_CATEGORY_ID > 0 ", null);
			if (cursor.moveToFirst()) {
				catIdMenuMap = new SparseArray();
				do{
					// Keyed by MENU_ID; when several rows share a menu id, the last one read
					// replaces the earlier ones, and the map stays null when no row matches.
					catIdMenuMap.put(cursor.getInt(cursor.getColumnIndex("MENU_ID")), cursor.getInt(cursor.getColumnIndex("UPDATED_NEW_CATEGORY_ID")));
				} while (cursor.moveToNext());
			}
		} finally {
			releaseResoruces(cursor);
		}

		return catIdMenuMap;
	}

	public JSONArray getAllUpdatedGroupId4CategoryToSync() {

		Cursor cursor =null;
		JSONArray jArr = null;
		try {

			// Selects by CATEGORY_ID > 0, so rows whose group was reset to 0 by
			// updateRecord4GroupId4OnGroupDelete are included; CATEGORY_TYPE is read as text.
			cursor = RestaurantAppDataBase.getDatabase().rawQuery("SELECT * FROM "+TABLE_NAME+" WHERE CATEGORY_ID > 0 ", null);
			if (cursor.moveToFirst()) {
				jArr = new JSONArray();

				do{
					JSONObject jo = new JSONObject();
					try {

						jo.put("CATEGORY_ID", cursor.getInt(cursor.getColumnIndex("CATEGORY_ID")));
						jo.put("NEW_GROUP_ID", cursor.getInt(cursor.getColumnIndex("NEW_GROUP_ID")));
						jo.put("PREVIOUS_GROUP_ID", cursor.getInt(cursor.getColumnIndex("PREVIOUS_GROUP_ID")));
						jo.put("CATEGORY_TYPE", cursor.getString(cursor.getColumnIndex("CATEGORY_TYPE")));
						jArr.put(jo);
					}catch(JSONException je){
						je.printStackTrace();
					}

				} while (cursor.moveToNext());


			}
		} finally {
			releaseResoruces(cursor);
		}

		return jArr;
	}


	public SparseArray getAllUpdatedGroupId4CategoryMap() {

		Cursor cursor =null;
		SparseArray catIdMenuMap = null;
		try {

			cursor = RestaurantAppDataBase.getDatabase().rawQuery("SELECT * FROM "+TABLE_NAME+" WHERE CATEGORY_ID > 0 ", null);
			if (cursor.moveToFirst()) {
				catIdMenuMap = new SparseArray();
				do{
					// Maps category id to new group id; a later row with the same category id
					// replaces an earlier one, and the result is null when no row matches.
					catIdMenuMap.put(cursor.getInt(cursor.getColumnIndex("CATEGORY_ID")), cursor.getInt(cursor.getColumnIndex("NEW_GROUP_ID")));
				} while (cursor.moveToNext());
			}
		} finally {
			releaseResoruces(cursor);
		}

		return catIdMenuMap;
	}

	public void deleteAllData() {
		// Removes every row of every kind, including the saved orderings, not only the pending
		// moves.
		RestaurantAppDataBase.getDatabase().delete(TABLE_NAME, null, null);

	}

	
}
