/*
 * Keeps a FILE_MASTER table of text CONTENT entries grouped under an OBJECT_ID and an OBJECT_TYPE.
 * Rows are added with createRecord and read back as plain string lists, filtered by id and type or
 * by type alone. Rows are removed by id and type, or by matching CONTENT. OBJECT_TYPE and CONTENT
 * values are bound as query arguments, while OBJECT_ID is concatenated into the SQL as a number.
 */
package com.elvania.pos.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class FileMasterDBHandler extends CommonDBHandler {
	
	public static final String 	TABLE_NAME 			 = "FILE_MASTER";

	private static final String TABLE_DDL = 
			"CREATE TABLE "+TABLE_NAME+" (" +
			"_id 				        INTEGER PRIMARY KEY AUTOINCREMENT," +
			"OBJECT_ID 					INTEGER," +
			"OBJECT_TYPE   	    		TEXT," +
			"CONTENT   	          		TEXT)" +
            "";

	FileMasterDBHandler(Context context) {
		super(context);
	}


	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(TABLE_DDL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * Reports success as true only when the inherited createRecord returns a value above zero.
	 */
	public boolean createRecord(int objectId, String objectType, String content) {

		ContentValues values = new ContentValues();
		values.put("OBJECT_ID", objectId);
		values.put("OBJECT_TYPE", objectType);
		values.put("CONTENT", content);

		return createRecord(TABLE_NAME, values)>0;
	}

    /**
     * Returns null rather than an empty list when no row matches, so callers must check for null.
     * String.valueOf turns a null objectType into the text "null", which then matches only rows
     * stored with that literal type.
     */
    public ArrayList<String>  getFileList(int objectId, String objectType) {

        Cursor cursor  = null;
        ArrayList<String> fileList = null;
        try {

            String query = "SELECT CONTENT FROM "+TABLE_NAME
                    +" WHERE OBJECT_ID="+objectId
                    +" AND OBJECT_TYPE=?";
            cursor = RestaurantAppDataBase.getDatabase().rawQuery(query, new String[]{String.valueOf(objectType)});
            if (cursor.moveToFirst()) {
                fileList = new ArrayList<String>();
                do {
                    fileList.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }

        } finally {
            releaseResoruces(cursor);
        }

        return fileList;
    }

    /**
     * All rows for the id and type pair are removed, not only one.
     */
    public void deleteRecord(int objectId, String objectType) {
        String condition = "OBJECT_ID="+objectId+
                " AND OBJECT_TYPE=?";
        RestaurantAppDataBase.getDatabase().delete(TABLE_NAME, condition, new String[]{String.valueOf(objectType)});
    }

    /**
     * Every row whose CONTENT equals the argument is deleted, whatever its OBJECT_ID or
     * OBJECT_TYPE.
     */
    public void deleteRecordByFileName(String content) {
        String condition =  "CONTENT=?";
        RestaurantAppDataBase.getDatabase().delete(TABLE_NAME, condition, new String[]{String.valueOf(content)});
    }

    /**
     * Lists CONTENT for all objects of the given type. Like getFileList, it returns null when
     * nothing matches.
     */
    public ArrayList<String>  getIDProofList(String objectType) {

        Cursor cursor  = null;
        ArrayList<String> fileList = null;
        try {

            String query = "SELECT CONTENT FROM "+TABLE_NAME
                    +" WHERE OBJECT_TYPE=?";
            cursor = RestaurantAppDataBase.getDatabase().rawQuery(query, new String[]{String.valueOf(objectType)});
            if (cursor.moveToFirst()) {
                fileList = new ArrayList<String>();
                do {
                    String content = cursor.getString(0);
                    fileList.add(content);
                } while (cursor.moveToNext());
            }

        } finally {
            releaseResoruces(cursor);
        }

        return fileList;
    }

    /**
     * Selects CONTENT where CONTENT equals the argument, so the result is either the argument
     * itself or null when no row holds it.
     */
    public String  getIDPrfType(String content) {

        Cursor cursor  = null;
        String iDType = null;
        try {

            String query = "SELECT CONTENT FROM "+TABLE_NAME
                    +" WHERE CONTENT=?";
            cursor = RestaurantAppDataBase.getDatabase().rawQuery(query, new String[]{String.valueOf(content)});
            if (cursor.moveToFirst()) {
                iDType = cursor.getString(0);
            }

        } finally {
            releaseResoruces(cursor);
        }

        return iDType;
    }
}
