/*
 * Stores the special instructions offered for orders in the SPECIAL_INSTRUCTION_4_ORDER table. It
 * reads them back in three shapes: full records, display texts sorted by DISPLAY_SEQ, and the set
 * of instruction ids. Inserts go through the shared createRecord of CommonDBHandler, while updates
 * and deletes call the database from RestaurantAppDataBase.getDatabase() directly and match rows
 * by SP_INSTRUCTION_ID rather than the local _id. Each query releases its cursor through
 * releaseResoruces in a finally block, so the cursor is released even when a read throws.
 */
package com.elvania.pos.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.pos.common.vo.SpecialInstruction4OrderData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class SpecialInstructionDBHandler extends CommonDBHandler {

	public static final String TABLE_NAME = "SPECIAL_INSTRUCTION_4_ORDER";
    Context context;

    public static final String TABLE_DDL = "CREATE TABLE "+TABLE_NAME+" (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
    		"SP_INSTRUCTION_ID    INTEGER," +
    		"DISPLAY_SEQ          INTEGER," +
    		"INSTRUCTION_TXT      TEXT" +
    		")";

	SpecialInstructionDBHandler(Context context) {
		super(context);
	}

	public void onCreate(SQLiteDatabase _db) {
		_db.execSQL(TABLE_DDL);
	}
	
	public void onUpgrade(SQLiteDatabase _db, int oldVersion,
			int newVersion) {
        // Databases upgraded from a version below DB_VERSION_1024 gain the table here; newer ones
        // got it from onCreate, where running CREATE TABLE again would fail because the table
        // already exists.
        if (oldVersion < DB_VERSION_1024) {
			_db.execSQL(TABLE_DDL);
		}

	}
	
	public int createRecord(SpecialInstruction4OrderData data) {
		ContentValues cValues = new ContentValues();
		cValues.put("SP_INSTRUCTION_ID", data.getSpInstructionId());
		cValues.put("DISPLAY_SEQ", data.getDisplaySeq());
		cValues.put("INSTRUCTION_TXT", data.getInstructionTxt());
		return super.createRecord(TABLE_NAME, cValues);
	}

	/**
	 * Rewrites every row whose SP_INSTRUCTION_ID equals the data's id and returns the number of
	 * rows changed, so 0 means no row with that id was stored.
	 */
	public int updateRecord(SpecialInstruction4OrderData data) {
		ContentValues cValues = new ContentValues();
		cValues.put("SP_INSTRUCTION_ID", data.getSpInstructionId());
		cValues.put("DISPLAY_SEQ", data.getDisplaySeq());
		cValues.put("INSTRUCTION_TXT", data.getInstructionTxt());
		SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		return db.update(TABLE_NAME, cValues, "SP_INSTRUCTION_ID="+data.getSpInstructionId(), null);
	}
	
	public ArrayList<SpecialInstruction4OrderData> getSpecialInstructionList() {
		ArrayList<SpecialInstruction4OrderData> dataList = new ArrayList<SpecialInstruction4OrderData>();
		Cursor cursor = null;
		try {
			// There is no ORDER BY, so unlike getSpecialInstructionTxtList this list is not sorted
			// by DISPLAY_SEQ; an empty table gives an empty list.
			String sql = "SELECT * FROM " + TABLE_NAME;
			SQLiteDatabase db= RestaurantAppDataBase.getDatabase();
			cursor = db.rawQuery(sql, null);
			if(cursor.moveToFirst()) {
				do {
					dataList.add(getSpecialInstructionData(cursor));
				} while(cursor.moveToNext());
			}
		} finally {
			releaseResoruces(cursor);
		}
		return dataList;
	}
	
	public ArrayList<String> getSpecialInstructionTxtList() {
		ArrayList<String> dataList = new ArrayList<String>();
		Cursor cursor = null;
		try {
			String sql = "SELECT INSTRUCTION_TXT FROM "+ TABLE_NAME +" ORDER BY DISPLAY_SEQ ASC";
			SQLiteDatabase db= RestaurantAppDataBase.getDatabase();
			cursor = db.rawQuery(sql, null);
			if(cursor.moveToFirst()) {
				do {
					dataList.add(cursor.getString(0));
				} while(cursor.moveToNext());
			}
		} finally {
			releaseResoruces(cursor);
		}
		return dataList;
	}
	
	/**
	 * Gathers the stored instruction ids into a set, so an id stored on two rows appears once.
	 */
	public Set<Integer> getCurrentSpcInstructionsIds() {
		Set<Integer> currentIds = new HashSet<Integer>();
		Cursor cursor = null;
		SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		try {
			String sql = "SELECT SP_INSTRUCTION_ID FROM "+ TABLE_NAME;
			cursor = db.rawQuery(sql,null);
			if(cursor.moveToFirst()) {
				do {
					currentIds.add(cursor.getInt(0));
				} while (cursor.moveToNext());
			}
		} finally {
			releaseResoruces(cursor);
		}
		
		return currentIds;
	}
	
	/**
	 * table_ids is a comma-separated id list pasted into the IN clause; for "3,7", rows with
	 * SP_INSTRUCTION_ID 3 or 7 are removed.
	 */
	public void deleteSpecialInstructionsByIds(String table_ids ) {
		
		SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		db.delete( TABLE_NAME, "SP_INSTRUCTION_ID IN ("+table_ids+")", null);
	}
	
	/**
	 * Maps the current cursor row, including the local _id as the app id; the cursor must come
	 * from a SELECT * so that every column looked up here is present.
	 */
	private SpecialInstruction4OrderData getSpecialInstructionData(Cursor cursor) {
		SpecialInstruction4OrderData data = new SpecialInstruction4OrderData();
		data.setAppId(cursor.getInt(cursor.getColumnIndex("_id")));
        data.setSpInstructionId(cursor.getInt(cursor.getColumnIndex("SP_INSTRUCTION_ID")));
        data.setDisplaySeq(cursor.getInt(cursor.getColumnIndex("DISPLAY_SEQ")));
		data.setInstructionTxt(cursor.getString(cursor.getColumnIndex("INSTRUCTION_TXT")));
		return data;
	}
	
	public void deleteAllRecords() {
		deleteRecord(TABLE_NAME);
	}
	
}
