/*
 * Keeps one change timestamp per change flag and reports which flags changed after a given time.
 * synChangeTime looks up the rows for a flag, then either updates the first one with the current
 * time or inserts a new row, so repeated calls for the same flag reuse that row. getChangeMap
 * starts from a fixed set of flags, all marked "N", and marks "Y" every flag that has a row newer
 * than the caller's last sync time. All reads map rows through getChangeMasterData and close
 * cursors through the base class.
 */
package com.elvania.pos.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.pos.common.vo.ChangeMasterData;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * A DB handler class for the change_master table
 */
public class ChangeMasterDBHandler extends CommonDBHandler {

	Context context;
	
	ChangeMasterDBHandler(Context context) {
		super(context);
	}
	
	public static final String TABLE_NAME = "CHANGE_MASTER";

	private static final String COL_CHANGE_DESC = "CHANGE_DESC";

	private static final String COL_CHANGE_FLAG = "CHANGE_FLAG";

	/**
	 * Holds epoch milliseconds; the declared type LONG gives the column numeric affinity in
	 * SQLite, so the > comparison in the time query is numeric.
	 */
	private static final String COL_CHANGE_TIME = "CHANGE_TIME";
	
	// Table DDL
	public static final String TABLE_DDL = "CREATE TABLE " + TABLE_NAME
			+ " ("
			+ "_id"
			+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ COL_CHANGE_DESC + " TEXT,"
			+ COL_CHANGE_FLAG + " TEXT,"
			+ COL_CHANGE_TIME + " LONG)";

	public void onCreate(SQLiteDatabase db) {
		db.execSQL(TABLE_DDL);
	}
	
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The CREATE runs only on an upgrade from a version below 1008, so it is not repeated on
		// databases already past that version.
		if (oldVersion < DB_VERSION_1008) {
			db.execSQL(TABLE_DDL);
		}
	}

	/**
	 * Private, so rows are written only through synChangeTime; CHANGE_DESC is whatever the data
	 * object holds, and synChangeTime never sets it.
	 */
	private void createRecord(ChangeMasterData data) {
		ContentValues contactValues = new ContentValues();

		contactValues.put(COL_CHANGE_DESC, data.getChangeDesc());
		contactValues.put(COL_CHANGE_FLAG, data.getChangeFlag());
		contactValues.put(COL_CHANGE_TIME, data.getChangeTime());
		
		super.createRecord(TABLE_NAME, contactValues);
	}
	
	/**
	 * Matches by _id, the app change id read back from the row, so only that one row changes even
	 * when other rows share its flag.
	 */
	private void updateRecord(ChangeMasterData data) {
		ContentValues contactValues = new ContentValues();
		contactValues.put(COL_CHANGE_DESC, data.getChangeDesc());
		contactValues.put(COL_CHANGE_FLAG, data.getChangeFlag());
		contactValues.put(COL_CHANGE_TIME, data.getChangeTime());
		
		RestaurantAppDataBase.getDatabase().update(TABLE_NAME, contactValues, "_id" + "=" + data.getAppChangeId(), null);
	}

	/**
	 * Keeps one timestamp per flag: the first matching row is updated, or a new row is inserted
	 * when none exists. The time is the current epoch milliseconds. Any exception is rethrown as an
	 * unchecked exception, so a failed write is reported to the caller.
	 */
	public void synChangeTime(String changeFlag) {
		try {
			long changeTime = new Date().getTime();
			ArrayList<ChangeMasterData> changeDataList = getChangeMasterList(changeFlag);
			ChangeMasterData data = null;
			// Only the first matching row is updated; if several rows share the flag, the others
			// keep their old times.
			if(changeDataList !=null && changeDataList.size()>0) {
				data = changeDataList.get(0);
			}
			if(data ==null) {
				data = new ChangeMasterData();
				data.setChangeFlag(changeFlag);
				data.setChangeTime(changeTime);
				createRecord(data);
			}else {
				data.setChangeTime(changeTime);
				updateRecord(data);
			}
		}catch(Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * With lastSyncTime 0 or negative the time condition is skipped and every row is returned; the
	 * 1=1 lets the AND be appended in either case.
	 */
	private ArrayList<ChangeMasterData> getChangeMasterList(long lastSyncTime) {
		Cursor cur = null;
		ArrayList<ChangeMasterData> recordList = new ArrayList<ChangeMasterData>();
		try {
			String selectQuery = "SELECT * FROM " + TABLE_NAME 
				+ " WHERE 1=1 ";
			
			if(lastSyncTime>0) {
				// The comparison is strictly greater: with lastSyncTime 1000, a row changed at
				// 1000 is not returned and a row changed at 1001 is.
				selectQuery += " AND "+COL_CHANGE_TIME+" > "+lastSyncTime;
			}
			
			cur = RestaurantAppDataBase.getDatabase().rawQuery(selectQuery, null);
			if (cur.moveToFirst()) {
				do {
					recordList.add(getChangeMasterData(cur));
				} while (cur.moveToNext());
			}
		} finally {
			releaseResoruces(cur);
		}
		return recordList;
	}
	
	private ArrayList<ChangeMasterData> getChangeMasterList(String changeFlag) {
		Cursor cur = null;
		ArrayList<ChangeMasterData> recordList = new ArrayList<ChangeMasterData>();
		try {
			String selectQuery = "SELECT * FROM " + TABLE_NAME 
				+ " WHERE 1=1 "
				+ " AND "+COL_CHANGE_FLAG+" =?";
			
			// The flag is bound as a parameter; String.valueOf turns a null flag into the text
			// "null", which then becomes the value searched for.
			cur = RestaurantAppDataBase.getDatabase().rawQuery(selectQuery, new String[]{String.valueOf(changeFlag)});
			if (cur.moveToFirst()) {
				do {
					recordList.add(getChangeMasterData(cur));
				} while (cur.moveToNext());
			}
		} finally {
			releaseResoruces(cur);
		}
		return recordList;
	}


	/**
	 * Returns "Y" or "N" for each flag; a lastSyncTime of 0 marks every stored flag "Y".
	 */
	public Map<String, String> getChangeMap(long lastSyncTime) {
		Map<String, String> changeMap = new HashMap<String, String>();
		// Seventeen known flags default to "N", so callers find every one of these keys even when
		// no rows match.
		changeMap.put("hasChangesForAppConfig", "N");
		changeMap.put("hasChangesForBanner", "N");
		changeMap.put("hasChangesForCalCatAssociation", "N");
		changeMap.put("hasChangesForDelAddrConfig", "N");
		changeMap.put("hasChangesForMenuCategory", "N");
		changeMap.put("hasChangesForMenuItem", "N");
		changeMap.put("hasChangesForMenuOption", "N");
		changeMap.put("hasNewRestaurant", "N");
		changeMap.put("hasChangesForRestaurant", "N");
		changeMap.put("hasChangesForRestCal", "N");
		changeMap.put("hasChangesForTechProp", "N");
		changeMap.put("hasChangesForRestTables", "N");
		changeMap.put("hasChanges4Rest4MasterApp", "N");
		changeMap.put("hasChanges4RestWaiterList", "N");
		changeMap.put("hasChanges4RestOrderManagerList", "N");
		changeMap.put("hasChanges4POSConfig", "N");
		changeMap.put("hasChangesForSpecialInstruction", "N");
		
		ArrayList<ChangeMasterData> dataList = getChangeMasterList(lastSyncTime);
		for(ChangeMasterData changeMasterData: dataList) {
			// A stored flag changes a default entry only if its text equals that key name exactly;
			// any other flag is added as a new key with "Y".
			changeMap.put(changeMasterData.getChangeFlag(), "Y");
		}
		return changeMap;
	}

	private ChangeMasterData getChangeMasterData(Cursor cur) {
		ChangeMasterData changeMasterData = new ChangeMasterData();
		changeMasterData.setAppChangeId(cur.getInt(cur.getColumnIndex("_id")));
		changeMasterData.setChangeDesc(cur.getString(cur.getColumnIndex(COL_CHANGE_DESC)));
		changeMasterData.setChangeFlag(cur.getString(cur.getColumnIndex(COL_CHANGE_FLAG)));
		changeMasterData.setChangeTime(cur.getLong(cur.getColumnIndex(COL_CHANGE_TIME)));
		return changeMasterData;
	}
	
	/**
	 * After this call, getChangeMap reports "N" for all its default flags until synChangeTime
	 * writes again.
	 */
	public void deleteAllData() {
		deleteRecord(TABLE_NAME);
	}
}
