package com.elvania.pos.common.service;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.service.ServerCommunicationService;
import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.pos.common.and.PosServiceManager;
import com.elvania.pos.common.db.DatabaseManager;
import com.elvania.pos.common.util.DateUtil;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.OrderData;
import com.elvania.pos.common.vo.OrderDetailData;
import com.elvania.pos.common.vo.ResponseVO;
import com.elvania.pos.common.vo.RowVO;
import com.elvania.pos.common.vo.TableVO;
import java.util.Map;

public class OrderService extends ServerCommunicationService {

	/*Fetches the phone number validation status from the server for all orders
	  whose validation status is pending sync and stores the validated ones locally.*/
	public void syncAllPhoneNoValidationStatus() throws ApplicationException {
		Map<Long, OrderData> orderMap = DatabaseManager.getInstance(this.context).getOrderDBHandler().getOrderMap4SyncValidationStatus();
		
		if(orderMap.size() <= 0 )
			return;

		StringBuilder sb = new StringBuilder();
		String comma = "";
		for(OrderData ordData : orderMap.values()) {
			// The ids are joined with commas and no trailing comma, for example "11,12,13".
			sb.append(comma).append(ordData.getGlobalOrdUniqueId());
			comma = ",";
		}
		
		Map<String, String> params = this.createRequestObject(RestoAppCache.getAppConfig(this.context));
		params.put("globalOrdUniqueIds", sb.toString());
		ResponseVO response = this.processServerRequestInSyncMode(params, "a1034", "s2183");
		RowVO rowVO = null;
		if(response != null && response.getTable() != null && response.getTable().size() > 0) {
			rowVO = response.getTable().get(0);
		}
		
		if(rowVO != null) {
			String mobNoValStatusText = rowVO.get("mobNoValStatus");
			// Rows are split on "~" and columns on "##": column 0 is the order key, 1 the status
			// and 2 the customer id. For "101##Y##55~102##N##0", order 101 is updated with status
			// "Y" and customer 55, and 102 is skipped.
			String mobNoValStatusRows[] = (AppUtil.isBlank(mobNoValStatusText)) ? new String[0] : mobNoValStatusText.split("~");
			String mobValStatusCols[];
			for(String mobNoValStatus : mobNoValStatusRows) {
				mobValStatusCols = mobNoValStatus.split("##");
				// Only rows whose status is "N" are skipped, so any other value, including a
				// missing one, is stored. Ids not found in orderMap are ignored.
				if(!"N".equalsIgnoreCase(AppUtil.getValAtIndex(mobValStatusCols, 1))) {
					OrderData ordData = orderMap.get(AppUtil.getLongValAtIndex(mobValStatusCols, 0));
					if(ordData != null)
						updateValidationStatus(ordData.getAppOrderId(), AppUtil.getValAtIndex(mobValStatusCols, 1), 
								null, AppUtil.getIntValAtIndex(mobValStatusCols, 2), null, null, "N");
				}
			}
		}
	}

	public String markValidPhoneNo4Order(OrderData ordData, boolean retainLoyaltyPointOnFailure) {
		String status = "Y";
		try {
			Map<String, String> params = this.createRequestObject(RestoAppCache.getAppConfig(this.context));
			params.put("phoneNo", ordData.getPhoneNumber());
			params.put("emailId", ordData.getEmailId());
			params.put("globalOrdUniqueId", String.valueOf(ordData.getGlobalOrdUniqueId()));
			params.put("restaurantId", String.valueOf(RestoAppCache.getAppState(this.context).getSelectedRestoId()));
			params.put("customerName", ordData.getCustomerName());
			params.put("orderDate", String.valueOf(ordData.getOrderTime()));
			params.put("objectType", RestoAppCache.getAppConfig(this.context).getUserType());
			params.put("objectId", String.valueOf(RestoAppCache.getAppConfig(this.context).getCurrentLoginPersonId()));
			params.put("displayOrderId", String.valueOf(ordData.getDisplayOrderId()));
			ResponseVO response = this.processServerRequestInSyncMode(params, "a1034", "s2184");
			RowVO rowVO = null;
			if(response != null && response.getTable() != null && response.getTable().size() > 0) {
				rowVO = response.getTable().get(0);
			}
			
			if(rowVO != null && "Y".equalsIgnoreCase(rowVO.get("status"))) {
				
				SMSLogsService smsService = new SMSLogsService(this.context) ;
				smsService.createSMSRecord(ordData.getPhoneNumber(), "Number Validation SMS") ;
				
				String custName = rowVO.get("customerName");
				String emailId = rowVO.get("custEmail");
				int personId = AppUtil.parseInt(rowVO.get("personId"));
				
				// Name and email already on the order take priority. Server values only fill
				// blanks.
				ordData.setCustomerName((AppUtil.isBlank(ordData.getCustomerName())) ? custName : ordData.getCustomerName());
				ordData.setEmailId((AppUtil.isBlank(ordData.getEmailId())) ? emailId : ordData.getEmailId());
				ordData.setValidationStatus("Y");
				ordData.setCustomerId(personId);
				
				this.updateValidationStatus(ordData.getAppOrderId(), "Y", null,	personId,ordData.getCustomerName(), ordData.getEmailId(), "N");
				
				//Update loyalty points balance
				ordData.setTotalLoyaltyPointBal4Customer(AppUtil.parseInt(rowVO.get("availablePoints")));
				ordData.setTotalLoyaltyPointsRedemedToday(AppUtil.parseInt(rowVO.get("totalPointsRedemedToday")));
				DatabaseManager.getInstance(this.context).getOrderDBHandler().updateTotalLoyaltyPointBal4Customer(ordData.getAppOrderId(), 
						     ordData.getTotalLoyaltyPointBal4Customer(),ordData.getTotalLoyaltyPointsRedemedToday());
				// The order is marked as synced because the validation result came from the
				// server.
				ordData.setSyncFlagOrder("Y");
				
			} else {
				// "N" is returned only when the server answers without a "Y" status. No local
				// validation status is written then, but updateOrderRecord below still runs.
				status = "N";
			}
		} catch(Throwable t) {
			this.updateValidationStatus(ordData.getAppOrderId(), "Y", null,	0, ordData.getCustomerName(), ordData.getEmailId(), "Y");
			
			// Loyalty balances are zeroed both locally and in the database unless the caller asks
			// to keep them.
			if(!retainLoyaltyPointOnFailure) {
				//Update loyalty points balance
				DatabaseManager.getInstance(this.context).getOrderDBHandler().updateTotalLoyaltyPointBal4Customer(ordData.getAppOrderId(), 0, 0);
				ordData.setTotalLoyaltyPointBal4Customer(0);
			}
			
			AppLoggingUtility.logError(this.context, t, "OrderService: markValidPhoneNo4Order - Order " + ordData.getDisplayOrderId() + ": ", ordData.getOrderId());
		}
		
		// This runs on every path, so the in-memory changes to ordData made above, including
		// zeroed points, are persisted here.
		DatabaseManager.getInstance(this.context).getOrderDBHandler().updateOrderRecord(ordData);

		return status;
	}

	private String sendOrderLineItem(OrderDetailData lineItemData) throws ApplicationException {
		
		OrderService orderService = new OrderService(context);
		// Totals are recalculated before the order is reloaded, so the tax and total amounts sent
		// below include this line item.
		orderService.recalculateOrderTotals(lineItemData.getOrderId(), false);
		OrderData ordData  = new OrderService(context).getOrderData4AppOrderId(lineItemData.getOrderId());
		Map<String, String> params = this.createRequestObject(RestoAppCache.getAppConfig(context));
		params.put("lineItemId", String.valueOf(lineItemData.getOrderLineItemId()));
		params.put("splMenuQty", String.valueOf(lineItemData.getMenuQuantity()));
		params.put("splMenuPrice", String.valueOf(lineItemData.getPrice()));
		params.put("splMenuName", String.valueOf(lineItemData.getPriceLabel()));
		params.put("splMenuDesc", String.valueOf(lineItemData.getOrderNotes()));
		params.put("orderId", String.valueOf(ordData.getOrderId()));
		params.put("taxAmt", String.valueOf(ordData.getTaxAmount()));
		params.put("totalAmt", String.valueOf(ordData.getTotalAmount()));
		params.put("cgstAmount", String.valueOf(ordData.getCgstAmount()));
		params.put("sgstAmount", String.valueOf(ordData.getSgstAmount()));
		params.put("serviceTaxAmount", String.valueOf(ordData.getServiceTaxAmount()));
		
		
		params.put("ordLineObjectId", String.valueOf(lineItemData.getOrdDetailObjectId()));
		params.put("ordLineObjectType", lineItemData.getOrdDetailObjectType());
		params.put("odSplitCount", String.valueOf(lineItemData.getOdSplitCount()));
		params.put("toGoOrderFlag", lineItemData.getToGoOrderFlag());
		ResponseVO  responseVO = this.processServerRequestInSyncMode(params, "a1034", "s2129");
		TableVO orderTbl = responseVO.getTable();
		String status = null;
		RowVO rowVO;
		// An empty reply table returns null without throwing. Only an explicit non-"Y" status
		// raises an error.
		if(!orderTbl.isEmpty()) {
			rowVO = orderTbl.getRow(0);
			status = rowVO.get("status");
			if("Y".equals(status)) {
				// The line id from the server replaces the local one, which is why the row is
				// updated through updateSpecialMenuAfterSync.
				lineItemData.setOrderLineItemId(AppUtil.parseInt(rowVO.get("lineItemId")));
				lineItemData.setOrderDetailStatus("OP");
				lineItemData.setServerSyncStatus("N");
				DatabaseManager.getInstance(context).getOrderDetailDBHandler().updateSpecialMenuAfterSync(lineItemData);
			} else {
				throw new ApplicationException("Error while sending special menu");
			}
		} 
		return status;
	}

	private boolean syncPrintStatusToServer() throws ApplicationException {

		String ordersToSync = null;
		String ordersDetailToSync = null;
		String lineItemsToSync = null;
		String status = "N";
		boolean success = true;

		try {
			ordersToSync = DatabaseManager.getInstance(context).getOrderDBHandler().getReceiptPrintedAndNotSyncedOrders(false);

			ordersDetailToSync = DatabaseManager.getInstance(context).getOrderDetailDBHandler().getKitchenPrintedAndNotSyncedOrderDetailIds(false);
			lineItemsToSync = DatabaseManager.getInstance(context).getOrderDetailDBHandler().getKitchenPrintedAndNotSyncedOrderLineItemIds();

			// When all three id lists are blank, no request is sent and the sync counts as
			// successful.
			if (AppUtil.isBlank(ordersToSync)
					&& AppUtil.isBlank(ordersDetailToSync)
					&& AppUtil.isBlank(lineItemsToSync)) {
				return true;
			}

			Map<String, String> params = this.createRequestObject(RestoAppCache.getAppConfig(this.context));
			params.put("orderIds", ordersToSync);
			params.put("orderDetailIds", ordersDetailToSync);
			params.put("lineItemIds", lineItemsToSync);
			params.put("printStatus", "Y");
			ResponseVO response = this.processServerRequestInSyncMode(params, "a1034", "s2139");
			
			TableVO tblStatus = response.getTable();

			RowVO rowVO;
			// An empty reply leaves the local print flags untouched, so the same ids are picked up
			// by the next sync.
			if (tblStatus.isEmpty()) {
				return false;
			} else {
				rowVO = tblStatus.getRow(0);
			}

			if (rowVO != null) {
				status = rowVO.get("status");
				if("Y".equals(status)) {
					success = true;
				} else {
					success = false;
				}
			} else {
				success = false;
			}
			
			// Local flags are cleared only after the server confirms "Y". A failure while clearing
			// them is logged and does not change the result.
			if(success) {
				// The server has accepted the print status; a local update failure is only logged
				try {
					if(!AndroidAppUtil.isBlank(ordersToSync)) {
						DatabaseManager.getInstance(context).getOrderDBHandler().updateReceiptPrintSyncStatus(ordersToSync, "N",false);
					}
					
					if(!AndroidAppUtil.isBlank(ordersDetailToSync)) {
						// Order detail ids and line item ids are marked separately, each call
						// passing "" for the other list.
						new OrderDetailService(context).updateKitchenPrintSyncStatusAsDone(ordersDetailToSync, "");
					}

					if(!AndroidAppUtil.isBlank(lineItemsToSync)) {
						new OrderDetailService(context).updateKitchenPrintSyncStatusAsDone("", lineItemsToSync);
					}
				} catch (Throwable t) {
					AppLoggingUtility.logError(context, "syncPrintStatusToServer: " + t.getMessage());
				}
			}
		} catch (Throwable t) {
			success = false;
			AppLoggingUtility.logError(context, "syncPrintStatusToServer: " + t.getMessage());
		}

		return success;
	}

	/**
	 * This is the same flow as syncPrintStatusToServer, but it passes true to the database
	 * handler, has no line item list and uses its own request code.
	 */
	private boolean syncPrintStatusToServer4ExternalOrder() {
		String ordersToSync = null;
		String ordersDetailToSync = null;
		String status = "N";
		boolean success = true;

		try {
			ordersToSync = DatabaseManager.getInstance(context).getOrderDBHandler().getReceiptPrintedAndNotSyncedOrders(true);
			ordersDetailToSync = DatabaseManager.getInstance(context).getOrderDetailDBHandler().getKitchenPrintedAndNotSyncedOrderDetailIds(true);
			if (AppUtil.isBlank(ordersToSync)
					&& AppUtil.isBlank(ordersDetailToSync)) {
				return true;
			}
			Map<String, String> params = this.createRequestObject(RestoAppCache.getAppConfig(this.context));
			params.put("orderIds", ordersToSync);
			params.put("orderDetailIds", ordersDetailToSync);
			params.put("printStatus", "Y");
			ResponseVO response = this.processServerRequestInSyncMode(params, "a1034", "s2594");
			TableVO tblStatus = response.getTable();

			RowVO rowVO;
			if (tblStatus.isEmpty()) {
				return false;
			} else {
				rowVO = tblStatus.getRow(0);
			}

			if (rowVO != null) {
				status = rowVO.get("status");
				if("Y".equals(status)) {
					success = true;
				} else {
					success = false;
				}
			} else {
				success = false;
			}
			
			if(success) {
				// The server has accepted the print status; a local update failure is only logged
				try {
					if(!AndroidAppUtil.isBlank(ordersToSync)) {
						DatabaseManager.getInstance(context).getOrderDBHandler().updateReceiptPrintSyncStatus(ordersToSync, "N", true);
					}
					if(!AndroidAppUtil.isBlank(ordersDetailToSync)) {
						new OrderDetailService(context).updateKitchenPrintSyncStatusAsDone(ordersDetailToSync, "");
					}
				} catch (Throwable t) {
					AppLoggingUtility.logError(context, "syncPrintStatusToServer4ExternalOrder: " + t.getMessage());
				}
			}
		} catch (Throwable t) {
			success = false;
			AppLoggingUtility.logError(context, "syncPrintStatusToServer4ExternalOrder: " + t.getMessage());
		}
		return success;
	}

	private boolean sendReceiptAfterClosingOrder_sync(OrderData orderData) throws ApplicationException {
		Map<String, String> params = this.createRequestObject(RestoAppCache.getAppConfig(this.context));
		params.put("orderId", String.valueOf(orderData.getOrderId()));
		params.put("sendReceipt", orderData.getSendEmail());
		params.put("custEmail", orderData.getEmailId());
		
		boolean status = false;
		//The order must be synced to the server before the receipt can be sent
		if(orderData.getOrderId() <= 0) {
			createLog4OrdNotSynced(orderData, "sendReceiptAfterClose");
			return status;
		}
		
		ResponseVO response = this.processServerRequestInSyncMode(params, "a1034", "s2175");
		RowVO rowVO = null;
		if(response != null && response.getTable() != null && response.getTable().size() > 0) {
			rowVO = response.getTable().get(0);
		}
		
		if(rowVO != null && "Y".equalsIgnoreCase(rowVO.get("status"))) {
			status = true;
			// The send-receipt flag is reset to "N" only after the server confirms, so an
			// unconfirmed receipt stays pending.
			DatabaseManager.getInstance(this.context).getOrderDBHandler().updateSendReceiptEmail(orderData.getAppOrderId(), "N", orderData.getEmailId());
		}
		
		return status;
	}

	public long getNewOrderCount4OnlineOrder(int orderMode) {
		return DatabaseManager.getInstance(this.context).getOrderDBHandler().getNewOrderCount4OnlineOrder(orderMode);
	}

	public long getCateringOrderCount4ExpDel4Today() {
		// Only orders whose expected delivery falls between today's start and end times are
		// counted.
		return DatabaseManager.getInstance(this.context).getOrderDBHandler().getCateringOrderCount4ExpDel4Today(DateUtil.getTodaysStartTime(this.context), DateUtil.getTodaysEndTime(this.context));
	}
	
	public void updateOnlineOrderStatus(int appOrderId, String newStatus, String terminalId, boolean updateSyncFlag) {
		DatabaseManager.getInstance(this.context).getOrderDBHandler().updateOnlineOrderStatus(appOrderId, newStatus, terminalId, updateSyncFlag);
	}

	public void updateOrderStatus(int appOrderId, int displayOrderId, String newOrderStatus, String statusChangeReason) {
		
		// The local status is changed before the sync service is started, so the service picks up
		// the new status. The label passed identifies the order by its display id.
		DatabaseManager.getInstance(this.context).getOrderDBHandler().changeOrderStatus(appOrderId, newOrderStatus, statusChangeReason);
		new PosServiceManager(context).startOrderSyncService4OrderChanges(displayOrderId + ": Order Status Change");
	}

	public void changeOnlineOrderNotifyStatus(int appOrderId, String currentStatus, boolean orderNotify) {
		DatabaseManager.getInstance(this.context).getOrderDBHandler().updateOnlineOrderNotifyStatus(appOrderId, currentStatus, orderNotify);
	}
}
