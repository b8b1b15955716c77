/*
 * Stores per-order settlement payments in the local database through DatabaseManager's settlement
 * handler, with no server call.
 */
package com.elvania.pos.common.service;

import android.content.Context;

import com.elvania.common.service.ServerCommunicationService;
import com.elvania.pos.common.db.DatabaseManager;
import com.elvania.pos.common.vo.OrderSettlement;

public class SettlementOrderService extends ServerCommunicationService{
	
	public SettlementOrderService(Context ctx) {
		super(ctx);
	}

	/**
	 * Upserts by order id: an existing settlement row is updated with both payment values,
	 * otherwise a new row is created.
	 */
	public void createRecord(int orderId,String creditCardPyaments, String cashPayment) {
		if(getSettlementOrder(orderId) != null){
			DatabaseManager.getInstance(context).getSettlementOrderDBHandler().updateRecord(orderId, creditCardPyaments, cashPayment);
		} else {
			DatabaseManager.getInstance(context).getSettlementOrderDBHandler().createRecord(orderId, creditCardPyaments, cashPayment);
		}
	}
	
	public OrderSettlement getSettlementOrder(int orderId){
		return DatabaseManager.getInstance(context).getSettlementOrderDBHandler().getOrderSettlement(orderId);
	}
}
