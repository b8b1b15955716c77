package com.elvania.pos.common.service;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.service.ServerCommunicationService;
import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.common.util.FeatureUtil;
import com.elvania.common.util.OrderUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.common.and.PosServiceManager;
import com.elvania.pos.common.db.DatabaseManager;
import com.elvania.pos.common.db.PartialPaymentDBHandler;
import com.elvania.pos.common.util.DateUtil;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.DelAddressData;
import com.elvania.pos.common.vo.DeliveryRequestData;
import com.elvania.pos.common.vo.KeyValueRefData;
import com.elvania.pos.common.vo.OrderData;
import com.elvania.pos.common.vo.PartialPaymentData;
import com.elvania.pos.common.vo.ResponseVO;
import com.elvania.pos.common.vo.RowVO;
import com.elvania.pos.common.vo.TableVO;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Order operations that combine local database updates with synchronous server requests.
 */
public class OrderService extends ServerCommunicationService {
	
	private static Set<String> setDefaultOrderSources = new HashSet<String>();
	
	
	/**
	 * Handles a call-for-service push for a server order id. It flags the local order as
	 * service-requested, broadcasts "refsords" with orderUpdates so open order screens refresh,
	 * and rings with the table name. An unknown order id is only written to the order audit log
	 * with type "P".
	 */
	public void handleCall4ServiceRequestFromPosWeb(int orderId) {
		OrderData orderData = getOrderData4ServerOrderId(orderId, false);//database operation
		if(orderData != null) {			
			String tableName = new RestaurantTableService(context).getTableName(orderData.getRestaurantTableId());//database operation
			new OrderService(context).updateServiceRequestedStatus(orderData.getAppOrderId(), "Y");//database operation
			Intent intent = new Intent("refsords");
			intent.putExtra("orderUpdates", true);
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
			PosServiceManager pSM =new PosServiceManager(context);
			pSM.startCall4ServiceRingerService(tableName);
		} else {   
			DeviceAuditService deviceAuditService = new DeviceAuditService(context);
			String notes = "Order Data got null while call for service request using FCM"; 
			deviceAuditService.createOrderLogs(orderId, notes, "P");
		}		
	}
	
	/**
	 * Same flow as a single call-for-service request, applied to each id, but no refresh broadcast
	 * is sent. A null set does nothing. A missing order is logged and does not stop the remaining
	 * ids.
	 */
	public void startServiceRinger4NewPosWebOrders(Set<Integer> posWebOrderIds) {
		
		if (posWebOrderIds == null) return;
		
		PosServiceManager pSM =new PosServiceManager(context);
		RestaurantTableService rts = new RestaurantTableService(context);
		for (int orderId : posWebOrderIds) {
			OrderData orderData = getOrderData4ServerOrderId(orderId, false);
			if(orderData != null) {	
				String tableName = rts.getTableName(orderData.getRestaurantTableId());//database operation
				updateServiceRequestedStatus(orderData.getAppOrderId(), "Y");
				pSM.startCall4ServiceRingerService(tableName);
			} else {
				DeviceAuditService deviceAuditService = new DeviceAuditService(context);
				String notes = "Order Data got null while notifying new POS Web order";
				deviceAuditService.createOrderLogs(orderId, notes, "P");
			}
		}
	}	
	
	/**
	 * Dispatches on subAction, case-insensitively. Unknown or missing subActions are ignored. A
	 * missing orderId or dispOrdId reads as 0 from the Bundle.
	 */
	public void handleFcmRequestAfterOrderSync(Bundle extras) {
		String subAction = extras.getString("subAction");
		if("s2510".equalsIgnoreCase(subAction)) {
			handlePayAtRestRequestFromPosWeb(extras.getInt("orderId"), extras.getInt("dispOrdId"));
		} else if ("s2513".equalsIgnoreCase(subAction)) {
			handleCall4ServiceRequestFromPosWeb(extras.getInt("orderId"));
		}
	}

	public int updateServiceRequestedStatus(int appOrderId, String status) {
		return DatabaseManager.getInstance(context).getOrderDBHandler().updateServiceRequestedStatus(appOrderId, status);
	}

	public void updateDeliveryDoneByInDB(int appOrdId, String deliveyDoneBy, String syncToServer) {
		DatabaseManager.getInstance(context).getOrderDBHandler().updateDeliveryDoneBy(appOrdId, deliveyDoneBy, syncToServer);
	}

	/**
	 * The sync flag is the third argument. Success stores "N" (nothing pending) and any throwable
	 * stores "Y", so the change is kept locally and marked for a later sync. A non-Y status or an
	 * empty response leaves the local row untouched and returns false. Throwables raised inside
	 * the try never reach the caller.
	 */
	public boolean updateDeliveryDoneBy_Sync(int serverOrdId, String deliveryDoneBy, int appOrdId) throws ApplicationException {
		Map<String, String> config = RestoAppCache.getAppConfig(context);
		Map<String, String> requestParams = createRequestObject(config);
		
		requestParams.put("orderId", String.valueOf(serverOrdId));
		requestParams.put("deliveryDoneBy", deliveryDoneBy);
		
		boolean isSuccess = false;
		try {
			ResponseVO responseVO = processServerRequestInSyncMode(requestParams, "a1034", "s2524");
			RowVO resultRow = null;
			
			if (responseVO != null && responseVO.getTable() != null && responseVO.getTable().size() > 0) {
				resultRow =  responseVO.getTable().get(0);
			}

			if (resultRow != null) {
				String result = resultRow.get("status");
				// Only a first-row status of "Y", in any case, counts as success.
				if ("Y".equalsIgnoreCase(result)) {
					//Update Sync flag locally. 
					updateDeliveryDoneByInDB(appOrdId, deliveryDoneBy, "N");
					
					isSuccess = true;
				} else {
					isSuccess = false;
				}
			} else {
				isSuccess = false;
			}
			
		} catch (Throwable th) {
			updateDeliveryDoneByInDB(appOrdId, deliveryDoneBy, "Y");
			AppLoggingUtility.logError(context, " updateDeliveryDoneBy_Sync : " + th.getMessage());
		}
		return isSuccess;
	}
	
	/**
	 * A new map is built on every call. OIP and OP share the label "Order Placed".
	 */
	public HashMap<String, String> getOrderStatusDispMap() {
		HashMap<String, String> orderStatusDispMap = new HashMap<String, String>();
		
		
		orderStatusDispMap.put("OIP", "Order Placed");
		orderStatusDispMap.put("OP", "Order Placed");
		orderStatusDispMap.put("OCF", "Order Confirmed");
		orderStatusDispMap.put("OPR", "Order In Progress");
		orderStatusDispMap.put("ORD", "Order Ready");
		orderStatusDispMap.put("OCL", "Order Cancelled");
		orderStatusDispMap.put("OD", "Order Delivered");
		orderStatusDispMap.put("CDS", "Order Cancelled Due to Split");
		orderStatusDispMap.put("PFD", "Delivery In Progress");
		return orderStatusDispMap;
	}
	
	/**
	 * Only five statuses have a colour, so any other status gets null from this map. OP and OCF
	 * share the same blue.
	 */
	public HashMap<String, Integer> getOrderStatusColorMap() {
		HashMap<String, Integer> orderStatusColorMap = new HashMap<String, Integer>();
		
		orderStatusColorMap.put("OP", Color.rgb(54, 82, 172));
		orderStatusColorMap.put("OCF", Color.rgb(54, 82, 172));
		orderStatusColorMap.put("OPR", Color.rgb(203, 61, 37));
		orderStatusColorMap.put("ORD", Color.rgb(78, 146, 54));
		orderStatusColorMap.put("PFD", Color.rgb(214, 78, 28)); 
		
		return orderStatusColorMap;
	}	

	
	/**
	 * True when the stored partial payments cover the bill, or when a hundred-percent discount
	 * applies. With no partial payments, only the discount check decides.
	 */
	public boolean isPaymentDone4Order(OrderData orderData) {
		PartialPaymentDBHandler partialPaymentDBHandler = DatabaseManager.getInstance(context).getPartialPaymentDBHandler();
		ArrayList<PartialPaymentData> partialPayList = partialPaymentDBHandler.getPartialPaymentList(orderData.getAppOrderId(), 0, false);
		boolean isPaymentDone = false;
		if(partialPayList != null && partialPayList.size() > 0) {
			float totalAmount = 0;
			for(PartialPaymentData data :partialPayList) {
				// The flag is set only on the loaded objects; nothing here writes them back.
				data.setPaymentDone(true);
				totalAmount = totalAmount + data.getAmount();
			}
			// The near-by check covers float rounding. For example, 10.00 + 5.33 can sum to
			// 15.329999 against a bill of 15.33, and plain >= would fail.
			if(AndroidAppUtil.compareFloatNearBy(totalAmount, orderData.getTotalBill()) || totalAmount >= orderData.getTotalBill()) {
				isPaymentDone = true;
			}
			isPaymentDone = isPaymentDone ? isPaymentDone : OrderUtil.isHundredPerDiscountApplied(orderData);
		} else {
			isPaymentDone = OrderUtil.isHundredPerDiscountApplied(orderData);
		}
		return isPaymentDone;
	}
	
	/**
	 * Brings a server order into the local database when it is not already there. The local
	 * appOrderId must be set on orderData before details or partial payments are fetched, because
	 * both calls key on it.
	 */
	public void downloadOrderOnDemand_sync(OrderData orderData) throws ApplicationException {
		int serverOrderId = orderData.getOrderId();
		long globalOrdUniqueId = orderData.getGlobalOrdUniqueId();
		
		OrderData serverOrderData = getOrderData4ServerOrderId(serverOrderId, orderData.isExternalOrder());
		Boolean doCheck = false;
		// Fallback lookup by global unique id, done only when the server id finds nothing and the
		// global id is positive. A hit is written to the order audit log with type "J".
		if (serverOrderData == null && globalOrdUniqueId > 0) {
			serverOrderData = DatabaseManager.getInstance(context).getOrderDBHandler().getOrderData4GlobalOrdUniqueId(globalOrdUniqueId);
			if (serverOrderData != null) {
				DeviceAuditService deviceAuditService = new DeviceAuditService(context);
				String notes = "Some Error condition because of that got the app order data based on global order id. Need more troubleshooting for this condition"; 
				deviceAuditService.createOrderLogs(serverOrderId, notes, "J");
			}
		}
		
		// Order sources listed in setDefaultOrderSources are stored as an empty string.
		if (setDefaultOrderSources.contains(orderData.getOrderSource())) {
			orderData.setOrderSource("");
		}
		
		// Placed guest orders with a positive object id are stored without a customer link. A
		// stock guest name is blanked as well.
		if (orderData.getOrderObjId() > 0 && "OP".equalsIgnoreCase(orderData.getOrderStatus())
				&& "GUS".equalsIgnoreCase(orderData.getPersonType())) {
			orderData.setCustomerId(0);
			if (orderData.getCustomerName().equalsIgnoreCase("Guest User - Guest User") 
					|| orderData.getCustomerName().equalsIgnoreCase("Guest User")) {
				orderData.setCustomerName("");
			}
		} else if (FeatureUtil.isCateringOrderFeatureEnabled(context) 
				&& "C".equalsIgnoreCase(orderData.getOrderType())
				&& "GUS".equalsIgnoreCase(orderData.getPersonType())
				&& !"D".equalsIgnoreCase(orderData.getPaymentStatus())) {
			//Unpaid guest catering orders are not linked to a customer
			orderData.setCustomerId(0);
		}
		
		OrderDetailService orderDetailService = new OrderDetailService(context);
		// The order already exists locally, so its appOrderId is reused and details are downloaded
		// only if none are stored yet.
		if (serverOrderData != null) {
			orderData.setAppOrderId(serverOrderData.getAppOrderId());
			if (!orderDetailService.isOrderDetailsExits(serverOrderData.getAppOrderId(), 0)) {
				orderDetailService.getOrderDetailList_sync(orderData.getOrderId(), orderData.getAppOrderId(), orderData.getOrderStatus());
			}
		} else {
			// A delivery address is looked up locally first, then fetched from the server. If
			// neither finds it, the app address id is 0.
			if (orderData.getDeliveryAddressServerId() > 0) {
				DelAddressService delAddressService = new DelAddressService(context);
				DelAddressData addressData = delAddressService.getAddressDataByServerId(orderData.getDeliveryAddressServerId());
				
				if (addressData == null) {
					addressData = delAddressService.getDelAddressData_Sync(orderData.getDeliveryAddressServerId());
					orderData.setAppDeliveryAddressId((addressData != null ? addressData.getAppAddressId() : 0));
				} else {
					orderData.setAppDeliveryAddressId(addressData.getAppAddressId());
				}
			}
			orderData.setAppOrderId(DatabaseManager.getInstance(context).getOrderDBHandler().createOrderRecord(orderData, doCheck));
			orderDetailService.getOrderDetailList_sync(orderData.getOrderId(), orderData.getAppOrderId(), orderData.getOrderStatus());
			AppLoggingUtility.logDebug(context, "Order " + orderData.getDisplayOrderId() + " downloaded");
		}
		
		//Sync Partial payment
		PartialPaymentService partialPaymentService = new PartialPaymentService(context);
		ArrayList<PartialPaymentData> list = partialPaymentService.getPartialPaymentListByAppOrderId(orderData.getAppOrderId(), true);
		// Partial payments are pulled from the server only when none exist locally, so repeat
		// downloads do not fetch them twice.
		if (list.size() <= 0) {
			partialPaymentService.syncPartialPaymentList4Order(orderData.getOrderId(), orderData.getAppOrderId(), true);
		}
		
	}
	
	/**
	 * A new map is built on every call. Keys are delivery status codes; values are the labels
	 * shown for them.
	 */
	public HashMap<String, String> getDeliveryStatusDispMap() {
		HashMap<String, String> statusMap = new HashMap<String, String>();

		statusMap.put("DOR", "Delivery Not Requested");
		statusMap.put("DRQ", "Driver Unassigned");
		statusMap.put("DAS", "Driver Assigned");
		statusMap.put("OWR", "On way-Restautant");
		statusMap.put("DAR", "Driver At Restaurant");
		statusMap.put("DFP", "Food Picked Up");
		statusMap.put("OWC", "On way-Customer");
		statusMap.put("DAC", "At customer Location");
		statusMap.put("ODD", "Order Delivered");
		statusMap.put("DOC", "Delivery Cancelled");
		statusMap.put("DDE", "Delivery Error");
		return statusMap;
	}
	
	/**
	 * A blank source defaults to the lbliMenu4u label. A non-blank source with no case-insensitive
	 * match in the online source list returns "". The first match wins.
	 */
	public String getOrderSourcedesc(String orderSource) {
		KeyValueRefService orderService = new KeyValueRefService(context);
		ArrayList<KeyValueRefData> orderSourceList = orderService.getOnlineOrderSourceList();
		String orderSourceDesc = AndroidAppUtil.isBlank(orderSource) ? context.getResources().getString(R.string.lbliMenu4u) : "";
		if(orderSourceList != null) {
			for(KeyValueRefData keyValData : orderSourceList) {
				if(keyValData.getValue().equalsIgnoreCase(orderSource)) {
					orderSourceDesc = keyValData.getName();
					break;
				}
			}
		}
		return orderSourceDesc;
	}
	
	/**
	 * Returns true only when the first row's status is "Y". An empty table gives false.
	 */
	public boolean resendFax(int orderId, int restaurantId) throws ApplicationException {

		Map<String, String> config = RestoAppCache.getAppConfig(context);
		Map<String, String> requestParams = createRequestObject(config);

		requestParams.put("orderId", String.valueOf(orderId));
		requestParams.put("restaurantId", String.valueOf(restaurantId));

		ResponseVO responseVO = processServerRequestInSyncMode(requestParams, "a1073", "s2197");
		TableVO table = responseVO.getTable();
		
		boolean isFaxResendSuccess = false;
		if (!table.isEmpty()) {
			RowVO row = table.get(0);
			String status = row.get("status");
			if ("Y".equalsIgnoreCase(status)) {
				isFaxResendSuccess = true;
			}
		}
		return isFaxResendSuccess;
	}
	
	/**
	 * facilityId is sent from the restaurantId argument, and restaurantId is sent from delReqData.
	 * The two are not interchangeable. True only when the first row's status is "Y".
	 */
	public boolean createDeliveryRequest(DeliveryRequestData delReqData, int restaurantId, String custLastName, String custFirstName, String custMobNo, String custEmail
					, String custAddressLine1, String custCity, String custState, String custPinCode) throws ApplicationException {

		Map<String, String> config = RestoAppCache.getAppConfig(context);
		Map<String, String> requestParams = createRequestObject(config);
		requestParams.put("facilityId", String.valueOf(restaurantId));
		requestParams.put("restaurantId", String.valueOf(delReqData.getRestaurantId()));
		requestParams.put("custLastName", custLastName);
		requestParams.put("custFirstName", custFirstName);
		requestParams.put("custMobNo", custMobNo);
		requestParams.put("custEmail", custEmail);
		requestParams.put("custAddressLine1", custAddressLine1);
		requestParams.put("custCity", custCity);
		requestParams.put("custState", custState);
		requestParams.put("custPinCode", custPinCode);
		requestParams.put("displayOrderId", String.valueOf(delReqData.getDisplayOrderId()));
		requestParams.put("noOfItems", String.valueOf(delReqData.getNoOfItems()));
		requestParams.put("orderTotal", String.valueOf(delReqData.getOrderTotal()));
		requestParams.put("tipAmount", String.valueOf(delReqData.getTipAmount()));
		requestParams.put("delInstruction", delReqData.getDelInstruction());
		requestParams.put("deliveryTimeFromUI", String.valueOf(delReqData.getDeliveryTime()));
		
		ResponseVO responseVO = processServerRequestInSyncMode(requestParams, "a1103", "s2565");
		TableVO table = responseVO.getTable();
		
		boolean isDeliveryReqSuccess = false;
		if (!table.isEmpty()) { 			 			
			RowVO row = table.get(0);
			String status = row.get("status");
			if ("Y".equalsIgnoreCase(status)) {
				isDeliveryReqSuccess = true;
			}
		}
		return isDeliveryReqSuccess;
	}
	
	/**
	 * The orderTotal argument is sent to the server as orderSubTotal. True only when the first
	 * row's status is "Y".
	 */
	public boolean validateAddrForDoordashDelivery(int facilityId, float orderTotal, long delveryExpTime, 
			String city, String state, String street, String zipCode, String address) throws ApplicationException {

		Map<String, String> config = RestoAppCache.getAppConfig(context);		
		Map<String, String> requestParams = createRequestObject(config);
		requestParams.put("restaurantId", String.valueOf(facilityId));
		requestParams.put("orderSubTotal", String.valueOf(orderTotal));
		requestParams.put("expDelTime", String.valueOf(delveryExpTime));
		requestParams.put("city", city);
		requestParams.put("state", state);
		requestParams.put("street", street);
		requestParams.put("zipCode", zipCode);
		requestParams.put("fullAddress", address);
		
		ResponseVO responseVO = processServerRequestInSyncMode(requestParams, "a1103", "s2562");
		
		boolean isAddrValid = false;
		if (responseVO != null && responseVO.getTable() != null && responseVO.getTable().size() > 0) { 			 			
			RowVO row = responseVO.getTable().get(0);
			String status = row.get("status");
			if ("Y".equalsIgnoreCase(status)) {
				isAddrValid = true;
			}
		}
		return isAddrValid;
	}
	
	/**
	 * Returns null when the response table is empty. Otherwise it returns a list, which may be
	 * empty. Every column of the first row holds packed records separated by "##", with fields
	 * inside each record separated by "~". For example, "5~...##6~..." yields two requests. Blank
	 * records are skipped.
	 */
	public ArrayList<DeliveryRequestData> getDeliveryRequestList(int restaurantId, int facilityId) throws ApplicationException {

		Map<String, String> config = RestoAppCache.getAppConfig(context);
		Map<String, String> requestParams = createRequestObject(config);
		requestParams.put("restaurantId", String.valueOf(restaurantId));
		requestParams.put("facilityId", String.valueOf(facilityId));
		
		ResponseVO responseVO = processServerRequestInSyncMode(requestParams, "a1103", "s2572");
		TableVO table = responseVO.getTable();
		
		ArrayList<DeliveryRequestData> delList = null;
		String[] rowArr;
		String[] colArr;
		if (!table.isEmpty()) {
			RowVO row = table.getRow(0);
			String hashArr = null;
			Iterator<String> listItr = row.keySet().iterator();
			delList = new ArrayList<DeliveryRequestData>();
			while (listItr.hasNext()) {
				hashArr = row.get(listItr.next());
				rowArr = hashArr.split("##");
				for (String row2 : rowArr) {
					if (!AndroidAppUtil.isBlank(row2)) {
						colArr = row2.split("~");
						delList.add(getDeliveryRequestObject(colArr));
					}
				}
			}
		}
		return delList;
	}
	
	/**
	 * Fields are read by fixed position from one "~"-split record. Indices 1, 2, 31 and 32 are not
	 * read. If the server moves one field, every later index reads the wrong value.
	 */
	private DeliveryRequestData getDeliveryRequestObject(String[] arr) {
		DeliveryRequestData data = new DeliveryRequestData();
						
		data.setDeliveryReqId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(arr, 0)));
		data.setRestaurantId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(arr, 3)));
		data.setCustomerId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(arr, 4)));
		data.setSource(AndroidAppUtil.getValueAtIndex(arr, 5));
		data.setDisplayOrderId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(arr, 6)));
		data.setOrderId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(arr, 7)));
		data.setNoOfItems(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(arr, 8)));
		data.setOrderTotal(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(arr, 9)));
		data.setTipAmount(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(arr, 10)));
		data.setDelInstruction(AndroidAppUtil.getValueAtIndex(arr, 11));
		data.setDeliveryTime(AndroidAppUtil.parseLong(AndroidAppUtil.getValueAtIndex(arr, 12)));
		data.setDelRequestStatus(AndroidAppUtil.getValueAtIndex(arr, 13));
		data.setDelReqStatusMsg(AndroidAppUtil.getValueAtIndex(arr, 14));
		data.setDeliveryId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(arr, 15)));
		data.setTrackingUrl(AndroidAppUtil.getValueAtIndex(arr, 16));
		data.setDasherFirstName(AndroidAppUtil.getValueAtIndex(arr, 17));
		data.setDasherLastName(AndroidAppUtil.getValueAtIndex(arr, 18));
		data.setDasherPhoneNo(AndroidAppUtil.getValueAtIndex(arr, 19));
		data.setDeliveryStatus(AndroidAppUtil.getValueAtIndex(arr, 20));
		data.setDasherStatus(AndroidAppUtil.getValueAtIndex(arr, 21));
		data.setDeliveryPartner(AndroidAppUtil.getValueAtIndex(arr, 22));
		data.setTotalDelCharge(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(arr, 23)));
		data.setCreatedTime(AndroidAppUtil.parseLong(AndroidAppUtil.getValueAtIndex(arr, 24)));
		data.setEstimatedDelTime(AndroidAppUtil.parseLong(AndroidAppUtil.getValueAtIndex(arr, 25)));
		data.setEstimatedPickupTime(AndroidAppUtil.parseLong(AndroidAppUtil.getValueAtIndex(arr, 26)));
		data.setEstimatedReturnTime(AndroidAppUtil.parseLong(AndroidAppUtil.getValueAtIndex(arr, 27)));
		data.setActualDelTime(AndroidAppUtil.parseLong(AndroidAppUtil.getValueAtIndex(arr, 28)));
		data.setActualPickupTime(AndroidAppUtil.parseLong(AndroidAppUtil.getValueAtIndex(arr, 29)));
		data.setActualReturnTime(AndroidAppUtil.parseLong(AndroidAppUtil.getValueAtIndex(arr, 30)));
		data.setAddress(AndroidAppUtil.getValueAtIndex(arr, 33));
		data.setCustName(AndroidAppUtil.getValueAtIndex(arr, 34));		
		data.setCustMobNo(AndroidAppUtil.getValueAtIndex(arr, 35));
		data.setRestoName(AndroidAppUtil.getValueAtIndex(arr, 36));	
		data.setRestoTimezone(AndroidAppUtil.getValueAtIndex(arr, 37));	
		
		return data;
	}
	
	/**
	 * Reads the delivery JSON from the first row's "jsonDelDetails". Returns null when the
	 * response has no row. optString gives "" for missing keys, so absent fields become empty
	 * strings. Time fields are set only when present and are parsed as UTC into epoch
	 * milliseconds.
	 */
	public DeliveryRequestData manualRefreshDDData(int deliveryId) throws ApplicationException {
		Map<String, String> config = RestoAppCache.getAppConfig(context);
		Map<String, String> requestParams = createRequestObject(config);
		requestParams.put("deliveryId", String.valueOf(deliveryId));
		requestParams.put("isManualRefresh", "Y");
		
		ResponseVO responseVO = processServerRequestInSyncMode(requestParams, "a1103", "s2564");
		RowVO resultRow = null;
		DeliveryRequestData delreqData = null;
		String manualRefrshData = null;
		if (responseVO != null && responseVO.getTable() != null && responseVO.getTable().size() > 0) {
			resultRow =  responseVO.getTable().get(0);
		}

		if (resultRow != null) {
			manualRefrshData = resultRow.get("jsonDelDetails");
			JSONObject jObject = null;
			try {
				jObject = new JSONObject(manualRefrshData);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			JSONObject dasher = jObject.optJSONObject("dasher");
			delreqData = new DeliveryRequestData();

			// The dasher block is optional. Without it, the dasher name and phone stay unset.
			if(dasher != null ) {
					delreqData.setDasherFirstName(dasher.optString("first_name"));
					delreqData.setDasherLastName(dasher.optString("last_name"));
					delreqData.setDasherPhoneNo(dasher.optString("phone_number"));
			}

			delreqData.setDasherStatus(jObject.optString("dasher_status"));
			delreqData.setDeliveryStatus(jObject.optString("status"));
			delreqData.setTrackingUrl(jObject.optString("delivery_tracking_url"));

			if(!AppUtil.isBlankCheckNullStr(jObject.optString("actual_pickup_time"))) {
					delreqData.setActualPickupTime(DateUtil.getUTCFormattedDateTime(context, jObject.optString("actual_pickup_time")).getTime());
			}
			if(!AppUtil.isBlankCheckNullStr(jObject.optString("actual_pickup_time"))) {
				delreqData.setActualPickupTime(DateUtil.getUTCFormattedDateTime(context, jObject.optString("actual_pickup_time")).getTime());
			}
			if(!AppUtil.isBlankCheckNullStr(jObject.optString("actual_delivery_time"))) {
					delreqData.setActualDelTime(DateUtil.getUTCFormattedDateTime(context, jObject.optString("actual_delivery_time")).getTime());
			}
		} else {
			delreqData = null;
		}
		return delreqData;
	}
	
	/**
	 * True only when the first row's status is "Y". An empty table gives false.
	 */
	public boolean cancelDoordashDelivery(int orderManagerId, int deliveryId) throws ApplicationException {
		Map<String, String> config = RestoAppCache.getAppConfig(context);
		Map<String, String> requestParams = createRequestObject(config);
		requestParams.put("orderManagerId", String.valueOf(orderManagerId));
		requestParams.put("deliveryId", String.valueOf(deliveryId));
		
		ResponseVO responseVO = processServerRequestInSyncMode(requestParams, "a1103", "s2561");
		TableVO table = responseVO.getTable();
		
		boolean isCancelDelSuccess = false;
		if (!table.isEmpty()) { 			 			
			RowVO row = table.getRow(0);
			String status = row.get("status");
			if ("Y".equalsIgnoreCase(status)) {
				isCancelDelSuccess = true;
			}
		}
		return isCancelDelSuccess;
	}
}
