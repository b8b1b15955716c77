/*
 * Lazily builds one shared POSAdditionalDataBase; building it opens the database that handlers
 * then reach through POSAdditionalDataBase.getDatabase().
 */
package com.elvania.pos.common.addtionaldb;

import android.content.Context;

public class AdditionalDatabaseManager {

	private static POSAdditionalDataBase appDatabase = null;
	 
	public static POSAdditionalDataBase getInstance (Context context) {
		if (appDatabase == null) {
			appDatabase = new POSAdditionalDataBase(context);
		} 
		return appDatabase;
	}
}
