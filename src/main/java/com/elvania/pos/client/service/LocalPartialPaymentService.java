/*
 * Handles partial payments on the client. Waiter-side payments are stored flagged for posting,
 * then unsynced records are later pushed through LocalOrderService and removed once posted. Two
 * queries report whether unsynced or existing payment rows are present.
 */
package com.elvania.pos.client.service;

import android.content.Context;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.service.LocalPosServerCommunicationService;
import com.elvania.pos.common.db.DatabaseManager;
import com.elvania.pos.common.db.PartialPaymentDBHandler;
import com.elvania.pos.common.service.DeviceAuditService;
import com.elvania.pos.common.service.PartialPaymentService;
import com.elvania.pos.common.vo.OrderData;
import com.elvania.pos.common.vo.PartialPaymentData;

import java.util.ArrayList;

public class LocalPartialPaymentService extends LocalPosServerCommunicationService {

	public LocalPartialPaymentService(Context context) {
		super(context);
	}

	/**
	 * Copies the order's customer name and phone onto the payment and sets its sync flag to "Y".
	 * Storage is delegated to PartialPaymentService, whose int result is returned unchanged.
	 */
	public int createPartialPaymentEntry_waiter(PartialPaymentData _paData, OrderData odd) {
		_paData.setCustomerName(odd.getCustomerName());
		_paData.setPhoneNo(odd.getPhoneNumber());
		_paData.setSyncFlagPost2Cloud("Y");	
		return new PartialPaymentService(context).createPartialPayment(_paData);
	}

	/**
	 * Each unsynced record is posted on its own. An ApplicationException is logged with type "J"
	 * and the loop moves on, keeping that row for a later run. Other exception types are not
	 * caught and end the loop.
	 */
	public void pushUnSyncPaymentDataToOM() {
		PartialPaymentDBHandler mPPDbHandler = DatabaseManager.getInstance(context).getPartialPaymentDBHandler();
		ArrayList<PartialPaymentData> ppDataList = mPPDbHandler.getAllUnSyncedPartialPmtList4Post2OM();
		DeviceAuditService auditService = new DeviceAuditService(context);
		for(PartialPaymentData lppData : ppDataList){
			try {
				LocalOrderService orderService = new LocalOrderService(context);
				orderService.createPartialPaymentEntry(lppData, lppData.getPhoneNo(), lppData.getCustomerName(),false,true);
				// The local row is deleted only after the post returns without throwing, so a
				// failed post leaves it in place for the next attempt.
				mPPDbHandler.deletePartialDataById(lppData.getAppPartailPmtId());
				auditService.createPaymentLogs(lppData.getOrderID(), "Payment data synced with OM in background. PmtIntentId: "+lppData.getPaymentIntentId()+". AppOrderId: "+lppData.getAppOrderId(), "P");
			} catch (ApplicationException e) {
				auditService.createPaymentLogs(lppData.getOrderID(), "Error occurred while syncing payment data in background. PmtIntentId: "+lppData.getPaymentIntentId()+". AppOrderId: "+lppData.getAppOrderId() +". Error: "+e.getMessage(), "J");
			}
		}
	}

	public boolean isUnSyncPmtDataAvailable(){
		return DatabaseManager.getInstance(context).getPartialPaymentDBHandler().isUnSyncDataAvailable();
	}

	/**
	 * Returns true whenever the handler gives back a non-null list for the order's app id,
	 * whatever its size, so an empty list also counts as done.
	 */
	public boolean checkPmtIsAlreadyDone(PartialPaymentData _paData){
		boolean alreadyDone = false;
		ArrayList<PartialPaymentData> partialPaymentList = DatabaseManager.getInstance(context).getPartialPaymentDBHandler().getPartialPaymentList4Order(_paData.getAppOrderId());
		if(partialPaymentList != null) {
			alreadyDone = true;
		}

		return alreadyDone;
	}
	
}
