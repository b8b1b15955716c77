/*
 * Passes connect-code reads and deletes straight to the connect-code DB handler: lookup by waiter
 * id or record id, and removal of all rows.
 */
package com.elvania.pos.common.service;

import android.content.Context;

import com.elvania.common.service.ServerCommunicationService;
import com.elvania.pos.common.db.DatabaseManager;
import com.elvania.pos.common.vo.ConnectCodeData;

public class ConnectCodeService extends ServerCommunicationService {

	private static final String CLASS_ID = "ConnectCodeService: ";
	
	public ConnectCodeService(Context ctx) {
		super(ctx);
	}

	public ConnectCodeData getConnectCode4Waiter(int waiterId) {
		return DatabaseManager.getInstance(context).getConnectCodeDBHandler().getConnectCode4Waiter(waiterId);
	}
	
	public ConnectCodeData getConnectCode(int id) {
		return DatabaseManager.getInstance(context).getConnectCodeDBHandler().getConnectCode(id);
	}
	
	/**
	 * Returns whatever count the handler reports for the delete.
	 */
	public int deleteAllData() {
		return DatabaseManager.getInstance(context).getConnectCodeDBHandler().deleteAllRecords();
	}
}
