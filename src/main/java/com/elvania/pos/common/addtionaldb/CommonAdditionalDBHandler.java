/*
 * Base class for the table handlers of the additional database. Each subclass implements onCreate
 * and onUpgrade for its own table and uses these helpers. The insert and delete helpers act on the
 * static connection from POSAdditionalDataBase.getDatabase(), so a POSAdditionalDataBase must be
 * constructed before they run.
 */
package com.elvania.pos.common.addtionaldb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.pos.common.db.IAppDBHandler;
import com.elvania.pos.common.util.AndroidAppConstants;

abstract class CommonAdditionalDBHandler implements IAppDBHandler, AndroidAppConstants {
	
	/**
	 * Schema versions that subclass onUpgrade steps compare against oldVersion; 1002 is the
	 * current DATABASE_VERSION of POSAdditionalDataBase.
	 */
	public final static int DB_VERSION_1001 	= 1001;
	public final static int DB_VERSION_1002 	= 1002;

	protected Context context;
	
	CommonAdditionalDBHandler() {}
	
	CommonAdditionalDBHandler(Context context) {
		this.context = context;
	}
	
	/**
	 * Returns the new row id narrowed to int, or -1 when SQLiteDatabase.insert fails.
	 */
	protected int createRecord(String TABLE_NAME, ContentValues dataVals) {
		SQLiteDatabase database = POSAdditionalDataBase.getDatabase();
		return (int)database.insert(TABLE_NAME, null, dataVals);
	}
	
	/**
	 * A null where clause removes every row of the table.
	 */
	protected void deleteRecord(String TABLE_NAME) {
		SQLiteDatabase database = POSAdditionalDataBase.getDatabase();
		database.delete(TABLE_NAME, null, null);
	}
	
	protected void releaseResoruces(Cursor cursor) {
		if (cursor != null) {
			cursor.close();
		}
	}
	
	/**
	 * The catch also swallows any other failure, so one upgrade statement cannot abort the rest of
	 * the schema upgrade.
	 */
	protected void updradeDB(SQLiteDatabase database, String query) {
		try {
			database.execSQL(query);
		} catch (Throwable t) {
			//exception is being ignored as exception is thrown if case and 
			//column already exists.
		}
	}

}
