/*
 * Opens the additional SQLite database at version 1002 and publishes it through a static field.
 * The constructor calls getWritableDatabase, which runs onCreate or onUpgrade as needed, and then
 * enables write-ahead logging. Both callbacks hand the schema work to DeviceAuditDBHandler.
 * Handlers read the connection with getDatabase(), which returns null until a constructor has run;
 * each new instance replaces it.
 */
package com.elvania.pos.common.addtionaldb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elvania.pos.common.util.AndroidAppConstants;

public class POSAdditionalDataBase extends SQLiteOpenHelper implements AndroidAppConstants {
	
	private final static String DATABASE_NAME = "restoaddnldbiserve4upos";
	static SQLiteDatabase appDatabase = null;
	private Context context = null;
	
	/**
	 * Raising this version needs a matching oldVersion step in DeviceAuditDBHandler.onUpgrade,
	 * which currently acts only below 1002.
	 */
	private final static int DATABASE_VERSION 		= 1002;
	
	public POSAdditionalDataBase(Context context) {
		super(context,DATABASE_NAME , null,DATABASE_VERSION);
		this.context = context;
		appDatabase = getWritableDatabase();
		appDatabase.enableWriteAheadLogging();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			DeviceAuditDBHandler dbHandler = new DeviceAuditDBHandler(context);
			dbHandler.onCreate(db);

		} catch(Exception ex) {
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try {
			DeviceAuditDBHandler deviceAuditDBHandler = new DeviceAuditDBHandler(context);
			deviceAuditDBHandler.onUpgrade(db, oldVersion, newVersion);
		} catch(Exception ex) {
		}
	}
	
	public static SQLiteDatabase getDatabase() {
		return appDatabase;
	}
	
	/**
	 * Handlers keep only the context, so a fresh one from each call is interchangeable with any
	 * other.
	 */
	public DeviceAuditDBHandler getAuditDBHandler() {
		return new DeviceAuditDBHandler(context);
	}

}
