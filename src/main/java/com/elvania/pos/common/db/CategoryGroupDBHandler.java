/*
 * Stores and reads category groups in one SQLite table. Each row holds a group id, a restaurant
 * id, a name and a sort sequence. Writes go through ContentValues and match rows by
 * CATEGORY_GROUP_ID. Reads run raw SQL on RestaurantAppDataBase.getDatabase() and close each
 * cursor in a finally block through the base class. Full rows pass through one shared mapper into
 * CategoryGroupData, and lists come back ordered by SEQUENCE. Other reads build lookups keyed by
 * category id, group name or group id, and getMaxSequence returns the highest sort value.
 */
package com.elvania.pos.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import com.elvania.pos.common.vo.CategoryGroupData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * A DB handler class for the category_group_master table
 */
public class CategoryGroupDBHandler extends CommonDBHandler {

	Context context;
	
	CategoryGroupDBHandler(Context context) {
		super(context);
	}
	
	public static final String TABLE_NAME = "CATEGORY_GROUP_MASTER";

	// Id of the category group
	private static final String COL_CATEGORY_GROUP_ID = "CATEGORY_GROUP_ID";

	/**
	 * Stored by createRecord and read back by the mapper, but no query in this class filters on
	 * it.
	 */
	private static final String COL_RESTAURANT_ID = "RESTAURANT_ID";

	// Name of the group
	private static final String COL_GROUP_NAME = "GROUP_NAME";

	// Sort order of the group
	private static final String COL_SEQUENCE = "SEQUENCE";

	// Table DDL
	public static final String TABLE_DDL = "CREATE TABLE " + TABLE_NAME
			+ " ("
			+ "_id"
			+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ COL_CATEGORY_GROUP_ID + " INTEGER,"
			+ COL_RESTAURANT_ID + " INTEGER,"
			+ COL_GROUP_NAME + " TEXT," + COL_SEQUENCE + " INTEGER)";

	/**
	 * Creates the table with an autoincrement _id that is separate from CATEGORY_GROUP_ID; _id is
	 * read back as the app-side id, while updates and deletes key on CATEGORY_GROUP_ID.
	 */
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(TABLE_DDL);
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// CREATE TABLE throws when the table exists, so the DDL runs only on an upgrade from a
		// version below 1012.
		if (oldVersion < DB_VERSION_1012) {
			db.execSQL(TABLE_DDL);
		}
	}

	/**
	 * Inserts one row with all four data columns; SQLite assigns _id, and the row id returned by
	 * the base insert is dropped.
	 */
	public void createRecord(CategoryGroupData catGroupData) {
		ContentValues contactValues = new ContentValues();

		contactValues.put(COL_CATEGORY_GROUP_ID, catGroupData.getCategoryGroupId());
		contactValues.put(COL_RESTAURANT_ID, catGroupData.getRestaurantId());
		contactValues.put(COL_GROUP_NAME, catGroupData.getGroupName());
		contactValues.put(COL_SEQUENCE, catGroupData.getSequence());

		super.createRecord(TABLE_NAME, contactValues);
	}

	/**
	 * Changes only the name and sequence of rows whose CATEGORY_GROUP_ID equals the group's id,
	 * and returns the number of rows changed, which is 0 when none match.
	 */
	public int updateRecord(CategoryGroupData catGroupData) {
		ContentValues contactValues = new ContentValues();
		contactValues.put(COL_GROUP_NAME, catGroupData.getGroupName());
		contactValues.put(COL_SEQUENCE, catGroupData.getSequence());

		return RestaurantAppDataBase.getDatabase().update(TABLE_NAME, contactValues, COL_CATEGORY_GROUP_ID + "=" + catGroupData.getCategoryGroupId(), null);
	}
	
    /**
     * Sets only SEQUENCE, matching the given id against the CATEGORY_GROUP_ID column as
     * updateRecord does; the affected row count is not returned.
     */
    public void updateSequence(int appCatGroupId, int currentSequence) {
        ContentValues contactValues = new ContentValues();
        contactValues.put(COL_SEQUENCE, currentSequence);
        RestaurantAppDataBase.getDatabase().update(TABLE_NAME, contactValues, COL_CATEGORY_GROUP_ID + "=" + appCatGroupId, null);
	}

	/**
	 * Maps every row to CategoryGroupData, lowest SEQUENCE first; an empty table gives an empty
	 * list rather than null.
	 */
	public ArrayList<CategoryGroupData> getCatGroupList() {
		Cursor cur = null;
		ArrayList<CategoryGroupData> recordList = new ArrayList<CategoryGroupData>();
		try {
			String selectQuery = "SELECT * FROM " + TABLE_NAME;
			selectQuery += " ORDER BY "+COL_SEQUENCE+" ASC";
			cur = RestaurantAppDataBase.getDatabase().rawQuery(selectQuery, null);
			if (cur.moveToFirst()) {
				do {
					CategoryGroupData catGroupData = getCategoryGroupData(cur);
					recordList.add(catGroupData);
				} while (cur.moveToNext());
			}
		} finally {
			releaseResoruces(cur);
		}
		return recordList;
	}
	
	/**
	 * Maps each category id in MENUCATEGORY_MASTER to the name of its joined group; with
	 * addSeparator true, a group named "Drinks" becomes "Drinks - ".
	 */
	public SparseArray getCatGroupNameMap(boolean addSeparator, int categoryIdIn) {
		Cursor cur = null;
		SparseArray map = new SparseArray();
		String input = " - ";
		try {
			
			String selectQuery = "";
			// A positive id limits the join to that one category; zero or a negative id returns
			// every category with a matching group, and the inner join leaves out categories
			// without one.
			if (categoryIdIn>0) {
				selectQuery = "SELECT MC.CATEGORY_ID, CG."+COL_GROUP_NAME+" FROM "+TABLE_NAME +" CG" +
					    	  " JOIN MENUCATEGORY_MASTER MC ON"+
					    	  " CG."+ COL_CATEGORY_GROUP_ID +" = MC."+ COL_CATEGORY_GROUP_ID+
							  " WHERE MC.CATEGORY_ID="+categoryIdIn;
			} else {
				selectQuery = "SELECT MC.CATEGORY_ID, CG."+COL_GROUP_NAME+" FROM "+TABLE_NAME +" CG" +
			    			  " JOIN MENUCATEGORY_MASTER MC ON"+
			    			  " CG."+ COL_CATEGORY_GROUP_ID +" = MC."+ COL_CATEGORY_GROUP_ID;
			}
			
			cur = RestaurantAppDataBase.getDatabase().rawQuery(selectQuery, null);
			if (cur.moveToFirst()) {
				do {
					// Column 0 is the category id key; a later row with the same key replaces the
					// earlier value in the SparseArray.
					map.put(cur.getInt(0),cur.getString(1)+(addSeparator?input:""));
				} while (cur.moveToNext());
			}
		} finally {
			releaseResoruces(cur);
		}
		return map;
	}
	
	/**
	 * Looks up group ids by name; with no ORDER BY, when two groups share a name the one read last
	 * wins, and which one that is isn't fixed.
	 */
	public HashMap<String, Integer> getCatGroupMap() {
		Cursor cur = null;
		HashMap<String, Integer> map = new HashMap();
		try {
			String selectQuery = "SELECT GROUP_NAME,CATEGORY_GROUP_ID" +
								" FROM "+ TABLE_NAME;
			cur = RestaurantAppDataBase.getDatabase().rawQuery(selectQuery, null);
			if (cur.moveToFirst()) {
				do {
					map.put(cur.getString(0),cur.getInt(1));
				} while (cur.moveToNext());
			}
		} finally {
			releaseResoruces(cur);
		}
		return map;
	}
	
	public Set<Integer> getCategoryGroupIds() {
		Cursor cur = null;
		Set<Integer> categoryGroupIdSet = new HashSet<Integer>();
		try {
			String selectQuery = "SELECT "+COL_CATEGORY_GROUP_ID+ " FROM "+ TABLE_NAME;
			cur = RestaurantAppDataBase.getDatabase().rawQuery(selectQuery, null);
			if (cur.moveToFirst()) {
				do {
					categoryGroupIdSet.add(cur.getInt(0));
				} while (cur.moveToNext());
			}
		} finally {
			releaseResoruces(cur);
		}
		return categoryGroupIdSet;
	}

	/**
	 * True when the table holds at least one row; LIMIT 1 stops the query after the first.
	 */
	public boolean isCategoryGroupAvailable() {
		Cursor cur = null;
		boolean available = false;
		try {
			String selectQuery = "SELECT " + COL_CATEGORY_GROUP_ID + " FROM "+ TABLE_NAME + " LIMIT 1";
			cur = RestaurantAppDataBase.getDatabase().rawQuery(selectQuery,	null);
			if (cur.moveToFirst()) {
				available = true;
			}
		} finally {
			releaseResoruces(cur);
		}
		return available;
	}
	
	/**
	 * catGroupIds goes into the IN clause exactly as given, so it must be a comma-joined list of
	 * ids such as "3,7"; rows are mapped and ordered as in the no-argument version.
	 */
	public ArrayList<CategoryGroupData> getCatGroupList(String catGroupIds) {
		Cursor cur = null;
		ArrayList<CategoryGroupData> recordList = new ArrayList<CategoryGroupData>();
		try {
			String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE "+ COL_CATEGORY_GROUP_ID+ " IN ("+catGroupIds+")";
			selectQuery += " ORDER BY "+COL_SEQUENCE+" ASC";
			cur = RestaurantAppDataBase.getDatabase().rawQuery(selectQuery, null);
			if (cur.moveToFirst()) {
				do {
					CategoryGroupData catGroupData = getCategoryGroupData(cur);
					recordList.add(catGroupData);
				} while (cur.moveToNext());
			}
		} finally {
			releaseResoruces(cur);
		}
		return recordList;
	}

	/**
	 * Reads columns by name rather than by position, so any SELECT * column order works; _id
	 * becomes the app-side id and CATEGORY_GROUP_ID becomes the group id.
	 */
	private CategoryGroupData getCategoryGroupData(Cursor cur) {
		CategoryGroupData catGroupData = new CategoryGroupData();
		catGroupData.setAppCatGroupId(cur.getInt(cur.getColumnIndex("_id")));
		catGroupData.setCategoryGroupId(cur.getInt(cur.getColumnIndex(COL_CATEGORY_GROUP_ID)));
		catGroupData.setRestaurantId(cur.getInt(cur.getColumnIndex(COL_RESTAURANT_ID)));
		catGroupData.setGroupName(cur.getString(cur.getColumnIndex(COL_GROUP_NAME)));
		catGroupData.setSequence(cur.getInt(cur.getColumnIndex(COL_SEQUENCE)));
		return catGroupData;
	}


	public void deleteAllCatGroups() {
		deleteRecord(TABLE_NAME);
	}

	public void deleteCategoryGroupData(int catGroupId) {
		RestaurantAppDataBase.getDatabase().delete(TABLE_NAME, COL_CATEGORY_GROUP_ID + "=" + catGroupId, null);
	}
	
	/**
	 * Takes the same comma-joined id format as getCatGroupList(String), placed into the IN clause
	 * unchanged.
	 */
	public void deleteGroupsByIds(String catGroupIds) {
		RestaurantAppDataBase.getDatabase().delete(TABLE_NAME, COL_CATEGORY_GROUP_ID + " IN (" + catGroupIds+")", null);
	}
	
    public int getMaxSequence() {
        Cursor cur = null;
        try {
            // MAX over an empty table still yields one row holding NULL, so the value returned
            // then comes from getInt on a NULL column.
            String query = "SELECT MAX("+ COL_SEQUENCE +") FROM "+ TABLE_NAME;
            cur = RestaurantAppDataBase.getDatabase().rawQuery(query, null);
            if (cur.moveToFirst()) {
                return cur.getInt(0);
            }
            return 0;
        } finally {
            releaseResoruces(cur);
        }
    }
}
