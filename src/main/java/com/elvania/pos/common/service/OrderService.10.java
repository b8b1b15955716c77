package com.elvania.pos.common.service;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.service.ServerCommunicationService;
import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.common.util.POSAppConfigsUtil;
import com.elvania.pos.client.and.tasks.CommonAsynkTask;
import com.elvania.pos.common.db.DatabaseManager;
import com.elvania.pos.common.util.DateUtil;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.AppStateData;
import com.elvania.pos.common.vo.OrderData;
import com.elvania.pos.common.vo.RowVO;
import com.elvania.pos.common.vo.TableVO;
import com.elvania.pos.server.service.POSOrderService;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class OrderService extends ServerCommunicationService {


	/**
	 * Merges today's external orders from the server into the local database and returns them in
	 * the given response. Passing null creates a new response. If the server returns no row, the
	 * response comes back unchanged, with no flags or times set.
	 */
	public OrderListSyncResponse getExternalOrderDataListFromServer(OrderListSyncResponse response, long lastExternalOrderTime) throws ApplicationException {
		if(response==null) {
			response = new OrderListSyncResponse();
		}

		AppStateData appStateData = RestoAppCache.getAppState(this.context);
		Map<String, String> requestData = createRequestObject(RestoAppCache.getAppConfig(this.context));
		requestData.put("restaurantId", String.valueOf(appStateData.getSelectedRestoId()));
		requestData.put("fromDate", String.valueOf(DateUtil.getTodaysStartTime(this.context)));
		requestData.put("toDate", String.valueOf(DateUtil.getTodaysEndTime(this.context)));
		requestData.put("lastOrderTimeFromUI", String.valueOf(lastExternalOrderTime));

		TableVO ordersTable = processServerRequestInSyncMode(requestData, "a1040", "s2583").getTable();
		RowVO orderMeta = null;
		if(!ordersTable.isEmpty()){
			orderMeta = ordersTable.getRow(0);
		}
		if (orderMeta == null){
			return response;
		}

		boolean hasChanges = "Y".equalsIgnoreCase(orderMeta.get("status"));
		response.setHasExtOrdChanges(hasChanges);
		// Status and lastOrderTime are removed from the row so that every remaining key in the
		// loop below holds one order record.
		orderMeta.remove("status");

		long lastModTime = AppUtil.parseLong(orderMeta.get("lastOrderTime"));
		response.setLastExtOrderTime(lastModTime);
		orderMeta.remove("lastOrderTime");

		OrderDetailService orderDetailService = new OrderDetailService(this.context);
		Set<String> keySet = orderMeta.keySet();
		DeviceAuditService deviceAuditService = new DeviceAuditService(this.context);
		for (String key : keySet) {
			String orderVal = orderMeta.get(key);
			// Each order is one "~"-separated record with fixed field positions. The reads below
			// depend on that order, so a shifted field silently lands in the wrong setter.
			String[] values = orderVal.split("~");

			int orderIdFromServer = AndroidAppUtil.getIntValueAtIndex(values, 0);
			// An order already stored locally is cloned, so fields the server record does not
			// carry keep their local values when the row is updated.
			OrderData ord = this.getOrderData4ServerOrderId(orderIdFromServer, true);
			OrderData ord1;
			if(ord != null){
				ord1 = ord.cloneObj(this.context);

			} else {
				ord1 = new OrderData();
			}

			ord1.setOrderId(AndroidAppUtil.getIntValueAtIndex(values, 0));
			ord1.setRestaurantId(AndroidAppUtil.getIntValueAtIndex(values, 1));
			ord1.setExtDisplayOrderId(AndroidAppUtil.getValueAtIndex(values, 2));
			ord1.setOrderSource(AndroidAppUtil.getValueAtIndex(values, 3));
			ord1.setCustomerName(AndroidAppUtil.getValueAtIndex(values, 4));
			if("-".equalsIgnoreCase(ord1.getCustomerName())) {
				ord1.setCustomerFName("");
			}
			ord1.setPhoneNumber(AndroidAppUtil.getValueAtIndex(values, 5));
			ord1.setOrderStatus(AndroidAppUtil.getValueAtIndex(values, 6));
			ord1.setOrderTime(AndroidAppUtil.getLongValueAtIndex(values, 7));
			ord1.setExpDeliveryTime(AndroidAppUtil.getLongValueAtIndex(values, 8));
			ord1.setTotalAmount(AndroidAppUtil.getFloatValueAtIndex(values, 9));
			ord1.setTipAmount(AndroidAppUtil.getFloatValueAtIndex(values, 10));
			ord1.setTaxAmount(AndroidAppUtil.getFloatValueAtIndex(values, 11));
			ord1.setTotalAmountPaid(AndroidAppUtil.getFloatValueAtIndex(values, 12));
			ord1.setDiscountAmt(AndroidAppUtil.getFloatValueAtIndex(values, 13));
			ord1.setDeliveryCharges(AndroidAppUtil.getFloatValueAtIndex(values, 14));
			ord1.setLastOrderTime(AndroidAppUtil.getLongValueAtIndex(values, 15));
			ord1.setComments(AndroidAppUtil.getValueAtIndex(values, 16));
			ord1.setOrderType(AndroidAppUtil.getValueAtIndex(values, 18));
			ord1.setDeliveryType(AndroidAppUtil.getValueAtIndex(values, 19));
			ord1.setPaymentStatus(AndroidAppUtil.getValueAtIndex(values, 20));
			ord1.setIsExternalOrder("Y");
			// The object id is forced to 0, so applyGratuity always returns 0 for an order saved
			// here.
			ord1.setOrderObjId(0);

			ord1.setOrderNotificationStatus(AndroidAppUtil.getValueAtIndex(values, 21));
			ord1.setPrintReceiptStatus(AndroidAppUtil.getValueAtIndex(values, 22));
			ord1.setDeliveryTypeDesc(AndroidAppUtil.getValueAtIndex(values, 23));
			ord1.setEmailId(AndroidAppUtil.getValueAtIndex(values, 24));

			long expPickupTime = AndroidAppUtil.getLongValueAtIndex(values, 25);
			ord1.setExpPickupTime(expPickupTime);
			String asapStrValue = AndroidAppUtil.getValueAtIndex(values, 26);
			if("ASAP".equalsIgnoreCase(asapStrValue)){
				ord1.setAsapFlag("Y");
			} else {
				ord1.setAsapFlag("N");
			}
			String fullDLAddress = AndroidAppUtil.getValueAtIndex(values, 27);
			ord1.setDeliveryAddressDesc(fullDLAddress);
			String delAddressInstructions = AndroidAppUtil.getValueAtIndex(values, 28);
			ord1.setDelAddressInstructions(delAddressInstructions);
			ord1.setCouponCode(AndroidAppUtil.getValueAtIndex(values, 29));
			ord1.setOrderObjType("");
			String tempStrForPhCode = AndroidAppUtil.getValueAtIndex(values, 31);
			ord1.setPhoneCode(tempStrForPhCode);

			// An "NR" notification status is turned into "RC" and flagged for sync with the
			// current time, so the server learns the order was received.
			if("NR".equalsIgnoreCase(ord1.getOrderNotificationStatus())) {
				ord1.setOrderNotificationStatus("RC");
				ord1.setSyncFlagOrderNotifStatus("Y");
				ord1.setOrderNotifStatusUpdateTime(new Date().getTime());
			}

			if(ord != null){
				// The existing local id is reused so the update hits the same row rather than
				// creating a duplicate.
				ord1.setAppOrderId(ord.getAppOrderId());
				DatabaseManager.getInstance(this.context).getOrderDBHandler().updateOrderRecord(ord1);
			} else {
				int newOrderObjIdForBackup = DatabaseManager.getInstance(this.context).getOrderDBHandler().createOrderRecord(ord1, false);
				ord1.setAppOrderId(newOrderObjIdForBackup);
			}

			if(ord != null){
				// For a known order, details are only fetched when none are stored yet. Changed
				// items on an already-detailed order are not refetched.
				if(!orderDetailService.isOrderDetailsExits(ord.getAppOrderId(), 0)){
					orderDetailService.getExtOrderDetailList_sync(ord1.getOrderId(), ord1.getAppOrderId());
				}
			} else {
				// A new order gets up to 3 download attempts. Partial details are deleted after
				// each failure. If all 3 fail, the order row stays saved without details and no
				// exception escapes.
				for(int i=0; i<3; i++){
					try{
						orderDetailService.getExtOrderDetailList_sync(ord1.getOrderId(), ord1.getAppOrderId());
						break;
					}catch(Exception err){
						//Delete the order details which got created with invalid order items.
						orderDetailService.deleteOrderDetails4Order(ord1.getAppOrderId());
					}
				}

				// This is only set for new orders, and it holds the last one the loop processed,
				// not necessarily the highest id.
				response.setLastExternalOrderId(ord1.getOrderId());

				//Generate Instruction for Kitchen Print
				if(POSAppConfigsUtil.isAutoKitchenPrintEnabled4OnlineOrder(this.context) && RestoAppCache.getAppState(this.context).getLastPollingSerRunningTime() > 0){
					GenericInstructionService instructionService = new GenericInstructionService(this.context);
					instructionService.createInstruction4KitchenPrint4OnlineOrder(ord1);
				}

				if(RestoAppCache.getAppState(this.context).getLastPollingSerRunningTime() > 0) {
					deviceAuditService.createOrderLogs(ord1.getOrderId(), "Order " + ord1.getDisplayOrderId() + " downloaded", "P");
				} else {
					deviceAuditService.createDebugOrderLogs(ord1.getOrderId(), "Order " + ord1.getDisplayOrderId() + " downloaded");
				}
			}

			response.addOrder(ord1);
		}

		// The list is still null when the row held no orders. Otherwise orders are sorted oldest
		// first by order time.
		if(response.getOrdList() != null){
			Collections.sort(response.getOrdList(), new Comparator<OrderData>() {
				@Override
				public int compare(OrderData o1, OrderData o2) {
					return new Date(o1.getOrderTime()).compareTo(new Date(o2.getOrderTime()));
				}
			});
		}

		return response;
	}

	/**
	 * Maps an order source code to its display label. A new map is built on every call, so callers
	 * may modify it.
	 */
	public HashMap<String, String> getOrderSourceDispMap() {

		HashMap<String, String> orderSourceMap = new HashMap<String, String>();
		orderSourceMap.put("G",  	"GrubHub");
		orderSourceMap.put("E", 		"Eat24");
		orderSourceMap.put("DD",		"DoorDash");
		orderSourceMap.put("I",  	"iMenu4u");
		orderSourceMap.put("S", 	"Seamless");
		orderSourceMap.put("X", 		"TBD1");
		orderSourceMap.put("Y", 		"TBD2");


		orderSourceMap.put("W", 	"Swiggy");
		orderSourceMap.put("U", 	"UberEats");


		orderSourceMap.put("F", 	"Foodpanda");
		orderSourceMap.put("Z", 	"Zomato");

		orderSourceMap.put("O", 		"Other");

		orderSourceMap.put("D",		"Online");
		return orderSourceMap;
	}

	/**
	 * This is a non-static inner class, so it can only be created through an OrderService
	 * instance.
	 */
	public class OrderListSyncResponse{
		long lastExtOrderTime;
		private boolean isOrderPending4Sync;
		private ArrayList<OrderData> ordList;
		private boolean hasChanges;
		private String errorMsg;
		private int lastExternalOrderId;
		private int lastOnlineOrderId;
		long lastOrderTime;
		private Set<Integer> setOrderIds4RingerNotif;
		private boolean hasExtOrdChanges;

		public Set<Integer> getSetOrderIds4RingerNotif() {
			return setOrderIds4RingerNotif;
		}
		public void setSetOrderIds4RingerNotif(
				Set<Integer> setOrderIds4RingerNotif) {
			this.setOrderIds4RingerNotif = setOrderIds4RingerNotif;
		}
		public String getErrorMsg() {
			return errorMsg;
		}
		public void setErrorMsg(String errorMsg) {
			this.errorMsg = errorMsg;
		}
		public boolean getHasChanges() {
			return hasChanges;
		}
		public void setHasChanges(boolean hasChanges) {
			this.hasChanges = hasChanges;
		}
		public long getLastOrderTime() {
			return lastOrderTime;
		}
		public void setLastOrderTime(long lastOrderTime) {
			this.lastOrderTime = lastOrderTime;
		}



		public int getLastOnlineOrderId() {
			return lastOnlineOrderId;
		}
		public void setLastOnlineOrderId(int lastOnlineOrderId) {
			this.lastOnlineOrderId = lastOnlineOrderId;
		}
		/**
		 * Returns null until the first addOrder call.
		 */
		public ArrayList<OrderData> getOrdList() {
			return ordList;
		}
		public void addOrder(OrderData ord){
			if(ordList == null){
				ordList = new ArrayList<OrderData>();
			}
			ordList.add(ord);
		}

		public boolean isOrderPending4Sync() {
			return isOrderPending4Sync;
		}

		public void setOrderPending4Sync(boolean isOrderPending4Sync) {
			this.isOrderPending4Sync = isOrderPending4Sync;
		}

		public int getLastExternalOrderId() {
			return lastExternalOrderId;
		}

		public void setLastExternalOrderId(int lastExternalOrderId) {
			this.lastExternalOrderId = lastExternalOrderId;
		}
		public long getLastExtOrderTime() {
			return lastExtOrderTime;
		}
		public void setLastExtOrderTime(long lastExtOrderTime) {
			this.lastExtOrderTime = lastExtOrderTime;
		}
		public boolean getHasExtOrdChanges() {
			return hasExtOrdChanges;
		}
		public void setHasExtOrdChanges(boolean hasExtOrdChanges) {
			this.hasExtOrdChanges = hasExtOrdChanges;
		}
	}

	public ArrayList<OrderData> getExternalOrderList(boolean isHistory) {

		return DatabaseManager.getInstance(this.context).getOrderDBHandler().getExternalOrderList(DateUtil.getTodaysStartTime(this.context), isHistory);
	}

	/**
	 * Maps a payment settlement code to its display label. A fresh map is built per call.
	 */
	public HashMap<String, String> getPmtSettlementType() {

		HashMap<String, String> orderSourceMap = new HashMap<String, String>();
		orderSourceMap.put("CA", "Cash");
		orderSourceMap.put("MC", "Manual Credit Card");
		orderSourceMap.put("CH", "Check");
		orderSourceMap.put("TC", "Traveller Check");
		orderSourceMap.put("GC", "Gift Card");
		orderSourceMap.put("EC", "External Credit Card");
		orderSourceMap.put("CS", "Card Swipe");
		orderSourceMap.put("PO", "Paid Online");
		orderSourceMap.put("OC", "Credit Card");
		orderSourceMap.put("MP", "M Pay");
		orderSourceMap.put("OR", "Other");
		return orderSourceMap;
	}

	/**
	 * A configured gratuity starting with "P" is a percentage of subTotal, otherwise a fixed amount.
	 */
	public float calculateGratuityAmount(float subTotal){
		String gratuityAmountStr = RestoAppCache.getAppConfig(context).getGratuityAmount();
		if(AppUtil.isBlank(gratuityAmountStr)){
			return 0;
		}

		// A value like "P10" is a percentage: a subTotal of 50 gives 5.0. Every "P" is stripped
		// before parsing. Any other value is a fixed amount returned regardless of subTotal, so
		// "5" gives 5.0.
		String gratuityType = gratuityAmountStr.substring(0, 1);
		if("P".equals(gratuityType)){
			float gratuityPercent = AppUtil.parseFloat(gratuityAmountStr.replace("P", ""));
			return (subTotal*gratuityPercent/100.0f);
		} else {
			return AppUtil.parseFloat(gratuityAmountStr);
		}
	}

	/**
	 * Order of checks: no object id gives 0, then a manually edited gratuity wins, then blank
	 * applicability gives 0. For delivery type "D", gratuity applies only when the minimum guest
	 * count is above 0 and reached (minimum 6, 6 guests applies). Other delivery types need
	 * applicability "A".
	 */
	public float applyGratuity(OrderData orderData, float subTotal){
		if(orderData.getOrderObjId() <= 0){
			return 0;
		}

		if("Y".equalsIgnoreCase(orderData.getIsGratuityManuallyEdited())){
			return orderData.getGratuityAmt();
		}

		String gratuityApplicability = RestoAppCache.getAppConfig(this.context).getGratuityApplicability();
		if(AppUtil.isBlank(gratuityApplicability)){
			return 0;
		}

		if("D".equalsIgnoreCase(orderData.getDeliveryType()) &&
				(RestoAppCache.getAppConfig(this.context).getMinPeopleGratuity()>0 &&
						RestoAppCache.getAppConfig(this.context).getMinPeopleGratuity() <= orderData.getDineInNumberofGuest())){
			return calculateGratuityAmount(subTotal);
		}else if(RestoAppCache.getAppConfig(this.context).getGratuityApplicability().equalsIgnoreCase("A") && !"D".equalsIgnoreCase(orderData.getDeliveryType())){
			return calculateGratuityAmount(subTotal);
		}else{
			return 0;
		}
	}

	public void updateGratuityAmountManually(int orderId, float gratuityAmt){
		DatabaseManager.getInstance(this.context).getOrderDBHandler().updateGratuityAmountManually(orderId, gratuityAmt);

	}



	/**
	 * Sends the phone validation link in the background, then broadcasts "ordMobAssn" with the app
	 * order id. The broadcast is sent even when sending failed, because every Throwable is only
	 * logged.
	 */
	private class AddMobNoUsingQrCodeTask extends CommonAsynkTask {
		OrderData orderData;
		String mobileNo;

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			Intent intent = new Intent("ordMobAssn");
			intent.putExtra("appOrderId", orderData.getAppOrderId());
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		}

		public AddMobNoUsingQrCodeTask(OrderData _orderData, String _mobileNo) {
			super(context.getApplicationContext());
			orderData = _orderData;
			mobileNo = _mobileNo;
		}

		@Override
		protected Void doInBackground(Void... voids) {
			try {
				POSOrderService posOrderService = new POSOrderService(context);
				posOrderService.sendPhNoValidationLink(orderData.getAppOrderId(), mobileNo, "", "", false, orderData.getOrderSource(), false, "", "");
			} catch (Throwable e){
				AppLoggingUtility.logError(appContext, e, "OrderService:AddMobNoUsingQrCodeTask ");
			}
			return null;
		}
	}
	/**
	 * The sync status starts as "N" until it is set.
	 */
	public static class InProgressSyncOrder{
		private int appOrderId;
		private String sync_status = "N";

		public int getAppOrderId() {
			return appOrderId;
		}

		public void setAppOrderId(int appOrderId) {
			this.appOrderId = appOrderId;
		}

		public String getSync_status() {
			return sync_status;
		}

		public void setSync_status(String sync_status) {
			this.sync_status = sync_status;
		}
	}
}
