package com.elvania.pos.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * The customer receipt layout (CustomerReceiptData) is kept as JSON with each receipt printer in
 * PrinterConfigDBHandler, so this handler has no table of its own.
 */
public class CustomerReceiptDBHandler extends CommonDBHandler {

	CustomerReceiptDBHandler(Context context) {
		super(context);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
