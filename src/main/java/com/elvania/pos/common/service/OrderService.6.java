package com.elvania.pos.common.service;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.service.ServerCommunicationService;
import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.common.util.FeatureUtil;
import com.elvania.common.util.POSAppConfigsUtil;
import com.elvania.pos.common.db.DatabaseManager;
import com.elvania.pos.common.db.OrderDetailOptionDBHandler;
import com.elvania.pos.common.util.DateUtil;
import com.elvania.pos.common.util.OrderSplitUtil;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.OrderData;
import com.elvania.pos.common.vo.OrderDetailData;
import com.elvania.pos.common.vo.OrderDetailOptionData;
import com.elvania.pos.common.vo.TableVO;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

public class OrderService extends ServerCommunicationService  {
	
	/**
	 * Only orders from the start of today onward are read; the last argument is true when the
	 * external-order feature is off.
	 */
	public ArrayList<OrderData> getOnlineOrderList(boolean includeIncomplete) {
		Date todayDate = DateUtil.getTodaysStartTime(context);
		ArrayList<OrderData> allOldOrders = DatabaseManager.getInstance(context).getOrderDBHandler().getOnlineOrderList(todayDate, includeIncomplete,!FeatureUtil.isShowExternalOrder(context));
		return allOldOrders;
	}

	/**
	 * The updated time is the device clock in epoch milliseconds, stored together with the
	 * notification count.
	 */
	public void changeUpdatedTime(int appOrderId, int notificationCount) {
		long nowTime = new Date().getTime();
		DatabaseManager.getInstance(context).getOrderDBHandler().changeUpdatedTime(appOrderId, notificationCount, nowTime);
	}
	
	/**
	 * Each option is encoded as "id_option_price_desc#". A null option list yields the literal
	 * "null"; an empty list yields "" and "0.0". The second element is the summed option price,
	 * e.g. options priced 1.5 and 2 give "3.5".
	 */
	private String[]  getMenuOptionString(int appOrderDetailId) {
		StringBuffer sb = new StringBuffer();
		ArrayList<OrderDetailOptionData> orderDetailOptionList = DatabaseManager.getInstance(context).getWaiterOrderDetailOptionDBHandler().getOrderDetailOptionList(appOrderDetailId, false, "N");
		float totalOptionPrice = 0.0f;
		if(orderDetailOptionList != null) {
			for (OrderDetailOptionData orderDetailOptionData : orderDetailOptionList) {
				sb.append(orderDetailOptionData.getMenuOptionId());
				sb.append("_");
				sb.append(orderDetailOptionData.getMenuOption());
				sb.append("_");
				sb.append(orderDetailOptionData.getPrice());
				sb.append("_");
				sb.append(orderDetailOptionData.getOptionDesc());
				sb.append("#");
				totalOptionPrice = totalOptionPrice + orderDetailOptionData.getPrice();
			}
		} else {
			sb.append("null");
		}
		return new String[]{sb.toString(),String.valueOf(totalOptionPrice)};
	}
	/**
	 * Recomputes the order amounts from the stored detail lines and options, writes them to the
	 * order row, and returns the gross amount.
	 */
	public float recalculateOrderTotals(int appOrderId, boolean recalculateGratuity) {
		OrderData orderData = getOrderData4AppOrderId(appOrderId);
		// External orders keep their stored total; nothing is recalculated or written.
		if(orderData.isExternalOrder()) {
			return orderData.getTotalAmount();
		}
		ArrayList<OrderDetailData> list = DatabaseManager.getInstance(context).getOrderDetailDBHandler().getOrderDetailList(appOrderId, 0, null, null);
		float grossAmt = 0.0f;
		if(list != null && list.size() > 0) {
			float finalTaxable = 0.0f;
			boolean applyTaxOnGiftCard = POSAppConfigsUtil.isApplyTaxOnBuyGiftInOrder(context);
			for(int index=0, n= list.size(); index<n; index++) {
				OrderDetailData data = list.get(index);
				// Line and option amounts are multiplied by the item quantity. For example, price
				// 10 with qty 2 and one 1.5 option adds 20 + 3 = 23 to the gross amount.
				grossAmt = grossAmt + (data.getPrice() * data.getMenuQuantity());
				// Because && binds tighter than ||, a line is taxable when it is neither GC usage
				// nor carries a gift card number, or whenever tax on gift purchases is configured.
				if(!"GC".equalsIgnoreCase(data.getMenuUsageType()) && AppUtil.isBlankCheckNullStr(data.getGiftCardNo()) || applyTaxOnGiftCard) {
					finalTaxable += (data.getPrice() * data.getMenuQuantity());
				}
				ArrayList<OrderDetailOptionData> orderDetailOptionList = DatabaseManager.getInstance(context).getWaiterOrderDetailOptionDBHandler().getOrderDetailOptionList(data.getAppOrderDetailId(), false, "N");
				int optCount = 0;
				if(orderDetailOptionList != null) {
					optCount = orderDetailOptionList.size();
				}
				for(int optIndex = 0; optIndex<optCount; optIndex++) {
					OrderDetailOptionData orderDetailOptionData = orderDetailOptionList.get(optIndex);
					grossAmt = grossAmt + (orderDetailOptionData.getPrice() * data.getMenuQuantity());
					// Option amounts are taxable when the parent line has no gift card number or
					// gift tax is configured; the GC usage type is not checked here.
					if(AppUtil.isBlankCheckNullStr(data.getGiftCardNo()) || applyTaxOnGiftCard) {
						finalTaxable = finalTaxable + (orderDetailOptionData.getPrice() * data.getMenuQuantity());
					}
				}
			}

			// Include catering pp charges
			if("Y".equalsIgnoreCase(orderData.getCateringBuffetOrderFlag())) {
				grossAmt += orderData.getDineInNumberofGuest() * orderData.getPricePerPerson();
				finalTaxable += orderData.getDineInNumberofGuest() * orderData.getPricePerPerson();
			}

			// Delivery charges are added to the tax base. Discounts and loyalty are subtracted
			// only when the pre-discount tax setting is not "Y". For example, taxable 23, delivery
			// 5 and discount 3 give 25.
			float netTotal = finalTaxable + orderData.getDeliveryCharges()+ orderData.getUnderValueDeliveryCharge();
			if(!"Y".equalsIgnoreCase(RestoAppCache.getAppConfig(context).getPreDiscountTaxCalculation())) {
				netTotal = netTotal - (orderData.getAdhocDiscount() + orderData.getDiscountAmt()+orderData.getLoyaltiAmtApplied());
			}
			// The tax base is clamped at zero so large discounts never produce negative tax.
			if(netTotal < 0.0f) {
				netTotal = 0.0f;
			}

			float finalTax = (netTotal * (RestoAppCache.getAppConfig(context).getTax()/100));
			// CGST, SGST and service tax use finalTaxable, which excludes delivery charges and
			// discounts; only the main tax uses netTotal.
			float cgst = (finalTaxable * (RestoAppCache.getAppConfig(context).getCgst()/100));
			float sgst = (finalTaxable * (RestoAppCache.getAppConfig(context).getSgst()/100));
			float serviceTax = (finalTaxable * (RestoAppCache.getAppConfig(context).getServiceTax()/100));
			float orderGratuity = 0.0F;
	    	// Gratuity is written as 0 unless the order has an object id and a positive net total.
	    	if(orderData.getOrderObjId() > 0 && netTotal > 0) {
	    		// When recalculateGratuity is true or the gratuity was manually edited, the stored
	    		// amount is kept; otherwise applyGratuity derives it from finalTaxable.
	    		if(recalculateGratuity || "Y".equalsIgnoreCase(orderData.getIsGratuityManuallyEdited())) {
					orderGratuity = orderData.getGratuityAmt();
				} else {
					orderGratuity = applyGratuity (orderData, finalTaxable);
				}
			}
	    	
	    	DatabaseManager.getInstance(context).getOrderDBHandler().updateOrderAmount(appOrderId, grossAmt, finalTax, cgst, sgst, serviceTax, orderGratuity);
		} else {
			// An order with no detail lines gets all amounts zeroed, catering charges included,
			// and the method returns 0.
			DatabaseManager.getInstance(context).getOrderDBHandler().updateOrderAmount(appOrderId, 0, 0, 0, 0, 0, 0);
		}
		return grossAmt;
	}

	/**
	 * Returns a float array, with following values
	 *  0 => Subtotal
	 *  1 => Tax
	 *  2 => CGST
	 *  3 => SGST 
	 *  4 => Service Tax
	 * @param appOrderId
	 * @param orderCancelComments
	 * @param orderDetailId
	 * @return
	 */
	public float[] recalculateOrderTotalsForCancelledItems(int appOrderId, String orderCancelComments, int orderDetailId) {
		// Computes totals as if the detail orderDetailId were removed; nothing is written to the
		// database.
		float[] retArray = new float[5];
		
		ArrayList<OrderDetailData> odList = DatabaseManager.getInstance(context).getOrderDetailDBHandler().getOrderDetailList(appOrderId, 0, null, null);
		OrderDetailOptionDBHandler orderDetailOptionDBHandler = DatabaseManager.getInstance(context).getWaiterOrderDetailOptionDBHandler();
		float grossAmt = 0.0f;
		if(odList != null && odList.size() > 0) {
			float finalTaxable = 0.0f;			
			boolean applyTaxOnGiftCard = POSAppConfigsUtil.isApplyTaxOnBuyGiftInOrder(context);
			for(int index=0, n= odList.size(); index<n; index++) {
				OrderDetailData data = odList.get(index);
				// The line being cancelled, together with its options, is left out of every total.
				if(orderDetailId == data.getAppOrderDetailId()) continue;
				grossAmt = grossAmt + (data.getPrice() * data.getMenuQuantity());
				
				// Here taxability depends only on the gift card number and the config, not on the
				// usage type.
				if(AppUtil.isBlankCheckNullStr(data.getGiftCardNo()) || applyTaxOnGiftCard) {
					finalTaxable += (data.getPrice() * data.getMenuQuantity());
				}
				
				ArrayList<OrderDetailOptionData> orderDetailOptionList = orderDetailOptionDBHandler.getOrderDetailOptionList(data.getAppOrderDetailId(), false, "N");
				int optCount = 0;
				if(orderDetailOptionList != null) {
					optCount = orderDetailOptionList.size();
				}
				for(int optIndex = 0; optIndex<optCount; optIndex++) {
					OrderDetailOptionData orderDetailOptionData = orderDetailOptionList.get(optIndex);
					grossAmt = grossAmt + (orderDetailOptionData.getPrice() * data.getMenuQuantity());
					if(AppUtil.isBlankCheckNullStr(data.getGiftCardNo()) || applyTaxOnGiftCard) {
						finalTaxable = finalTaxable + (orderDetailOptionData.getPrice() * data.getMenuQuantity());
					}
				}
			}

			// The order row is loaded only when detail lines exist.
			OrderData orderData = getOrderData4AppOrderId(appOrderId);
			// Include catering pp charges
			if("Y".equalsIgnoreCase(orderData.getCateringBuffetOrderFlag())) {
				grossAmt += orderData.getDineInNumberofGuest() * orderData.getPricePerPerson();
				finalTaxable += orderData.getDineInNumberofGuest() * orderData.getPricePerPerson();
			}

			float netTotal = finalTaxable + orderData.getDeliveryCharges() + orderData.getUnderValueDeliveryCharge();
			if(!"Y".equalsIgnoreCase(RestoAppCache.getAppConfig(context).getPreDiscountTaxCalculation())) {
				netTotal = netTotal - (orderData.getAdhocDiscount() + orderData.getDiscountAmt() + orderData.getLoyaltiAmtApplied());
			}
			if(netTotal < 0.0f) {
				netTotal = 0.0f;
			}
			
			float finalTax = (netTotal * (RestoAppCache.getAppConfig(context).getTax()/100));
			// In this variant CGST, SGST and service tax are all taken on netTotal.
			float cgst = (netTotal * (RestoAppCache.getAppConfig(context).getCgst()/100));
			float sgst = (netTotal * (RestoAppCache.getAppConfig(context).getSgst()/100));
			float serviceTax = (netTotal * (RestoAppCache.getAppConfig(context).getServiceTax()/100));

			retArray[0] = grossAmt;
			retArray[1] = finalTax;
			retArray[2] = cgst;
			retArray[3] = sgst;
			retArray[4] = serviceTax;
		} else {
			retArray[0] = 0.0f;
			retArray[1] = 0.0f;
			retArray[2] = 0.0f;
			retArray[3] = 0.0f;
			retArray[4] = 0.0f;
		}
		
		return retArray;
	}
	
	private void syncOnlineOrdersForOrderStatus(OrderData orderData) throws ApplicationException {
		Map<String, String> requestObject = createRequestObject(RestoAppCache.getAppConfig(context));
		requestObject.put("orderId", String.valueOf(orderData.getOrderId()));
		requestObject.put("orderStatus", orderData.getOrderStatus());
		requestObject.put("orderCancelComment", orderData.getOrderCancelComments());
		String[] partialPmtData = null;
		// Partial payment settlement is sent only for orders with no object id, status OD and
		// payment status other than D. Otherwise partialPmtData stays null.
		if(orderData.getOrderObjId()<=0 && "OD".equalsIgnoreCase(orderData.getOrderStatus()) && !"D".equalsIgnoreCase(orderData.getPaymentStatus())) {
			partialPmtData = new PartialPaymentService(context).getAllPartialPmtList4Order2PostCloud(orderData.getAppOrderId(), orderData.getOrderId(), false);	
			requestObject.put("paymentSettlement", AppUtil.getValAtIndex(partialPmtData, 0));
		}
		requestObject.put("masterFacId", String.valueOf(RestoAppCache.getAppConfig(context).getMasterFacilityId()));
		TableVO table = processServerRequestInSyncMode(requestObject, "a1040", "s2005").getTable();
		String status = "";
		if(!table.isEmpty()) {
			status = table.getRow(0).get("status");
		}
		
		// Any reply other than "Y", including an empty table, leaves the order and payment sync
		// flags unchanged.
		if("Y".equalsIgnoreCase(status)) {
			DatabaseManager.getInstance(context).getOrderDBHandler().updateSyncStatus4OnlineOrderAsSynced(orderData.getOrderId(), orderData.isExternalOrder());
			//Mark payment syn flag as done
			DatabaseManager.getInstance(context).getPartialPaymentDBHandler().markSyncFlagPost2CloudAsDone(AppUtil.getValAtIndex(partialPmtData, 1));
		}
	}
	
	private void syncExternalOnlineOrdersForOrderStatus(OrderData orderData) throws ApplicationException {
		Map<String, String> requestObject = createRequestObject(RestoAppCache.getAppConfig(context));
		requestObject.put("extOrderId", String.valueOf(orderData.getOrderId()));
		requestObject.put("orderStatus", orderData.getOrderStatus());
		requestObject.put("orderCancelComment", orderData.getOrderCancelComments());
		requestObject.put("source", orderData.getOrderSource());
		requestObject.put("masterFacId", String.valueOf(RestoAppCache.getAppConfig(context).getMasterFacilityId()));
		TableVO table = processServerRequestInSyncMode(requestObject, "a1034", "s1299").getTable();
		String status = "";
		if(!table.isEmpty()) {
			status = table.getRow(0).get("status");
		}
		
		if("Y".equalsIgnoreCase(status)) {
			DatabaseManager.getInstance(context).getOrderDBHandler().updateSyncStatus4OnlineOrderAsSynced(orderData.getOrderId(), orderData.isExternalOrder());
		}
	}
	
	/**
	 * Clears orders dated before today. Estimate orders, and every old order on monitor or
	 * notification apps, are always deleted.
	 */
	public void cleanUpOldOrders(String caller) {
		try {
			Date todayDate = DateUtil.getTodaysStartTime(context);
			DatabaseManager databaseManager = DatabaseManager.getInstance(context);
			ArrayList<OrderData> allOldOrders = databaseManager.getOrderDBHandler().getOldOrdersList(todayDate);
			boolean isMonitorApp = AndroidAppUtil.isMonitorApp();
			boolean isNotificationApp = AndroidAppUtil.isNotificationApp();
			for (OrderData orderData : allOldOrders) {
				if("Y".equalsIgnoreCase(orderData.getEstimateOrderFlag())) {
					clearOrder(orderData.getAppOrderId());
					new DeviceAuditService(context).createDeviceAuditEntry("Estimation Order "+orderData.getDisplayOrderId()+" deleted in clean up old order flow in "+caller+". Order Date is "+DateUtil.getDateTimeStr(context, orderData.getOrderTime()), 
							"D", orderData.getOrderId(), "P");
				} else if(isMonitorApp || isNotificationApp) {
					clearOrder(orderData.getAppOrderId());
					new DeviceAuditService(context).createDeviceAuditEntry("Order "+orderData.getDisplayOrderId()+" deleted in clean up old order flow in "+caller+". Order Date is "+DateUtil.getDateTimeStr(context, orderData.getOrderTime()), 
							"D", orderData.getOrderId(), "P");
				} else {
					// Orders with any pending sync flag are skipped entirely so unsynced data is
					// not lost.
					if("Y".equalsIgnoreCase(orderData.getSyncFlagOrder()) || "Y".equalsIgnoreCase(orderData.getSyncFlagClosedOrder()) || "Y".equalsIgnoreCase(orderData.getSyncFlagOnlineOrderStatus())) {
						continue;
					} else {
						// An order with no server id is logged to the device audit but still
						// continues through cleanup.
						if(orderData.getOrderId() <= 0)  {
							createLog4OrdNotSynced(orderData, "CleanUpOldOrders");
						}
					}
					ArrayList<OrderDetailData> list = databaseManager.getOrderDetailDBHandler().getOrderDetailList4SyncProcess(orderData.getAppOrderId());
					// Pending detail lines turn the order sync flag on and keep the order.
					if(list.size() > 0) {
						databaseManager.getOrderDBHandler().setSyncFlagON(orderData.getAppOrderId());
						new DeviceAuditService(context).createDeviceAuditEntry("Order "+orderData.getDisplayOrderId()+ 
								":- There are few order details which not synced to cloud. Order Sync flag ON for this order. Skipping order clean up for this order.", 
								"Z", orderData.getOrderId(), "J");
					} else if(!orderData.isExternalOrder() && !"OD".equalsIgnoreCase(orderData.getOrderStatus()) && !"OCL".equalsIgnoreCase(orderData.getOrderStatus()) && !"CDS".equalsIgnoreCase(orderData.getOrderStatus())) {
						//Mark order as payment pending instead of deletion of order
						DatabaseManager.getInstance(context).getOrderDBHandler().setPaymentPendingFlag(orderData.getAppOrderId(), "Y");
					} else {
						// Only external orders, or orders in status OD, OCL or CDS, reach
						// deletion; other statuses are flagged payment pending instead.
						clearOrder(orderData.getAppOrderId());
						new DeviceAuditService(context).createDeviceAuditEntry("Order "+orderData.getDisplayOrderId()+" deleted in clean up old order flow in "+caller+". Order Date is "+DateUtil.getDateTimeStr(context, orderData.getOrderTime()), 
								"D", orderData.getOrderId(), "P");
					}					
				}
			}	
		} catch (Throwable e) {
			AppLoggingUtility.logError(context, e, "OrderService:  cleanUpOldOrders:-  ");
		}
	}
	
	/**
	 * Options are deleted first because they are found through the detail ids that the next step
	 * removes.
	 */
	private void clearOrder(int appOrderId) {
		ArrayList<OrderDetailData> relOrderDetails = DatabaseManager.getInstance(context).getOrderDetailDBHandler().getOrderDetailList4Order(appOrderId);
		for (OrderDetailData orderDetailData : relOrderDetails) {
			DatabaseManager.getInstance(context).getWaiterOrderDetailOptionDBHandler().deleteAllOrdDetailOptions(orderDetailData.getAppOrderDetailId(), 0);
		}
		DatabaseManager.getInstance(context).getOrderDetailDBHandler().deleteOrderDetails4Order(appOrderId);				
		//Delete partial payment data
		DatabaseManager.getInstance(context).getPartialPaymentDBHandler().deletePartialData4Order(appOrderId);
		DatabaseManager.getInstance(context).getTableHistoryDBHandler().deleteTableRecord(appOrderId);
		OrderSplitUtil.removeOrderSplitData4Order(appOrderId, context);
		DatabaseManager.getInstance(context).getOrderDBHandler().deleteOrderData(appOrderId);
		AppService appService = new AppService(context);
		appService.removeLastSelectedCatId4Order(appOrderId);
		appService.deletePhoneNumSkipStatus(appOrderId);
	}
	
	/**
	 * Writes one audit entry with order id 0, listing the order's amounts, sync flags and each
	 * detail's global id, sync flag and status.
	 */
	private void createLog4OrdNotSynced(OrderData orderData, String caller) {
		StringBuilder sb = new StringBuilder();
		sb.append(caller).append(":").append("  ");
		sb.append("Date:").append(DateUtil.getDateTimeStr(context, orderData.getOrderTime())).append(", ");
		sb.append("AppOrdId:").append(orderData.getAppOrderId()).append(", ");
		sb.append("DisplayOrdId:").append(orderData.getDisplayOrderId()).append(", ");
		sb.append("GlobalOrdUniqueId:").append(orderData.getGlobalOrdUniqueId()).append(", ");
		sb.append("SubTotal:").append(orderData.getTotalAmount()).append(", ");
		sb.append("Tip:").append(orderData.getTipAmount()).append(", ");
		sb.append("ItemCount:").append(DatabaseManager.getInstance(context).getOrderDetailDBHandler().getOrderItemCount(orderData.getAppOrderId())).append(", ");
		sb.append("syncFlagOrder:").append(orderData.getSyncFlagOrder()).append(", ");
		sb.append("syncFlagClosedOrder:").append(orderData.getSyncFlagClosedOrder()).append(", ");
		sb.append("syncFlagUpdateOrdAfterClose:").append(orderData.getSyncFlagUpdateOrdAfterClose()).append(", ");
		sb.append("sendEmailRcpt:").append(orderData.getSendEmail()).append(", ");
		sb.append("validationStatus:").append(orderData.getValidationStatus()).append(", ");
		sb.append("ODDetails:- {");

		ArrayList<OrderDetailData> orderDetailDataList = DatabaseManager.getInstance(context).getOrderDetailDBHandler().getOrderDetailList4Order(orderData.getAppOrderId());
		for (OrderDetailData orderDetailData : orderDetailDataList) {
			sb.append("OdGID:").append(orderDetailData.getGlobalODUniqueId()).append(" syncFlag:").append(orderDetailData.getServerSyncStatus()).append(" ODStatus: ").append(orderDetailData.getOrderDetailStatus()).append(", ");
		}
		sb.append(" }");
		new DeviceAuditService(context).createDeviceAuditEntry(sb.toString(), "Z", 0, "J");
	}

	/**
	 * Returns true when there is nothing to send or the server replies "Y".
	 */
	public boolean syncChangesAfterCloseOrder2Cloud(OrderData orderData, boolean stopExecution) throws  ApplicationException {
		//Sync partial payments data for tip
		Map<String, String> requestObject = createRequestObject(RestoAppCache.getAppConfig(context));
		requestObject.put("orderId", String.valueOf(orderData.getOrderId()));
		requestObject.put("tipAdded", String.valueOf(orderData.getTipAmount()));
		boolean result = false;
		
		// An order without a server id is only logged and reported as handled; no request is sent.
		if(orderData.getOrderId()<=0) {
			createLog4OrdNotSynced(orderData, "PostCloseOrderTip");
			return true;
		}

		// For external orders the after-close flag is marked done locally without contacting the
		// server.
		if("Y".equalsIgnoreCase(orderData.getIsExternalOrder())) {
			DatabaseManager.getInstance(context).getOrderDBHandler().markSyncFlagUpdateOrderAfterCloseAsDone(orderData.getAppOrderId());
			new DeviceAuditService(context).createDeviceAuditEntry("Order Sync Changes after closing skipped. Its external order "+orderData.getExtDisplayOrderId()+", OrderId: "+orderData.getOrderId(),
					"Z", 0, "P");
			return true;
		}

		try {
			String[] post2CloudPartialPmtData = new PartialPaymentService(context).getAllPartialPmtList4Order2PostCloud(orderData.getAppOrderId(), orderData.getOrderId(), true);
			String post2CloudPartialPmtStr = AppUtil.getValAtIndex(post2CloudPartialPmtData, 0);
			requestObject.put("partialPmts4Tip", post2CloudPartialPmtStr);
			requestObject.put("masterFacId", String.valueOf(RestoAppCache.getAppConfig(context).getMasterFacilityId()));
			
			TableVO table = processServerRequestInSyncMode(requestObject, "a1034", "s2185").getTable();
			String status = "";
			if(!table.isEmpty()) {
				status = table.getRow(0).get("status");
			}
			
			if("Y".equalsIgnoreCase(status)) {
				DatabaseManager.getInstance(context).getOrderDBHandler().markSyncFlagUpdateOrderAfterCloseAsDone(orderData.getAppOrderId());
				//Mark payment syn flag as done
				DatabaseManager.getInstance(context).getPartialPaymentDBHandler().markSyncFlagPost2CloudAsDone(AppUtil.getValAtIndex(post2CloudPartialPmtData, 1));
				result = true;
			} else {
				result = false;
			}
			
		} catch (Throwable e) {
			AppLoggingUtility.logError(context,  " syncChangesAfterCloseOrder2Cloud: "+e.getMessage());
			if(stopExecution) {
				throw new ApplicationException(e.getMessage());
			}
		}
		
		return result;
	}
}
