package com.elvania.pos.common.service;

import android.app.PendingIntent;
import android.content.Intent;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.service.ServerCommunicationService;
import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.pos.common.db.DatabaseManager;
import com.elvania.pos.common.util.DateUtil;
import com.elvania.pos.common.util.OrderSplitUtil;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.MenuItemData;
import com.elvania.pos.common.vo.OrderData;
import com.elvania.pos.common.vo.OrderDetailData;
import com.elvania.pos.common.vo.OrderDetailOptionData;
import com.elvania.pos.common.vo.OrderDetailSplitData;
import com.elvania.pos.common.vo.OrderListResponse4MobNo;
import com.elvania.pos.common.vo.OrderSplitData;
import com.elvania.pos.common.vo.ResponseVO;
import com.elvania.pos.common.vo.RowVO;
import com.elvania.pos.common.vo.TableVO;
import com.elvania.pos.server.service.DisplayOrderIdGenerator;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import org.json.JSONObject;

public class OrderService extends ServerCommunicationService {

	/**
	 * Local data changes only when the server answers status Y. An empty response table counts as
	 * failure and leaves the local order as it is.
	 */
	public boolean cancelOrder_sync(OrderData orderData) throws ApplicationException {
    	Map<String, String> httpParameters = createRequestObject( RestoAppCache.getAppConfig(context));
		httpParameters.put("orderId", String.valueOf(orderData.getOrderId()));
		httpParameters.put("comments", orderData.getOrderCancelComments());
    	ResponseVO responseVO =  processServerRequestInSyncMode(httpParameters, "a1034", "s2024");
    	
    	boolean res = false;
    	TableVO tableVO = responseVO.getTable();
    	String status = tableVO.isEmpty() ? "" : tableVO.getRow(0).get("status");
    	if("Y".equalsIgnoreCase(status)) {
    		res = true;
    		// The cancel marks the order OCL and flags it for sync. It also frees its table entry
    		// and drops any saved split data.
    		DatabaseManager.getInstance(context).getOrderDBHandler().updateOrderStatus(orderData.getAppOrderId(), 0, "OCL", orderData.getOrderCancelComments(), (new Date()).getTime());
    		DatabaseManager.getInstance(context).getOrderDBHandler().setSyncFlagON(orderData.getAppOrderId());
    		DatabaseManager.getInstance(context).getTableHistoryDBHandler().deleteTableRecord(orderData.getAppOrderId());	
    		OrderSplitUtil.removeOrderSplitData4Order(orderData.getAppOrderId(),context);
    	}
   	
    	return res;
	}
	
	public void showOrderSyncNotification(String data, int level) {
		Intent resultIntent = new Intent();
		// The intent is empty. FLAG_IMMUTABLE is required for PendingIntents on newer Android
		// versions.
		PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_IMMUTABLE);
		AndroidAppUtil.generateNotification(context, resultPendingIntent, data, true, level, true, null, null);

	}

	public void resetDisplayOrderId() {
		try {
			// Runs at most once per day. Any reset time later than today's start skips the whole
			// method.
			if(RestoAppCache.getAppState(context).getDispOrdIdResetTime()> DateUtil.getTodaysStartTime(context)){
				return; //World dispordId reset is already done today.
			}
		
			int maxDispOrderId = DisplayOrderIdGenerator.getInstance().getMaxDisplayOrderId(context, (new Date()).getTime(), "N");
			// If no normal display id exists yet, the sequence falls back to the configured start
			// (default 1000). One below the start is stored as the last id, so 1000 stores 999.
			if(maxDispOrderId <= 0){
				int dailyPosOrderStartId = RestoAppCache.getAppConfig(context).getDailyPosOrderStartId();
				dailyPosOrderStartId = dailyPosOrderStartId <= 0 ? 1000: dailyPosOrderStartId;
				maxDispOrderId = dailyPosOrderStartId - 1;
			}
		
			Calendar curCal = DateUtil.getCalendar(context);
			// DL writes the last normal id on every daily run, ML only on day 1 of the month, YL
			// only on day 1 of the year. Any other setting never writes it here.
			if("DL".equalsIgnoreCase(RestoAppCache.getAppConfig(context).getDailyDispPosOrderIdReset())) {
				(new AppService(context)).updateLastNormalDispOrderId(maxDispOrderId);
			}else if("ML".equalsIgnoreCase(RestoAppCache.getAppConfig(context).getDailyDispPosOrderIdReset())) {
				if(curCal.get(Calendar.DAY_OF_MONTH)==1){
					(new AppService(context)).updateLastNormalDispOrderId(maxDispOrderId);
				}
			}else if("YL".equalsIgnoreCase(RestoAppCache.getAppConfig(context).getDailyDispPosOrderIdReset())) {
				if(curCal.get(Calendar.DAY_OF_YEAR)==1){
					(new AppService(context)).updateLastNormalDispOrderId(maxDispOrderId);
				}
			}
			
			int dailyPosCatOrderStartId = RestoAppCache.getAppConfig(context).getDailyPosCatOrderStartId();
			// Catering ids always go back to their start (default 10000, stored as 9999) and
			// ignore the current maximum. The mode checks match those for normal ids.
			dailyPosCatOrderStartId = dailyPosCatOrderStartId<=0 ? 10000 : dailyPosCatOrderStartId;
			if("DL".equalsIgnoreCase(RestoAppCache.getAppConfig(context).getDailyDispPosCateringOrderIdReset())) {
				(new AppService(context)).updateLastCateringDispOrderId(dailyPosCatOrderStartId-1);
			}else if("ML".equalsIgnoreCase(RestoAppCache.getAppConfig(context).getDailyDispPosCateringOrderIdReset())) {
				if(curCal.get(Calendar.DAY_OF_MONTH)==1){
					(new AppService(context)).updateLastCateringDispOrderId(dailyPosCatOrderStartId-1);
				}
			}else if("YL".equalsIgnoreCase(RestoAppCache.getAppConfig(context).getDailyDispPosCateringOrderIdReset())) {
				if(curCal.get(Calendar.DAY_OF_YEAR)==1){
					(new AppService(context)).updateLastCateringDispOrderId(dailyPosCatOrderStartId-1);
				}
			}
			
			//Updated world ordId reset time.
			(new AppService(context)).updateDispOrderIdResetTime((new Date()).getTime());
			
		}catch(Throwable e) {
			// On failure the reset time is not updated, so the next call tries again the same day.
			AppLoggingUtility.logError(context,"resetDisplayOrderId: "+e.getMessage());
		}
		
	}
    
	/**
	 * Builds one child order per split that has a positive grand total and moves the parent to
	 * status CDS. The last entry of the split list holds the per-split grand totals, and index i
	 * of every row's splittedBill belongs to split i.
	 */
	public ArrayList<Integer> createOrders4Split(OrderSplitData orderSplitData) {
		
		OrderData parentOrder = getOrderData4AppOrderId(orderSplitData.getOrderId());
		OrderDetailService odHandler = new OrderDetailService(context);
		
		ArrayList<Integer> newOrderList = new ArrayList<Integer>();
		ArrayList<Float> grandTotals = orderSplitData.getListOrderDetailSplit().get(orderSplitData.getListOrderDetailSplit().size()-1).getSplittedBill();
		for(int i=0;i<orderSplitData.getNoOfSplit();i++) {
			float totalAmt = grandTotals.get(i);
			// A split with a zero or negative total gets no child order, so the returned list can
			// be shorter than getNoOfSplit().
			if(totalAmt<=0){
				continue;
			}
		
			OrderData order = parentOrder.cloneObj(context);
			order.setAppOrderId(0);
			order.setOrderId(0);
			order.setSyncFlagOrder("N");
			order.setPhoneNumber("");
			order.setEmailId("");
			order.setValidationStatus("N"); //Validation is not done yet.
			
			boolean isCateringOrder = "C".equalsIgnoreCase(parentOrder.getOrderType());
			order.setDisplayOrderId(DisplayOrderIdGenerator.getInstance().generateDisplayOrderId(context, isCateringOrder, "Y".equalsIgnoreCase(parentOrder.getEstimateOrderFlag()), order.getExpDeliveryTime()));
			
			order.setParentAppOrderId(parentOrder.getAppOrderId());
			order.setParentServerOrderId(parentOrder.getOrderId());
			order.setCustomerId(0);
			order.setPersonType("");
			order.setOrderSplitCount(0);
			order.setTotalLoyaltyPointBal4Customer(0);
			order.setTotalLoyaltyPointsRedemedToday(0);
			// The child row is inserted first so its new appOrderId can be set on the copied
			// detail lines. The amounts collected below are written by the update that follows the
			// row loop.
			order.setAppOrderId(DatabaseManager.getInstance(context).getOrderDBHandler().createOrderRecord(order, true));
			newOrderList.add(order.getAppOrderId());
			
			
			for(OrderDetailSplitData data:orderSplitData.getListOrderDetailSplit()) {
				if(data.getRowType()==2) {
					if(data.getSplittedBill().get(i)<=0){
						continue;
					}
					OrderDetailData orderDetail = odHandler.getOrderDetailData_app(data.getAppOrderDetailId());
				
					// The option list is read before the detail ids are reset, because it is
					// looked up by the original line's appOrderDetailId.
					ArrayList<OrderDetailOptionData> orderDetailOptionList = DatabaseManager.getInstance(context).getWaiterOrderDetailOptionDBHandler().getOrderDetailOptionList(orderDetail.getAppOrderDetailId(), false, "N");
					
					//Insert record
					orderDetail.setOrderDetailId(0);
					orderDetail.setAppOrderDetailId(0);
					orderDetail.setOrderId(order.getAppOrderId());
					orderDetail.setServerOrderId(0);
					orderDetail.setOrderLineItemId(0);
					orderDetail.setServerSyncStatus("Y");
					orderDetail.setOrderDetailStatus("NP");
					// The copied line is priced at this split's share of the original line, not at
					// the full menu price.
					orderDetail.setPrice(data.getSplittedBill().get(i));
					orderDetail.setGlobalODUniqueId(new Date().getTime());
					orderDetail.setMenuQuantity(data.getMenuQty());
					orderDetail.setOdSplitCount(data.getSplitCount());
					
					//Set default values for menu datawise wise
					MenuItemData menuData = (new MenuItemService(context)).getMenuItemData(orderDetail.getMenuId());
					orderDetail.setItemName(menuData.getShortDesc());
					orderDetail.setCategoryName(menuData.getCategoryShortDesc());
					orderDetail.setMenuUsageType(menuData.getCategoryUsageType());
					orderDetail.setActualValue(menuData.getActualValue());
					
					orderDetail.setAppOrderDetailId(odHandler.createOrderDetailRecord(orderDetail));
					
					if(orderDetailOptionList != null) {
						for(OrderDetailOptionData orderDetailOption:orderDetailOptionList) {
							orderDetailOption.setAppOrderDetailOptionId(0);
							orderDetailOption.setOrderDetailOptionId(0);
							orderDetailOption.setOrderDetailId(orderDetail.getAppOrderDetailId());
							// Copied options carry price 0, so the child line's price is only the
							// split share from the split table.
							orderDetailOption.setPrice(0);
							DatabaseManager.getInstance(context).getWaiterOrderDetailOptionDBHandler().createOrderDetailOptionRecord(orderDetailOption);
						}
					}
				}else if(data.getRowType() == 6){
					order.setTaxAmount(data.getSplittedBill().get(i));
				}else if(data.getRowType() == 8){
					order.setDeliveryCharges(data.getSplittedBill().get(i));
				}else if(data.getRowType() == 3){
					order.setTipAmount(data.getSplittedBill().get(i));
				}else if(data.getRowType() == 9){
					order.setGratuityAmt(data.getSplittedBill().get(i));
				}else if(data.getRowType() == 4){
					// The discount share goes into the same field the parent used: discountAmt if
					// the parent had one, otherwise the ad hoc discount.
					if(parentOrder.getDiscountAmt()>0) {
						order.setDiscountAmt(data.getSplittedBill().get(i));
					}else {
						order.setAdhocDiscount(data.getSplittedBill().get(i));
					}
					
				}else if(data.getRowType() == 7){
					order.setLoyaltiAmtApplied(data.getSplittedBill().get(i));
				}else if(data.getRowType() == 1){
					order.setCustomerName(data.getSplitLabels().get(i));
				}
			}
			
			DatabaseManager.getInstance(context).getOrderDBHandler().updateOrderRecord(order);	
			
			// Totals are recalculated only after the detail lines and split amounts are stored,
			// because the recalculation reads them back by appOrderId.
			recalculateOrderTotals(order.getAppOrderId(), false);
		}
		
		// The parent records the requested split count, which can be more than the number of
		// children actually created.
		parentOrder.setOrderSplitCount(orderSplitData.getNoOfSplit());
		parentOrder.setOrderStatus("CDS");
		DatabaseManager.getInstance(context).getOrderDBHandler().updateOrderRecord(parentOrder);
		DatabaseManager.getInstance(context).getTableHistoryDBHandler().deleteTableRecord(parentOrder.getAppOrderId());
		
		
		// Sync flags are set only after the parent is closed and all children exist.
		for(int orderAppId:newOrderList) {
			DatabaseManager.getInstance(context).getOrderDBHandler().setSyncFlagON(orderAppId);
		}
		
		return newOrderList;
	}
	

    /**
     * The new delivery time is the order's current expected time plus noOfMin. The local row and
     * the passed object change only after the server confirms with Y.
     */
    public boolean addOrderDelayTime(OrderData orderData, int noOfMin) throws ApplicationException {
    	boolean res = false;
    	Map<String, String> httpParameters = createRequestObject( RestoAppCache.getAppConfig(context));
		httpParameters.put("orderId", String.valueOf(orderData.getOrderId()));
		httpParameters.put("delayTimeInMin", String.valueOf(noOfMin));
		httpParameters.put("objectId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
		httpParameters.put("objectType", RestoAppCache.getAppConfig(context).getUserType());
    	ResponseVO respVO = processServerRequestInSyncMode_Json(httpParameters, "a1034", "s2330");
    	
    	JSONObject jResp = respVO != null ? respVO.getJsonResponse() : null;
    	if(jResp != null) {
    		String status = jResp.optString("status");
    		if("Y".equalsIgnoreCase(status)) {
    			res = true;
    			Date newDelTime = DateUtil.addMins(context, orderData.getExpDeliveryTime(), noOfMin);
    			// The update is keyed by the server orderId, not the appOrderId.
    			DatabaseManager.getInstance(context).getOrderDBHandler().updateExpDelTime(orderData.getOrderId(), newDelTime.getTime());
    			orderData.setExpDeliveryTime(newDelTime.getTime());
    		}
    	}
    	
    	return res;
	}
    
	public OrderListResponse4MobNo getOrderHistoryByMobNo_sync(String mobNo, Date selectedDate) throws ApplicationException {
    	Map<String, String> httpParameters = createRequestObject( RestoAppCache.getAppConfig(context));
		httpParameters.put("searchQuery", mobNo);
		
		// With a date given, the search covers that whole day. Without one, no date range is sent.
		if(selectedDate != null) {
			httpParameters.put("startDate", String.valueOf(DateUtil.getStartTimeOfDate(context,selectedDate)));
			httpParameters.put("endDate", String.valueOf(DateUtil.getEndTimeOfDate(context,selectedDate)));
		}
		
    	ResponseVO responseVO =  processServerRequestInSyncMode(httpParameters, "a1034", "s2333");
    	// Returns null when the response has no rows. Only the first row is read.
    	TableVO tableVO = responseVO != null && responseVO.getTable() != null && responseVO.getTable().size()>0 ? responseVO.getTable() : null;
    	RowVO rowData = tableVO != null ? tableVO.getRow(0) : null;
    
    	OrderListResponse4MobNo respVo = null;
    	if(rowData != null) {
    		respVo = new OrderListResponse4MobNo();
    		respVo.setCustomerPageUrl(rowData.get("customerPageUrl"));
    		// customerPageUrl is removed before the loop so that every remaining key holds exactly
    		// one order.
    		rowData.remove("customerPageUrl");
    		
    		ArrayList<OrderData> listOrders = new ArrayList<OrderData>();
    		Iterator<String> itr = rowData.keySet().iterator();
    		String[] values;
    		String key;
    		OrderData odData;
    		while(itr.hasNext()) {
    			key = itr.next();
    			// Each order arrives as one "~" separated string. Positions 16, 60 and 68 to 75
    			// are not read.
    			values = rowData.get(key).split("~");
    			odData = new OrderData();
    			odData.setOrderId(AndroidAppUtil.getIntValueAtIndex(values,  0));
    			odData.setDisplayOrderId(AndroidAppUtil.getIntValueAtIndex(values,  1));
    			odData.setCustomerName(AndroidAppUtil.getValueAtIndex(values,  2));
    			odData.setOrderStatusDesc(AndroidAppUtil.getValueAtIndex(values,  3));
    			odData.setExpDeliveryTime(AndroidAppUtil.getLongValueAtIndex(values,  4));
    			
    			odData.setDeliveryTypeDesc(AndroidAppUtil.getValueAtIndex(values,  5));
    			odData.setOrderType(AndroidAppUtil.getValueAtIndex(values,  6));
    			odData.setOrderStatus(AndroidAppUtil.getValueAtIndex(values,  7));
    			odData.setPhoneNumber(AndroidAppUtil.getValueAtIndex(values,  8));
    			odData.setOrderTime(AndroidAppUtil.getLongValueAtIndex(values,  9));
    			odData.setEmailId(AndroidAppUtil.getValueAtIndex(values,  10));
    			odData.setDeliveryType(AndroidAppUtil.getValueAtIndex(values,  11));
    			odData.setPaymentStatusDesc(AndroidAppUtil.getValueAtIndex(values,  12));
    			odData.setOrderObjId(AndroidAppUtil.getIntValueAtIndex(values,  13));
    			odData.setRestaurantTableId(AndroidAppUtil.getIntValueAtIndex(values,  14));
    			odData.setAsapFlag(AndroidAppUtil.getValueAtIndex(values,  15));
    			odData.setUpdatedTime(AndroidAppUtil.getLongValueAtIndex(values,  17));
    			
    			odData.setTaxAmount(AndroidAppUtil.getFloatValueAtIndex(values,  18));
    			odData.setTipAmount(AndroidAppUtil.getFloatValueAtIndex(values,  19));
    			odData.setTotalAmount(AndroidAppUtil.getFloatValueAtIndex(values,  20));
    			odData.setCustomerId(AndroidAppUtil.getIntValueAtIndex(values,  21));
    			odData.setAppliedCouponId(AndroidAppUtil.getIntValueAtIndex(values,  22));
    			odData.setDiscountAmt(AndroidAppUtil.getFloatValueAtIndex(values,  23));
    			odData.setFrCode(AndroidAppUtil.getValueAtIndex(values,  24));
    			odData.setFrComment(AndroidAppUtil.getValueAtIndex(values,  25));
    			odData.setDeliveryAddressServerId(AndroidAppUtil.getIntValueAtIndex(values,  26));
    			odData.setDeliveryCharges(AndroidAppUtil.getFloatValueAtIndex(values,  27));
    			odData.setLoyaltiAmtApplied(AndroidAppUtil.getFloatValueAtIndex(values,  28));
    			
    			String stage = AndroidAppUtil.getValueAtIndex(values,  29);
    			String stageCode = AndroidAppUtil.getValueAtIndex(values,  30);
    			String stageComment = AndroidAppUtil.getValueAtIndex(values,  31);
    			
    			// The stage code and comment go to the payment fields when the stage is P and to
    			// the refund fields otherwise. The other pair is cleared.
    			if("P".equalsIgnoreCase(stage)) {
    				odData.setPaymentStatus(stageCode);
    				odData.setPaymentComment(stageComment);
    				
    				odData.setRefundStatus("");
    				odData.setRefundComments("");
    			}else {
    				odData.setRefundStatus(stageCode);
    				odData.setRefundComments(stageComment);
    				
    				odData.setPaymentStatus("");
    				odData.setPaymentComment("");
    			}
    			odData.setPaymentTransactionNo(AndroidAppUtil.getValueAtIndex(values,  32));
    			odData.setRefundTransactionNo(AndroidAppUtil.getValueAtIndex(values,  33));
    			odData.setCardConvCharges(AndroidAppUtil.getFloatValueAtIndex(values,  34));
    			odData.setDeliveryAddressDesc(AndroidAppUtil.getValueAtIndex(values,  35));
    			
    			odData.setDelAddressInstructions(AndroidAppUtil.getValueAtIndex(values, 36));
    			odData.setAndroidOrIosPayDesc(AndroidAppUtil.getValueAtIndex(values, 37));
    			odData.setCardType(AndroidAppUtil.getValueAtIndex(values, 38));
    			odData.setCardNumber(AndroidAppUtil.getValueAtIndex(values, 39));
    			odData.setCreditApplied(AndroidAppUtil.getFloatValueAtIndex(values, 40));
    			
    			odData.setTipInCash(AndroidAppUtil.getValueAtIndex(values, 41));
    			odData.setCouponCode(AndroidAppUtil.getValueAtIndex(values, 42));
    			odData.setNonMonetoryCoupon(AndroidAppUtil.getValueAtIndex(values, 43));
    			odData.setRefundAmt(AndroidAppUtil.getFloatValueAtIndex(values, 44));
    			odData.setAdhocDiscountNote(AndroidAppUtil.getValueAtIndex(values, 45));
    			
    			odData.setAdhocDiscount(AndroidAppUtil.getFloatValueAtIndex(values, 46));
    			odData.setOrderNotificationStatus(AndroidAppUtil.getValueAtIndex(values, 47));
    			odData.setOrderObjType(AndroidAppUtil.getValueAtIndex(values, 48));
    			odData.setPmtSettlementType(AppUtil.getValAtIndex(values, 49));
    			odData.setPmtAdditionalInfo(AppUtil.getValAtIndex(values, 50));
    			odData.setAmountPaid(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(values, 51)));
    			
    			odData.setDineInNumberofGuest(AppUtil.getIntValAtIndex(values, 52));
    			odData.setValidationStatus(AppUtil.getValAtIndex(values, 53));
    			odData.setPersonType(AppUtil.getValAtIndex(values, 54));
    			odData.setGlobalOrdUniqueId(AppUtil.getLongValAtIndex(values, 55));
    			odData.setDeliveryChargeNotes(AppUtil.getValAtIndex(values, 56));
    			odData.setComments(AppUtil.getValAtIndex(values, 57));
    			odData.setOrderSource(AppUtil.getValAtIndex(values, 58));
    			odData.setParentServerOrderId(AppUtil.getIntValAtIndex(values, 59));       		
    			
    			odData.setOrderCancelComments(AppUtil.getValAtIndex(values, 61));
    			odData.setCateringBuffetOrderFlag(AppUtil.getValAtIndex(values, 62));
    			odData.setPricePerPerson(AppUtil.getFloatValAtIndex(values, 63));
    			odData.setOrderClosedTime(AppUtil.getLongValAtIndex(values, 64));
    			odData.setCgstAmount(AppUtil.getFloatValAtIndex(values, 65));
    			odData.setSgstAmount(AppUtil.getFloatValAtIndex(values, 66));
    			odData.setServiceTaxAmount(AppUtil.getFloatValAtIndex(values, 67));    
    			odData.setDeliveryStatus(AppUtil.getValAtIndex(values, 76));  
    			odData.setDeliveryCancelReason(AppUtil.getValAtIndex(values, 77)); 
    			odData.setLocationBasedDelivery(AppUtil.getValAtIndex(values, 78));   
    			odData.setGratuityAmt(AppUtil.getFloatValAtIndex(values, 79));   			
    			listOrders.add(odData);
    		}
    		
    		
    		respVo.setListOrders(listOrders);
    		
    	}
    	
		return respVo;
	}
}
