/*
 * Keeps a local copy of inventory categories in INVENTORY_CATEGORY_MASTER, where
 * INVENTORY_CATEGORY_ID, not the local _id key, is what updates, single lookups and id-based
 * deletes match on. onCreate and onUpgrade create the table. Inserts go through the
 * CommonDBHandler helper, while updates, queries and deletes use
 * RestaurantAppDataBase.getDatabase() directly. Every full-row query maps rows through
 * getInventoryCategoryData and hands its cursor to releaseResoruces in a finally block.
 * getCurrentInvCategoryIds reports which category ids are stored, and deleteInvCategoryByIds
 * removes a comma-separated list of them.
 */
package com.elvania.pos.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.pos.common.vo.InventoryCategoryData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class InventoryCategoryDBHandler extends CommonDBHandler {

    Context context;

    //InventoryCategoryData
    public static final String TABLE_NAME = "INVENTORY_CATEGORY_MASTER";
    public static final String TABLE_DDL = "CREATE TABLE "+TABLE_NAME+" ("
            +"_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            +"INVENTORY_CATEGORY_ID    INTEGER,"
            +"RESTAURANT_ID            INTEGER,"
            +"CATEGORY_NAME            TEXT,"
            +"DESCRIPTION              TEXT,"
            +"USER_OBJECT_ID           INTEGER,"
            +"USER_OBJECT_TYPE         TEXT,"
            +"DISPLAY_SEQUENCE         INTEGER,"
            +"CREATED_TIME             LONG)";

    InventoryCategoryDBHandler(Context context){
        super(context);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only an old version below DB_VERSION_1033 runs the CREATE; later versions skip it, and
        // no columns are altered for this table.
        if (oldVersion < DB_VERSION_1033) {
            db.execSQL(TABLE_DDL);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(TABLE_DDL);
    }

    /**
     * Returns whatever the superclass createRecord returns for the insert. INVENTORY_CATEGORY_ID
     * has no UNIQUE constraint, so inserting the same category twice stores two rows.
     */
    public int createRecord(InventoryCategoryData category) {
        ContentValues cv = new ContentValues();
        cv.put("INVENTORY_CATEGORY_ID", category.getInventoryCategoryId());
        cv.put("RESTAURANT_ID", category.getRestaurantId());
        cv.put("CATEGORY_NAME", category.getCatName());
        cv.put("DESCRIPTION", category.getDescription());
        cv.put("USER_OBJECT_ID", category.getUserObjectId());
        cv.put("USER_OBJECT_TYPE", category.getUserObjectType());
        cv.put("CREATED_TIME", category.getCreatedTime());
        cv.put("DISPLAY_SEQUENCE", category.getDisplaySequence());

        return super.createRecord(TABLE_NAME, cv);
    }

    /**
     * Matches on INVENTORY_CATEGORY_ID and leaves that column out of the values, so the id itself
     * never changes. SQLiteDatabase.update returns the count of rows changed, which is 0 when the
     * id is not stored and more than 1 if it was inserted twice.
     */
    public int updateRecord(InventoryCategoryData category) {
        ContentValues cv = new ContentValues();
        cv.put("RESTAURANT_ID", category.getRestaurantId());
        cv.put("CATEGORY_NAME", category.getCatName());
        cv.put("DESCRIPTION", category.getDescription());
        cv.put("USER_OBJECT_ID", category.getUserObjectId());
        cv.put("USER_OBJECT_TYPE", category.getUserObjectType());
        cv.put("CREATED_TIME", category.getCreatedTime());
        cv.put("DISPLAY_SEQUENCE", category.getDisplaySequence());

        return RestaurantAppDataBase.getDatabase().update(TABLE_NAME, cv, "INVENTORY_CATEGORY_ID="+category.getInventoryCategoryId(), null);
    }

    /**
     * No ORDER BY is applied, so DISPLAY_SEQUENCE does not order this list; an unknown restaurant
     * id yields an empty list.
     */
    public ArrayList<InventoryCategoryData> getInventoryCategoryList(int restaurantId) {
        ArrayList<InventoryCategoryData> categories = new ArrayList<InventoryCategoryData>();

        Cursor cursor = null;
        try {
            String strSelectRec = "SELECT * FROM " + TABLE_NAME + " WHERE RESTAURANT_ID="+restaurantId;

            cursor = RestaurantAppDataBase.getDatabase().rawQuery(strSelectRec, null);

            if(cursor.moveToFirst()) {
                do {
                    InventoryCategoryData category = getInventoryCategoryData(cursor);
                    categories.add(category);
                } while(cursor.moveToNext());
            }
        }
        finally {
            releaseResoruces(cursor);
        }

        return categories;
    }

    /**
     * Returns null when the id is not stored; with duplicate rows for the id only the first is
     * mapped.
     */
    public InventoryCategoryData getInventoryCategory(int inventoryCategoryId) {
        Cursor cursor = null;
        InventoryCategoryData category = null;
        try {
            String strSelectRec = "SELECT * FROM " + TABLE_NAME + " WHERE INVENTORY_CATEGORY_ID="+inventoryCategoryId;

            cursor = RestaurantAppDataBase.getDatabase().rawQuery(strSelectRec, null);

            if(cursor.moveToFirst()) {
                category = getInventoryCategoryData(cursor);
            }
        }
        finally {
            releaseResoruces(cursor);
        }

        return category;
    }

    /**
     * Reads ids across all restaurants, not just one, and the HashSet collapses any ids stored
     * more than once.
     */
    public Set<Integer> getCurrentInvCategoryIds() {
        Set<Integer> currentCategories = new HashSet<Integer>();

        Cursor cursor = null;
        try
        {
            String strSelectRec = "SELECT INVENTORY_CATEGORY_ID FROM " + TABLE_NAME;
            cursor = RestaurantAppDataBase.getDatabase().rawQuery(strSelectRec, null);

            if(cursor.moveToFirst()) {
                do {
                    currentCategories.add(cursor.getInt(0));
                } while(cursor.moveToNext());
            }
        }
        finally
        {
            releaseResoruces(cursor);
        }

        return currentCategories;
    }

    public void deleteInvCategoryByIds(String deletedIdsStr) {
        // A null input returns at once without deleting anything.
        if(deletedIdsStr == null) {
            return;
        }
        // Pieces are trimmed, empty ones skipped and the rest parsed as long before being joined
        // again, so only numbers reach the IN clause; for example " 4, ,12" becomes "4,12" and the
        // clause reads INVENTORY_CATEGORY_ID IN (4,12). A non-numeric piece makes Long.parseLong
        // throw NumberFormatException before the delete runs, so nothing is removed.
        StringBuilder ids = new StringBuilder();
        for(String id : deletedIdsStr.split(",")) {
            String trimmedId = id.trim();
            if(trimmedId.length() == 0) {
                continue;
            }
            if(ids.length() > 0) {
                ids.append(',');
            }
            ids.append(Long.parseLong(trimmedId));
        }
        String strWhereClause = "INVENTORY_CATEGORY_ID IN ("+ids+")";
        RestaurantAppDataBase.getDatabase().delete(TABLE_NAME, strWhereClause, null);
    }

    /**
     * A null where clause makes SQLiteDatabase.delete remove every row, and the return is the
     * number of rows deleted.
     */
    public int deleteAllRecords() {
        return RestaurantAppDataBase.getDatabase().delete(TABLE_NAME, null, null);
    }

    /**
     * Reads the row at the cursor's current position by column name, so callers must position the
     * cursor and select all nine columns, as the SELECT * queries here do.
     */
    private InventoryCategoryData getInventoryCategoryData(Cursor cursor) {
        InventoryCategoryData category = new InventoryCategoryData();
        category.setAppId(cursor.getInt(cursor.getColumnIndex("_id")));
        category.setInventoryCategoryId(cursor.getInt(cursor.getColumnIndex("INVENTORY_CATEGORY_ID")));
        category.setRestaurantId(cursor.getInt(cursor.getColumnIndex("RESTAURANT_ID")));
        category.setCatName(cursor.getString(cursor.getColumnIndex("CATEGORY_NAME")));
        category.setDescription(cursor.getString(cursor.getColumnIndex("DESCRIPTION")));
        category.setUserObjectId(cursor.getInt(cursor.getColumnIndex("USER_OBJECT_ID")));
        category.setUserObjectType(cursor.getString(cursor.getColumnIndex("USER_OBJECT_TYPE")));
        category.setCreatedTime(cursor.getLong(cursor.getColumnIndex("CREATED_TIME")));
        category.setDisplaySequence(cursor.getInt(cursor.getColumnIndex("DISPLAY_SEQUENCE")));

        return category;
    }
}
