/*
 * Shared base for the table handlers: it holds the schema version numbers that subclasses compare
 * against in onUpgrade, plus the SQL helpers they call. Every helper except updradeDB works on the
 * database from RestaurantAppDataBase.getDatabase() rather than on a handle passed in. Each query
 * helper closes its cursor in a finally block through releaseResoruces. Subclasses pass in their
 * own table and column names, so apart from the context the base keeps no state.
 */
package com.elvania.pos.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.elvania.pos.common.util.AndroidAppConstants;

import java.util.HashSet;
import java.util.Set;

/**
 * Base class for the app's DB handlers
 */
abstract class CommonDBHandler implements IAppDBHandler, AndroidAppConstants {

	protected Context context;
	
	/**
	 * Leaves context null; only the other constructor sets it.
	 */
	CommonDBHandler() {
	}
	
	CommonDBHandler(Context context) {
		this.context = context;
	}

	/**
	 * These are schema versions: a subclass's onUpgrade runs its DDL only when oldVersion is below
	 * the version that brought its change, for example below DB_VERSION_1012 for the category
	 * group table.
	 */
	public static final int DB_VERSION_1001 = 1001;
	public static final int DB_VERSION_1002 = 1002;
	public static final int DB_VERSION_1003 = 1003;
	public static final int DB_VERSION_1004 = 1004;
	public static final int DB_VERSION_1005 = 1005;
	public static final int DB_VERSION_1006 = 1006;
	public static final int DB_VERSION_1007 = 1007;
	public static final int DB_VERSION_1008 = 1008;
	public static final int DB_VERSION_1009 = 1009;
	public static final int DB_VERSION_1010 = 1010;
	public static final int DB_VERSION_1011 = 1011;
	public static final int DB_VERSION_1012 = 1012;
	public static final int DB_VERSION_1013 = 1013;
	public static final int DB_VERSION_1014 = 1014;
	public static final int DB_VERSION_1015 = 1015;
	public static final int DB_VERSION_1016 = 1016;
	public static final int DB_VERSION_1017 = 1017;
	public static final int DB_VERSION_1018 = 1018;
	public static final int DB_VERSION_1019 = 1019;
	public static final int DB_VERSION_1020 = 1020;
	public static final int DB_VERSION_1021 = 1021;
	public static final int DB_VERSION_1022 = 1022;
	public static final int DB_VERSION_1023 = 1023;
	public static final int DB_VERSION_1024 = 1024;
	public static final int DB_VERSION_1025 = 1025;
	public static final int DB_VERSION_1026 = 1026;
	public static final int DB_VERSION_1027 = 1027;
	public static final int DB_VERSION_1028 = 1028;
	public static final int DB_VERSION_1029 = 1029;
	public static final int DB_VERSION_1030 = 1030;
	public static final int DB_VERSION_1031 = 1031;
	public static final int DB_VERSION_1032 = 1032;
	public static final int DB_VERSION_1033 = 1033;
	public static final int DB_VERSION_1034 = 1034;
	public static final int DB_VERSION_1035 = 1035;
	public static final int DB_VERSION_1036 = 1036;
	public static final int DB_VERSION_1037 = 1037;
	public static final int DB_VERSION_1038 = 1038;
	public static final int DB_VERSION_1039 = 1039;
	public static final int DB_VERSION_1040 = 1040;
	public static final int DB_VERSION_1041 = 1041;
	public static final int DB_VERSION_1042 = 1042;
	public static final int DB_VERSION_1043 = 1043;
	public static final int DB_VERSION_1044 = 1044;
	public static final int DB_VERSION_1045 = 1045;
	public static final int DB_VERSION_1046 = 1046;
	public static final int DB_VERSION_1047 = 1047;
	public static final int DB_VERSION_1048 = 1048;
	public static final int DB_VERSION_1049 = 1049;
	public static final int DB_VERSION_1050 = 1050;
	public static final int DB_VERSION_1051 = 1051;
	public static final int DB_VERSION_1052 = 1052;
	public static final int DB_VERSION_1053 = 1053;
	public static final int DB_VERSION_1054 = 1054;
	public static final int DB_VERSION_1055 = 1055;
	public static final int DB_VERSION_1056 = 1056;
	public static final int DB_VERSION_1057 = 1057;
	public static final int DB_VERSION_1058 = 1058;
	public static final int DB_VERSION_1059 = 1059;
	public static final int DB_VERSION_1060 = 1060;
	public static final int DB_VERSION_1061 = 1061;

	
	/**
	 * Returns the new row id cast to int; insert reports a failed write as -1, and an id beyond
	 * the int range would be truncated by the cast.
	 */
	protected int createRecord(String tableName, ContentValues cv) {
		SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		return (int) db.insert(tableName, null, cv);
	}

	/**
	 * A null where clause deletes every row of the table.
	 */
	protected void deleteRecord(String tableName) {
		SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		db.delete(tableName, null, null);
	}
	
	/**
	 * Accepts null, so finally blocks can call it even when rawQuery threw before any cursor
	 * existed.
	 */
	protected void releaseResoruces(Cursor cursor) {
		if (cursor != null) {
			cursor.close();
		}
	}
	
	/**
	 * With no where clause, this sets updateColumn to value on every row of the table and returns
	 * how many rows changed.
	 */
	protected int updateRecord(String tableName, String updateColumn, String value) {
		ContentValues cv = new ContentValues();
		cv.put(updateColumn, value);

		SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		return db.update(tableName, cv, null, null);
	}

	/**
	 * Sorts descending and reads the first row, giving the newest LAST_MODIFIED_TIME for the
	 * restaurant, or 0 when it has no rows; the table needs both LAST_MODIFIED_TIME and
	 * RESTAURANT_ID columns.
	 */
	protected long getLastModifiedTime(int restaurantId, String tableName) {
		Cursor cur = null;
		long maxLastModTime = 0;
		try {
			String selectQuery = "SELECT LAST_MODIFIED_TIME FROM " + tableName + " WHERE RESTAURANT_ID="+restaurantId;
			selectQuery += " ORDER BY LAST_MODIFIED_TIME DESC";
			cur = RestaurantAppDataBase.getDatabase().rawQuery(selectQuery, null);
			if (cur.moveToFirst()) {
				maxLastModTime = cur.getLong(0);
			}
		} finally {
			releaseResoruces(cur);
		}
		return maxLastModTime;
	}
	
	/**
	 * Deletes the rows whose idColumn is in idList, a comma-joined list such as "4,9". Each id is
	 * bound as a parameter. Returns the number of rows deleted.
	 */
	protected int deleteByIds(String tableName, String idColumn, String idList) {
		// Trims each piece and adds one placeholder per id, so "4, 9" becomes IN (?,?) with
		// arguments "4" and "9"; a trailing comma adds nothing, since split drops trailing empty
		// strings.
		String[] ids = idList.split(",");
		String[] marks = new String[ids.length];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = ids[i].trim();
			marks[i] = "?";
		}
		return RestaurantAppDataBase.getDatabase().delete(tableName, idColumn + " IN (" + TextUtils.join(",", marks) + ")", ids);
	}

	/**
	 * Returns every value of the int column idColumn; the sync code removes the ids the server
	 * still sends and deletes the rest.
	 */
	protected Set<Integer> getIdSet(String tableName, String idColumn) {
		Cursor cursor = null;
		Set<Integer> idSet = new HashSet<Integer>();
		try {
			cursor = RestaurantAppDataBase.getDatabase().rawQuery("SELECT " + idColumn + " FROM " + tableName, null);
			// A new cursor sits before the first row, so moveToNext alone visits every row, and an
			// empty table gives an empty set.
			while (cursor.moveToNext()) {
				idSet.add(cursor.getInt(0));
			}
		} finally {
			releaseResoruces(cursor);
		}
		return idSet;
	}

	/**
	 * Runs one DDL statement and swallows any Throwable; a statement that fails, such as creating
	 * a table that already exists, does not stop the upgrade, and the caller gets no sign of the
	 * failure.
	 */
	protected void updradeDB(SQLiteDatabase db, String createDDL) {
		try {
			db.execSQL(createDDL);
		}catch(Throwable t) {
			//Errors are ignored
		}
	}
}
