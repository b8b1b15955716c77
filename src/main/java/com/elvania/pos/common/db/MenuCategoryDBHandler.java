/*
 * Stores and reads restaurant menu categories in one SQLite table, turning MenuCategoryData
 * objects into ContentValues for writes and turning cursor rows back into objects on reads. Every
 * query and write goes through the shared database returned by
 * RestaurantAppDataBase.getDatabase(), apart from inserts, which go through the inherited
 * createRecord. Schema creation and upgrades run through the onCreate and onUpgrade hooks. Rows
 * are addressed by CATEGORY_ID rather than the autoincrement _id, so each update or delete touches
 * every row sharing that CATEGORY_ID.
 */
package com.elvania.pos.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.common.util.AppUtil;
import com.elvania.pos.common.vo.MenuCategoryData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class MenuCategoryDBHandler extends CommonDBHandler {
	
    public static final String TABLE_NAME = "MENUCATEGORY_MASTER";
    
    /**
     * Fresh installs get every column here, while upgraded tables gain the later columns through
     * onUpgrade.
     */
    private static final String TABLE_DDL = "CREATE TABLE "+TABLE_NAME
    	+" (_id \t\t\t\t\t\tINTEGER PRIMARY KEY AUTOINCREMENT,"
    	+"CATEGORY_ID \t\t\t\tINTEGER,"
    	+"RESTAURANT_ID \t\t\tINTEGER,"
    	+"SHORT_DESC \t\t\t\tTEXT,"
    	+"LONG_DESC\t\t\t\tTEXT,"
    	+"SEQUENCE \t\t\t\tINTEGER,"
    	+"PRICE_LBL_1NAME\t\t\tTEXT,"
    	+"PRICE_LBL_2NAME\t\t\tTEXT,"
    	+"PRICE_LBL_3NAME\t\t\tTEXT,"
    	+"PRICE_LBL_1DESC\t\t\tTEXT,"
    	+"PRICE_LBL_2DESC\t\t\tTEXT,"
    	+"PRICE_LBL_3DESC\t\t\tTEXT,"
    	+"IMAGE_FILE \t\t\t\tTEXT," 
    	+"LAST_MODIFIED_TIME \t\tLONG,"
    	+"CATEGORY_TYPE \t\t\tTEXT,"
    	+"PRINT_SEQUENCE_ID        INTEGER,"
    	+"SHOW_IN_MENU_LIST \t\tTEXT,"
    	+"CATEGORY_USAGE_TYPE \t\tTEXT,"
    	+"SERVE_ONLY_IN_DINEIN \tTEXT,"
    	+"CATEGORY_GROUP_ID        INTEGER,"
    	+"SHORT_CODE               TEXT)";

    
    MenuCategoryDBHandler(Context context){
		super(context);
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(TABLE_DDL);
    }

    @Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		// Each check is independent, so a database several versions behind runs every later ALTER
		// in ascending order; a database already at 1022 or newer runs none.
		if(oldVersion < DB_VERSION_1007){
			//version 1007 had multiple datbase upgrades
			String sql = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN SHOW_IN_MENU_LIST TEXT";
			updradeDB(db, sql);
			
			sql = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN CATEGORY_USAGE_TYPE TEXT";
			updradeDB(db, sql);
		}
		
		if(oldVersion < DB_VERSION_1012){
			String sql = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN CATEGORY_GROUP_ID INTEGER";
			updradeDB(db, sql);
		} 
		
		if (oldVersion < DB_VERSION_1022) {
			String sql = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN SERVE_ONLY_IN_DINEIN TEXT";
			updradeDB(db, sql);
		}

	}
    
	public int createMenuCategoryRecord(MenuCategoryData categoryData){
		return createRecord(TABLE_NAME, getCategoryContentValueObject(categoryData));
	}
	
	/**
	 * Returns the number of rows changed, which is 0 when no row has this CATEGORY_ID and more
	 * than 1 if the id is stored twice.
	 */
	public int updateMenuCategoryRecord(MenuCategoryData categoryData){
		ContentValues cv = getCategoryContentValueObject(categoryData);
		String whereClause = " CATEGORY_ID="+categoryData.getCategoryId();
		return RestaurantAppDataBase.getDatabase().update(TABLE_NAME, cv, whereClause, null);
	}
	
	/**
	 * Moves every category in the given group back to group 0, the value that the withoutOnly
	 * filter of getMenuCategoryList looks for.
	 */
	public void resetCategoryGroupIds(int categoryGroupId){
		ContentValues cv = new ContentValues();
		cv.put("CATEGORY_GROUP_ID", 0);
		String whereClause = "CATEGORY_GROUP_ID="+categoryGroupId;
		RestaurantAppDataBase.getDatabase().update(TABLE_NAME, cv, whereClause, null);
	}
	
	/**
	 * Fills all columns except _id, so an update overwrites each stored field, including nulls,
	 * with the object's current values.
	 */
	private ContentValues getCategoryContentValueObject(MenuCategoryData category){
		ContentValues menuCV = new ContentValues();
		menuCV.put("CATEGORY_ID", category.getCategoryId());
		menuCV.put("RESTAURANT_ID", category.getRestaurantId());
		menuCV.put("SHORT_DESC", category.getShortDesc());
		menuCV.put("LONG_DESC", category.getLongDesc());
		menuCV.put("SEQUENCE", category.getSequence());
		menuCV.put("PRICE_LBL_1NAME", category.getPriceLbl1Name());
		menuCV.put("PRICE_LBL_2NAME", category.getPriceLbl2Name());
		menuCV.put("PRICE_LBL_3NAME", category.getPriceLbl3Name());
		menuCV.put("PRICE_LBL_1DESC", category.getPriceLbl1Desc());
		menuCV.put("PRICE_LBL_2DESC", category.getPriceLbl2Desc());
		menuCV.put("PRICE_LBL_3DESC", category.getPriceLbl3Desc());
		menuCV.put("IMAGE_FILE", category.getImageFile());
		menuCV.put("CATEGORY_TYPE", category.getCategoryType());
		menuCV.put("LAST_MODIFIED_TIME", category.getLastModifiedTime());
		menuCV.put("PRINT_SEQUENCE_ID", category.getPrintSequenceId());
		menuCV.put("SHORT_CODE", category.getShortCode());
		menuCV.put("SHOW_IN_MENU_LIST", category.getShowInMenuList());
		menuCV.put("CATEGORY_USAGE_TYPE", category.getCategoryUsageType());
		menuCV.put("CATEGORY_GROUP_ID", category.getCategoryGroupId());
		menuCV.put("SERVE_ONLY_IN_DINEIN", category.getServeOnlyInDineIn());
		return menuCV;
	}
	
	/**
	 * Returns an empty list, never null, when the table has no rows.
	 */
	public ArrayList<MenuCategoryData> getAllMenuCategoryList() {
		ArrayList<MenuCategoryData> list = new ArrayList<>();
		Cursor cursorObj = null;
		try {
			String query = "SELECT * FROM "+TABLE_NAME;
			cursorObj = RestaurantAppDataBase.getDatabase().rawQuery(query, null);
			if (cursorObj.moveToFirst()) {
				do {
					MenuCategoryData  menuCategoryData = getCategoryDataObject(cursorObj);
					list.add(menuCategoryData);
				} while (cursorObj.moveToNext());
			}
		} finally {
			releaseResoruces(cursorObj);
		}
		return list;
	}
	
	/**
	 * Unlike getAllMenuCategoryList, this returns null rather than an empty list when no row
	 * matches, so callers must check for null.
	 */
	public ArrayList<MenuCategoryData> getMenuCategoryList(int restaurantId, String type, String excludeIdListStr, boolean ignoreVisibility, boolean withoutOnly, int groupId, boolean showHidden) {
		ArrayList<MenuCategoryData> list = null;
		Cursor cursorObj = null;
		try {
			String[] args = null;
			String query = "SELECT * FROM "+TABLE_NAME+" WHERE RESTAURANT_ID="+restaurantId;
			// The type filter applies only when hidden rows are requested or the type is "N"; for
			// any other type with showHidden false, categories of every type are returned.
			// String.valueOf turns a null type into the text "null".
			if (showHidden || "N".equalsIgnoreCase(type)) {
				query+=" AND CATEGORY_TYPE=?";
				args = new String[]{String.valueOf(type)};
			}
			if (AppUtil.isNotBlank(excludeIdListStr)) {
				query += " AND CATEGORY_ID IN ("+excludeIdListStr+")";
			}
			// In SQL a NULL CATEGORY_USAGE_TYPE makes this comparison fail, so such rows are
			// dropped along with 'GC' rows.
			if (ignoreVisibility) {
				query+=" AND CATEGORY_USAGE_TYPE !='GC'";
			}
			if (withoutOnly) {
				query+=" AND CATEGORY_GROUP_ID=0";
			} 
			// Example: restaurantId 5, type "N", excludeIdListStr "3,7", withoutOnly true, groupId
			// 0, showHidden false gives WHERE RESTAURANT_ID=5 AND CATEGORY_TYPE=? AND CATEGORY_ID
			// IN (3,7) AND CATEGORY_GROUP_ID=0 AND SHOW_IN_MENU_LIST='Y', with args {"N"}.
			if (groupId > 0) {
				query+=" AND CATEGORY_GROUP_ID="+groupId;
			} 
			// Rows whose SHOW_IN_MENU_LIST is NULL or anything other than 'Y' are left out unless
			// showHidden is true.
			if (!showHidden) {
				query += " AND SHOW_IN_MENU_LIST='Y'";
			}
			query += " ORDER BY CATEGORY_TYPE ASC, SEQUENCE ASC";
			cursorObj = RestaurantAppDataBase.getDatabase().rawQuery(query, args);
			if (cursorObj.moveToFirst()) {
				list = new ArrayList<>();
				do {
					MenuCategoryData  menuCategoryData = getCategoryDataObject(cursorObj);
					list.add(menuCategoryData);
				} while (cursorObj.moveToNext());
			}
		} finally {
			releaseResoruces(cursorObj);
		}
		return list;
	}
	
	/**
	 * Lists one category type in print order; it returns null, not an empty list, when the type
	 * has no rows.
	 */
	public ArrayList<MenuCategoryData> getMenuCategoryList4PrintSequence(String type) {
		ArrayList<MenuCategoryData> list = null;
		Cursor cursorObj = null;
		try {
			// The always-true 1=1 lets each later condition begin with AND.
			String query = "SELECT * FROM "+TABLE_NAME+" WHERE 1=1 "
							+" AND CATEGORY_TYPE=?";
			query += " ORDER BY PRINT_SEQUENCE_ID ASC";
			cursorObj = RestaurantAppDataBase.getDatabase().rawQuery(query, new String[]{String.valueOf(type)});
			if (cursorObj.moveToFirst()) {
				list = new ArrayList<>();
				do {
					MenuCategoryData  menuCategoryData = getCategoryDataObject(cursorObj);
					list.add(menuCategoryData);
				} while (cursorObj.moveToNext());
			}
		} finally {
			releaseResoruces(cursorObj);
		}
		return list;
	}
	
	/**
	 * Reads only CATEGORY_ID, hence column index 0; the set collapses any duplicate ids into one
	 * entry.
	 */
	public Set<Integer> getCurrentCategoryIds() {
		Cursor cursorObj = null;
		Set<Integer> idsSet = new HashSet<>();
		try {
			String query = "SELECT CATEGORY_ID FROM "+TABLE_NAME;
			cursorObj = RestaurantAppDataBase.getDatabase().rawQuery(query, null);
			if (cursorObj.moveToFirst()) {
				do {
					idsSet.add(cursorObj.getInt(0));
				} while (cursorObj.moveToNext());
			}
		} finally {
			releaseResoruces(cursorObj);
		}
		return idsSet;
	}
	
	/**
	 * Returns null when no row has this id, and the first row the cursor yields if several do.
	 */
	public MenuCategoryData getMenuCategory(int categoryId) {
		MenuCategoryData  menuCategoryData = null;
		Cursor cursorObj = null;
		try {
			String query = "SELECT * FROM "+TABLE_NAME+" WHERE CATEGORY_ID="+categoryId;
			cursorObj = RestaurantAppDataBase.getDatabase().rawQuery(query, null);
			if (cursorObj.moveToFirst()) {
				menuCategoryData = getCategoryDataObject(cursorObj);
			}
		} finally {
			releaseResoruces(cursorObj);
		}
		return menuCategoryData;
	}
	
	/**
	 * Element 0 holds the highest SEQUENCE and element 1 the highest PRINT_SEQUENCE_ID for the
	 * type.
	 */
	public int[] getMaxSequences(String type) {
		int[] sequenceArray = new int[2];
		Cursor cursorObj = null;
		try {
			String query = "SELECT MAX(SEQUENCE), MAX(PRINT_SEQUENCE_ID) FROM "+TABLE_NAME
					+" WHERE CATEGORY_TYPE=?";
			sequenceArray[0] = 0; sequenceArray[1] = 0;
			// An aggregate query with no GROUP BY returns one row even when no category has this
			// type, with NULL maxima.
			cursorObj = RestaurantAppDataBase.getDatabase().rawQuery(query, new String[]{String.valueOf(type)});
			if (cursorObj.moveToFirst()) {
				sequenceArray[0] = cursorObj.getInt(0);
				sequenceArray[1] = cursorObj.getInt(1);
			}
		} finally {
			releaseResoruces(cursorObj);
		}
		return sequenceArray;
	}
	
	/**
	 * Removes only the given restaurant's categories; deleteAllCategories empties the whole table.
	 */
	public void deleteMenuCategories(int restaurantId) {
		String whereClause = "RESTAURANT_ID="+restaurantId;
		RestaurantAppDataBase.getDatabase().delete(TABLE_NAME, whereClause, null);
	}
	
	/**
	 * categoryIds is placed inside IN (...) as given, so it must be a comma-separated list of ids
	 * such as "3,7".
	 */
	public void deleteCategoriesByIds(String categoryIds) {
		String whereClause = "CATEGORY_ID IN ("+categoryIds+")";
		RestaurantAppDataBase.getDatabase().delete(TABLE_NAME, whereClause, null);
	}
	
	public void deleteAllCategories() {
		RestaurantAppDataBase.getDatabase().delete(TABLE_NAME, null, null);
	}
	
	public void updateMenuCategoryImageFileName(int categoryId, String fileName){
		ContentValues cv = new ContentValues();
		cv.put("IMAGE_FILE", fileName);
		
		String whereClause = "CATEGORY_ID="+categoryId;
		RestaurantAppDataBase.getDatabase().update(TABLE_NAME, cv, whereClause, null);
	}
	
	/**
	 * Changes only SEQUENCE, leaving PRINT_SEQUENCE_ID and every other column as stored.
	 */
	public void updateSequence(int categoryId, int sequence) {
		ContentValues cv = new ContentValues();
		cv.put("SEQUENCE", sequence);
		
		String whereClause = "CATEGORY_ID="+categoryId;
		RestaurantAppDataBase.getDatabase().update(TABLE_NAME, cv, whereClause, null);
	}
	
	public void updatePrintSequence(int categoryId, int printSequenceId) {
		ContentValues cv = new ContentValues();
		cv.put("PRINT_SEQUENCE_ID", printSequenceId);
		
		String whereClause = "CATEGORY_ID="+categoryId;
		RestaurantAppDataBase.getDatabase().update(TABLE_NAME, cv, whereClause, null);
	}
	
	/**
	 * Assigns one category to a group; resetCategoryGroupIds undoes this for a whole group at
	 * once.
	 */
	public void updateCategoryGroupId(int categoryId, int categoryGroupId) {
		ContentValues cv = new ContentValues();
		cv.put("CATEGORY_GROUP_ID", categoryGroupId);
		
		String whereClause = "CATEGORY_ID="+categoryId;
		RestaurantAppDataBase.getDatabase().update(TABLE_NAME, cv, whereClause, null);
	}
	
	/**
	 * Passes this table's name to the inherited lookup, so the id argument is matched by that
	 * shared helper.
	 */
	public long getLastModifiedTime(int id) {
		return getLastModifiedTime(id, TABLE_NAME);
	}
	
	/**
	 * Columns are found by name, not position, because tables built by onUpgrade have the added
	 * columns appended at the end, in a different order from TABLE_DDL.
	 */
	private MenuCategoryData getCategoryDataObject(Cursor cursorObj) {
		MenuCategoryData  menuCategoryData = new MenuCategoryData ();
		menuCategoryData.setCategoryId(cursorObj.getInt(cursorObj.getColumnIndex("CATEGORY_ID")));
		menuCategoryData.setRestaurantId(cursorObj.getInt(cursorObj.getColumnIndex("RESTAURANT_ID")));
		menuCategoryData.setShortDesc(cursorObj.getString(cursorObj.getColumnIndex("SHORT_DESC")));
		menuCategoryData.setLongDesc(cursorObj.getString(cursorObj.getColumnIndex("LONG_DESC")));
		menuCategoryData.setSequence(cursorObj.getInt(cursorObj.getColumnIndex("SEQUENCE")));
		menuCategoryData.setPriceLbl1Name(cursorObj.getString(cursorObj.getColumnIndex("PRICE_LBL_1NAME")));
		menuCategoryData.setPriceLbl2Name(cursorObj.getString(cursorObj.getColumnIndex("PRICE_LBL_2NAME")));
		menuCategoryData.setPriceLbl3Name(cursorObj.getString(cursorObj.getColumnIndex("PRICE_LBL_3NAME")));
		menuCategoryData.setPriceLbl1Desc(cursorObj.getString(cursorObj.getColumnIndex("PRICE_LBL_1DESC")));
		menuCategoryData.setPriceLbl2Desc(cursorObj.getString(cursorObj.getColumnIndex("PRICE_LBL_2DESC")));
		menuCategoryData.setPriceLbl3Desc(cursorObj.getString(cursorObj.getColumnIndex("PRICE_LBL_3DESC")));
		menuCategoryData.setImageFile(cursorObj.getString(cursorObj.getColumnIndex("IMAGE_FILE")));
		menuCategoryData.setCategoryType(cursorObj.getString(cursorObj.getColumnIndex("CATEGORY_TYPE")));
		menuCategoryData.setLastModifiedTime(cursorObj.getLong(cursorObj.getColumnIndex("LAST_MODIFIED_TIME")));
		menuCategoryData.setPrintSequenceId(cursorObj.getInt(cursorObj.getColumnIndex("PRINT_SEQUENCE_ID")));
		menuCategoryData.setShortCode(cursorObj.getString(cursorObj.getColumnIndex("SHORT_CODE")));
		menuCategoryData.setCategoryUsageType(cursorObj.getString(cursorObj.getColumnIndex("CATEGORY_USAGE_TYPE")));
		menuCategoryData.setShowInMenuList(cursorObj.getString(cursorObj.getColumnIndex("SHOW_IN_MENU_LIST")));
		menuCategoryData.setCategoryGroupId(cursorObj.getInt(cursorObj.getColumnIndex("CATEGORY_GROUP_ID")));
		menuCategoryData.setServeOnlyInDineIn(cursorObj.getString(cursorObj.getColumnIndex("SERVE_ONLY_IN_DINEIN")));
		return menuCategoryData;
	}
}
