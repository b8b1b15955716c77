/*
 * Keeps station allocations in MENU_STATION_MASTER, one row per station paired either with a menu
 * item (MENU_ID above zero) or with a whole menu category (MENU_ID 0), each carrying a
 * MENU_STATION_ID. Rows are written from MenuStationData objects and read back into them through
 * getStationData. They can also be grouped into per-item or per-category station sets, or
 * flattened into one string for posting. A SYNC_FLAG column is set or cleared on every row at once
 * and is tested by isSyncMenuStation2Cloud.
 */
package com.elvania.pos.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.pos.common.vo.MenuStationData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MenuStationDBHandler extends CommonDBHandler{
	
	public static final String TABLE_NAME = "MENU_STATION_MASTER";

	/**
	 * SYNC_FLAG defaults to 'N', and no insert or update here sets it, so new rows start
	 * unflagged.
	 */
	public static final String TABLE_DDL = "CREATE TABLE "+TABLE_NAME+" (_id                  INTEGER PRIMARY KEY AUTOINCREMENT," +
		"MENU_STATION_ID      INTEGER," +
		"STATION_ID           INTEGER," +
		"RESTAURANT_ID        INTEGER," +
		"MENU_CATEGORY_ID     INTEGER," +
		"MENU_ID              INTEGER," +
		"SYNC_FLAG            TEXT DEFAULT 'N'," +
		"CREATED_TIME         LONG)";

	Context context;
	
	MenuStationDBHandler(Context ctx) {
		super(ctx);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
		db.execSQL(TABLE_DDL);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion < DB_VERSION_1022) {
			// The column is added with the same 'N' default, so rows that already exist read as
			// unflagged.
			updradeDB(db, "ALTER TABLE "+TABLE_NAME+" ADD COLUMN SYNC_FLAG TEXT DEFAULT 'N'");
		}
	}
		
	/*************************************************** update api *************************************/
	public void createMenuStationEntry(MenuStationData vo) {

		// Leaves _id to AUTOINCREMENT and SYNC_FLAG to its default; the result of createRecord is
		// discarded.
		ContentValues dataToInsert = new ContentValues();
		
		dataToInsert.put("MENU_STATION_ID", vo.getMenuStationId());
		dataToInsert.put("RESTAURANT_ID", vo.getRestaurantId());
		dataToInsert.put("MENU_CATEGORY_ID", vo.getMenuCategoryId());
		dataToInsert.put("MENU_ID", vo.getMenuId());
		dataToInsert.put("STATION_ID", vo.getStationId());
		dataToInsert.put("CREATED_TIME", vo.getCreatedTime());
		
		createRecord(TABLE_NAME,dataToInsert );
	}

	public int updateMenuStationRecord(MenuStationData vo) {
		ContentValues dataToUpdate = new ContentValues();
		
		dataToUpdate.put("MENU_STATION_ID", vo.getMenuStationId());
		dataToUpdate.put("RESTAURANT_ID", vo.getRestaurantId());
		dataToUpdate.put("MENU_CATEGORY_ID", vo.getMenuCategoryId());
		dataToUpdate.put("MENU_ID", vo.getMenuId());
		dataToUpdate.put("STATION_ID", vo.getStationId());
		dataToUpdate.put("CREATED_TIME", vo.getCreatedTime());
		
		// Finds rows by MENU_STATION_ID, not by _id, and returns the number changed, 0 if that id
		// is not stored.
		return RestaurantAppDataBase.getDatabase().update(TABLE_NAME, dataToUpdate, "MENU_STATION_ID="+vo.getMenuStationId(), null);
	}

	public void setSyncFlagOn() {

		ContentValues dataToUpdate = new ContentValues();

		dataToUpdate.put("SYNC_FLAG", "Y");

		// The null where clause flags every row, so the flag describes the whole table rather than
		// one allocation.
		RestaurantAppDataBase.getDatabase().update(TABLE_NAME, dataToUpdate, null, null);
	}

	public void setSyncFlagOff() {

		ContentValues dataToUpdate = new ContentValues();

		dataToUpdate.put("SYNC_FLAG", "N");

		RestaurantAppDataBase.getDatabase().update(TABLE_NAME, dataToUpdate, null, null);

	}

	public boolean isSyncMenuStation2Cloud() {

		Cursor cursor =null;
		boolean isSync = false;
		try {

			// True once any row is 'Y'; with an empty table it stays false even after
			// setSyncFlagOn.
			cursor = RestaurantAppDataBase.getDatabase().rawQuery("SELECT * FROM "+TABLE_NAME+" WHERE SYNC_FLAG='Y'", null);
			if (cursor.moveToFirst()) {
				isSync = true;
			}
		} finally {
			releaseResoruces(cursor);
		}

		return isSync;
	}

	/*************************************************** fetch api *************************************/

	/**
	 * Maps each menu id (menu item allocations) or menu category id (category allocations)
	 * to the set of station ids allocated to it.
	 */
	public Map<Integer, Set<Integer>> getStationListMap(boolean menuItem) {

		Map<Integer, Set<Integer>> map = new HashMap<Integer, Set<Integer>>();
		Cursor cursor =null;
		try {

			// WHERE 1=1 lets either MENU_ID filter be appended with AND; category allocations are
			// exactly the rows with MENU_ID 0.
			String query = "SELECT * FROM "+TABLE_NAME+" WHERE 1=1 ";
			if(menuItem){
				query+=" AND MENU_ID > 0";
			}else {
				query+=" AND MENU_ID = 0";
			}
			cursor = RestaurantAppDataBase.getDatabase().rawQuery(query, null);
			if (cursor.moveToFirst()) {
				do {
					MenuStationData stationVO = getStationData(cursor);
					int id = 0;
					if(menuItem){
						id = stationVO.getMenuId();
					}else{
						id = stationVO.getMenuCategoryId();
					}

					// Each key gets a set, so repeated rows for the same station collapse: rows
					// (menu 3, station 1), (3, 2), (3, 1), (4, 1) give {3: {1, 2}, 4: {1}}.
					Set<Integer> stationSet = map.get(id);
					if(stationSet == null){
						stationSet = new HashSet<Integer>();
						stationSet.add(stationVO.getStationId());
						map.put(id, stationSet);
					} else {
						stationSet.add(stationVO.getStationId());
					}
				} while (cursor.moveToNext());
			}

		} finally {
			releaseResoruces(cursor);
		}
		return map;
	}

	public boolean isMenuStationAvailable() {
		
		boolean flag = false;
		Cursor cursor =null;
		try {
			
			String query = "SELECT * FROM "+TABLE_NAME;
			cursor = RestaurantAppDataBase.getDatabase().rawQuery(query, null);
			// True if the table holds at least one row; isMenuStationAllocExists runs the same
			// test.
			if (cursor.moveToFirst()) {
				flag = true;
			}

		} finally {
			releaseResoruces(cursor);
		}
		return flag;
	}

	public ArrayList<MenuStationData> getAllMenuStationList() {

		ArrayList<MenuStationData> stationList1 = new ArrayList<MenuStationData>();
		Cursor cursor =null;
		try {

			String query = "SELECT * FROM "+TABLE_NAME;
			cursor = RestaurantAppDataBase.getDatabase().rawQuery(query, null);
			if (cursor.moveToFirst()) {
				do {
					MenuStationData stationVO = getStationData(cursor);
					stationList1.add(stationVO);
				} while (cursor.moveToNext());
				
			}

		} finally {
			releaseResoruces(cursor);
		}
		return stationList1;
	}

	/**
	 * Builds "menuId~stationId" entries joined by "##".
	 */
	public String getAllMenuStationAlloc2PostCloud() {

		StringBuilder entryStr = new StringBuilder();
		Cursor cursor =null;
		try {

			String query = "SELECT * FROM "+TABLE_NAME;
			cursor = RestaurantAppDataBase.getDatabase().rawQuery(query, null);
			// tokSep is empty for the first entry and "##" afterwards, so no separator leads or
			// trails. Rows (3, 1) and (0, 2) give "3~1##0~2", with category allocations appearing
			// as menu id 0, and an empty table gives "".
			String tokSep = "";
			if (cursor.moveToFirst()) {
				do {

					entryStr.append(tokSep);
					tokSep = "##";

					entryStr.append(cursor.getInt(cursor.getColumnIndex("MENU_ID")));
					entryStr.append("~");
					entryStr.append(cursor.getInt(cursor.getColumnIndex("STATION_ID")));

				} while (cursor.moveToNext());

			}

		} finally {
			releaseResoruces(cursor);
		}
		return entryStr.toString();
	}

	public Set<Integer> getCurrentMenuStationIds() {

		Set<Integer> ststIds = new HashSet<Integer>();
		Cursor cursor =null;
		try {

			String query = "SELECT MENU_STATION_ID FROM "+TABLE_NAME;
			cursor = RestaurantAppDataBase.getDatabase().rawQuery(query, null);
			if (cursor.moveToFirst()) {
				do {
					// Index 0 is valid because the query selects only MENU_STATION_ID; duplicate
					// ids collapse in the set.
					ststIds.add(cursor.getInt(0));
				} while (cursor.moveToNext());
			}

		} finally {
			releaseResoruces(cursor);
		}
		return ststIds;
	}

	/**
	 * @param menuStationIds comma separated menu station ids
	 */
	public void deleteMenuStationByIds(String menuStationIds) {

		// The ids are pasted straight into the IN list, so menuStationIds must already be a
		// comma-separated list of numbers such as "12,15".
		RestaurantAppDataBase.getDatabase().delete(TABLE_NAME, "MENU_STATION_ID IN ("+menuStationIds+")", null);

	}

	/**
	 * Reads columns by name, so it works for any query that selects these columns; CREATED_TIME
	 * and SYNC_FLAG are not copied into the result.
	 */
	private MenuStationData getStationData(Cursor cursor) {
		
		MenuStationData stationVO = new MenuStationData();
		
		stationVO.setAppMenuStationId(cursor.getInt(cursor.getColumnIndex("_id")));
		stationVO.setMenuStationId(cursor.getInt(cursor.getColumnIndex("MENU_STATION_ID")));
		stationVO.setStationId(cursor.getInt(cursor.getColumnIndex("STATION_ID")));
		stationVO.setMenuCategoryId(cursor.getInt(cursor.getColumnIndex("MENU_CATEGORY_ID")));
		stationVO.setMenuId(cursor.getInt(cursor.getColumnIndex("MENU_ID")));
		stationVO.setRestaurantId(cursor.getInt(cursor.getColumnIndex("RESTAURANT_ID")));
		
		return stationVO;
		
	}

	public void deleteMenuStation(int stationId, int menuId) {
		
		// Deletes only rows matching both ids; with menuId 0 it removes this station's category
		// allocations rather than an item's.
		String where = "STATION_ID="+stationId+" AND MENU_ID="+menuId;
		RestaurantAppDataBase.getDatabase().delete(TABLE_NAME, where, null);

	}

	public void deleteStationAlloc4Station(int stationId) {
		
		// Removes the station's item and category allocations alike.
		RestaurantAppDataBase.getDatabase().delete(TABLE_NAME, "STATION_ID="+stationId, null);

	}

	public void deleteAllMenuStations(){
		deleteRecord(TABLE_NAME);
	}

	public boolean isMenuStationAllocExists() {
		boolean isExis = false;
		String sql = "SELECT * FROM "+TABLE_NAME;
		
		Cursor cursor =null;
		try {
		
			cursor = RestaurantAppDataBase.getDatabase().rawQuery(sql, null);
			if (cursor.moveToFirst()) {
				isExis = true;
			}
			
		} finally {
			releaseResoruces(cursor);
		}
		return isExis;
	}
	
}
