/*
 * Stores and reads instruction records in GENERIC_INSTRUCTIONS_MASTER, each tied to an object id
 * and an object type, with note, timing and delivery-type fields. onCreate builds the table and
 * onUpgrade brings an older schema forward. Inserts and added columns go through CommonDBHandler
 * helpers, while queries and deletes use RestaurantAppDataBase.getDatabase() directly. Every
 * full-row read maps rows through getGenericInstructionData and hands its cursor to
 * releaseResoruces in a finally block. The object type is bound as a query parameter in every
 * query and delete except deleteRecord(int) and getInstructionData, which fixes the type to 'ORD'
 * and filters by delivery type instead.
 */
package com.elvania.pos.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.pos.common.vo.GenericIntructionData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class GenericInstructionsDBHandler extends CommonDBHandler {

    Context context;

    //GenericIntructionData
    public static final String TABLE_NAME = "GENERIC_INSTRUCTIONS_MASTER";
    /**
     * The last three columns are part of the create statement, so a fresh install gets them
     * through onCreate, while an upgraded database gets them from the ALTER TABLE steps in
     * onUpgrade.
     */
    public static final String TABLE_DDL = "CREATE TABLE "+TABLE_NAME+" ("
            +"_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            +"OBJECT_ID            INTEGER,"
            +"OBJECT_TYPE          TEXT,"
            +"NOOFDAYS_EXECUTION   INTEGER,"
            +"END_TIME             LONG,"
            +"CREATED_TIME         LONG,"
            +"NOTE                 TEXT,"
            +"DELIVERY_TYPE          TEXT,"
            +"ACTUAL_PREP_TIME       INTEGER,"
            +"TEMP_PREP_TIME         INTEGER)";

    GenericInstructionsDBHandler(Context context){
        super(context);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The version checks are separate ifs, not else-if, so one upgrade call applies every step
        // whose threshold the old version is below.
        if (oldVersion < DB_VERSION_1022) {
            db.execSQL(TABLE_DDL);
        }

        // Each column is added by its own ALTER statement because SQLite's ADD COLUMN takes one
        // column at a time; each goes through the superclass updradeDB rather than db.execSQL.
        if(oldVersion<DB_VERSION_1028) {
            String strAlterTable = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN DELIVERY_TYPE TEXT";
            super.updradeDB(db, strAlterTable);

            strAlterTable = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN ACTUAL_PREP_TIME INTEGER";
            super.updradeDB(db, strAlterTable);

            strAlterTable = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN TEMP_PREP_TIME INTEGER";
            super.updradeDB(db, strAlterTable);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(TABLE_DDL);
    }

    /**
     * No _id is put, so SQLite assigns the next autoincrement key; the method returns nothing and
     * does not set the generated key back on instData.
     */
    public void createRecord(GenericIntructionData instData) {
        ContentValues cv = new ContentValues();
        cv.put("OBJECT_ID", instData.getObjectId());
        cv.put("OBJECT_TYPE", instData.getObjectType());
        cv.put("NOOFDAYS_EXECUTION", instData.getNoOfDays4Execution());
        cv.put("END_TIME", instData.getEndTime());
        cv.put("CREATED_TIME", instData.getCreatedTime());
        cv.put("NOTE", instData.getNote());
        cv.put("DELIVERY_TYPE", instData.getDeliveryType());
        cv.put("ACTUAL_PREP_TIME", instData.getActualOrderPrepTime());
        cv.put("TEMP_PREP_TIME", instData.getTempOrderPrepTime());

        super.createRecord(TABLE_NAME, cv);
    }

    /**
     * Returns every row of the given object type in the order SQLite yields them, since no ORDER
     * BY is used; an unmatched type gives an empty list, not null.
     */
    public ArrayList<GenericIntructionData> getInstructionList4Excecution(String objectType) {
        ArrayList<GenericIntructionData> instructionList = new ArrayList<GenericIntructionData>();

        Cursor cursor = null;
        try
        {
            String strSelectRec = "SELECT * FROM " + TABLE_NAME + " WHERE OBJECT_TYPE=?";
            // String.valueOf on a null objectType yields the text "null", so a null argument
            // matches only rows whose OBJECT_TYPE is that literal text, not rows where it is SQL
            // NULL.
            cursor = RestaurantAppDataBase.getDatabase().rawQuery(strSelectRec, new String[]{String.valueOf(objectType)});

            // moveToFirst returns false on an empty result, which skips the do-while; otherwise
            // each row is read once until moveToNext runs past the end.
            if(cursor.moveToFirst()) {
                do {
                    GenericIntructionData instData = getGenericInstructionData(cursor);
                    instructionList.add(instData);
                } while(cursor.moveToNext());
            }
        }
        finally
        {
            releaseResoruces(cursor);
        }

        return instructionList;
    }

    /**
     * Collects only the object ids into a HashSet, so rows sharing an OBJECT_ID give one entry;
     * for example ids 7, 7 and 9 yield {7, 9}.
     */
    public Set<Integer> getObjectIdList4Excecution(String objectType) {
        Set<Integer> objIds = new HashSet<Integer>();

        Cursor cursor = null;
        try
        {
            String strSelectRec = "SELECT OBJECT_ID FROM " + TABLE_NAME + " WHERE OBJECT_TYPE=?";
            cursor = RestaurantAppDataBase.getDatabase().rawQuery(strSelectRec, new String[]{String.valueOf(objectType)});

            if(cursor.moveToFirst()) {
                do {
                    objIds.add(cursor.getInt(0));
                } while(cursor.moveToNext());
            }
        }
        finally
        {
            releaseResoruces(cursor);
        }

        return objIds;
    }

    /**
     * Returns the first row matching both object id and type, or null when none matches; if
     * several rows share the pair, the rest are ignored.
     */
    public GenericIntructionData getInstructionDataByObjectId(int objectId, String objectType) {
        GenericIntructionData instData = null;

        Cursor cursor = null;
        try {
            String strSelectRec = "SELECT * FROM " + TABLE_NAME + " WHERE 1=1 ";
            strSelectRec += " AND OBJECT_ID="+objectId;
            strSelectRec += " AND OBJECT_TYPE=?";

            cursor = RestaurantAppDataBase.getDatabase().rawQuery(strSelectRec, new String[]{String.valueOf(objectType)});

            if(cursor.moveToFirst()) {
                instData = getGenericInstructionData(cursor);
            }
        }
        finally {
            releaseResoruces(cursor);
        }

        return instData;
    }

    // Loads the order instruction stored for the given delivery type
    public GenericIntructionData getInstructionData(String orderType) {
        // Returns null when no 'ORD' row has this delivery type; with several matches only the
        // first cursor row is mapped.
        GenericIntructionData instData = null;

        Cursor cursor = null;
        try {
            String strSelectRec = "SELECT * FROM " + TABLE_NAME + " WHERE 1=1 ";
            strSelectRec += " AND DELIVERY_TYPE=?";
            strSelectRec += " AND OBJECT_TYPE='ORD'";

            cursor = RestaurantAppDataBase.getDatabase().rawQuery(strSelectRec, new String[]{String.valueOf(orderType)});

            if(cursor.moveToFirst()) {
                instData = getGenericInstructionData(cursor);
            }
        }
        finally {
            releaseResoruces(cursor);
        }

        return instData;
    }

    /**
     * Deletes by the local autoincrement key _id, not by OBJECT_ID, and is the only delete here
     * that ignores the object type.
     */
    public void deleteRecord(int appId) {
        String strWhereClause = "_id="+appId;
        RestaurantAppDataBase.getDatabase().delete(TABLE_NAME, strWhereClause, null);
    }

    /**
     * Removes every row with this object id and type; a pair with no rows deletes nothing and
     * raises no error.
     */
    public void deleteRecord(int objectId, String objectType) {
        String strWhereClause = "OBJECT_ID="+objectId+" AND OBJECT_TYPE=?";
        RestaurantAppDataBase.getDatabase().delete(TABLE_NAME, strWhereClause, new String[]{String.valueOf(objectType)});
    }

    /** For deleting all kind of records of particular objectType **/
    @Override
    public void deleteRecord(String objectType) {
        String strWhereClause = "OBJECT_TYPE=?";
        RestaurantAppDataBase.getDatabase().delete(TABLE_NAME, strWhereClause, new String[]{String.valueOf(objectType)});
    }

    /**
     * Maps the row at the cursor's current position, so callers must first move the cursor onto a
     * row. Columns are looked up by name, which keeps the mapping independent of column order, but
     * all ten columns must be in the result, so the OBJECT_ID-only query cannot use it.
     */
    private GenericIntructionData getGenericInstructionData(Cursor cursor) {
        GenericIntructionData instData = new GenericIntructionData();

        instData.setAppId(cursor.getInt(cursor.getColumnIndex("_id")));
        instData.setObjectId(cursor.getInt(cursor.getColumnIndex("OBJECT_ID")));
        instData.setObjectType(cursor.getString(cursor.getColumnIndex("OBJECT_TYPE")));
        instData.setNoOfDays4Execution(cursor.getInt(cursor.getColumnIndex("NOOFDAYS_EXECUTION")));
        instData.setEndTime(cursor.getLong(cursor.getColumnIndex("END_TIME")));
        instData.setCreatedTime(cursor.getLong(cursor.getColumnIndex("CREATED_TIME")));
        instData.setNote(cursor.getString(cursor.getColumnIndex("NOTE")));
        instData.setDeliveryType(cursor.getString(cursor.getColumnIndex("DELIVERY_TYPE")));
        instData.setActualOrderPrepTime(cursor.getInt(cursor.getColumnIndex("ACTUAL_PREP_TIME")));
        instData.setTempOrderPrepTime(cursor.getInt(cursor.getColumnIndex("TEMP_PREP_TIME")));

        return instData;
    }
}
