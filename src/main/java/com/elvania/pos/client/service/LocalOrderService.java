/*
 * Client-side gateway for order work on a local POS server: methods turn their arguments into a
 * string map, send it through the inherited processServerRequestWithPOSServer with an action code
 * and a service code, and read named fields out of the JSON response with Gson. The request map
 * starts from createRequestObject fed with the cached app config, so the inherited request fields
 * travel with every call's own keys. Calls that change an order usually refresh the shared
 * current-order cache through AppService.setCurrentOrderInCache, using the "orderData" JSON the
 * server sends back. A null or unsuccessful response becomes null, false, 0, -1 or a default
 * array; the choice differs per method. Two methods also post short messages to the client or
 * server socket services after the server accepts a change.
 */
package com.elvania.pos.client.service;

import android.content.Context;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.service.LocalPosServerCommunicationService;
import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppUtil;
import com.elvania.pos.client.and.service.ClientSocketMsgProcessor;
import com.elvania.pos.common.service.AppService;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.Add2OrderResponse;
import com.elvania.pos.common.vo.CategoryGroupData;
import com.elvania.pos.common.vo.CouponData;
import com.elvania.pos.common.vo.DelAddressData;
import com.elvania.pos.common.vo.JSONResponse;
import com.elvania.pos.common.vo.LoyaltiPointResult;
import com.elvania.pos.common.vo.MenuItemData;
import com.elvania.pos.common.vo.OrderCommentData;
import com.elvania.pos.common.vo.OrderData;
import com.elvania.pos.common.vo.OrderDetailData;
import com.elvania.pos.common.vo.OrderDetailOptionData;
import com.elvania.pos.common.vo.OrderListResponse;
import com.elvania.pos.common.vo.OrderResponse;
import com.elvania.pos.common.vo.OrderSplitData;
import com.elvania.pos.common.vo.PartialPaymentData;
import com.elvania.pos.common.vo.PrintReqResponse;
import com.elvania.pos.common.vo.TableHistoryData;
import com.elvania.pos.server.service.ServerSocketMsgProcessor;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Declares no fields of its own; the methods rely on the context handed to the superclass and on
 * the inherited request helpers, so instances hold no order state between calls.
 */
public class LocalOrderService extends LocalPosServerCommunicationService{

	public LocalOrderService(Context context) {
		super(context);
	}

	/**
	 * Starts an order on the POS server from a locally built OrderData. If the server answers with
	 * success, its copy replaces the local one; otherwise the local object is returned as built.
	 * Both types are compared case-insensitively. For example, orderType "c" with deliveryType "t"
	 * gives status "NP" and description "Carry Out".
	 */
	public OrderData initiateNewOrderPosServer(int selTableId, String deliveryType, int dineInGuestNo, String orderType, long expDelTime,
			String orderSourceTemp, String cateringBuffetOrderFlag, String estimateOrderFlag) throws ApplicationException {
		
		// The check comes before any request is built, so no order is created on the server when
		// the restaurant owner is logged in.
		if(AndroidAppUtil.isRestOwnerLoggedIn(context)) {
			throw new ApplicationException("You can not start new order.");
		}
		// createRequestObject seeds the map from the cached app config, and the order fields below
		// are then added under the single key "orderData".
		Map<String,String> requestMap = createRequestObject(RestoAppCache.getAppConfig(context));
		OrderData orderData = new OrderData();
		orderData.setAsapFlag("N");
		// Only order type "C" starts as "NP". Every other value, including null, starts as "OIP",
		// because equalsIgnoreCase(null) returns false.
		orderData.setOrderStatus("C".equalsIgnoreCase(orderType)?"NP":"OIP");
		orderData.setRestaurantId(RestoAppCache.getAppState(context).getSelectedRestoId());
		orderData.setOrderType(orderType);
		orderData.setDeliveryType(deliveryType);
		orderData.setExpDeliveryTime(expDelTime);
		// Order time and created time come from two separate Date objects, so they can differ by
		// the few milliseconds that pass between these lines.
		orderData.setOrderTime(new Date().getTime());
		orderData.setCustomerId(0);
		
		orderData.setCreatedTime(new Date().getTime());
		orderData.setRestaurantTableId(selTableId);
		// The order is tied to whoever is logged in now, using the person id and user type taken
		// from the cached app config.
		orderData.setOrderObjId(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId());
		orderData.setOrderObjType(RestoAppCache.getAppConfig(context).getUserType());
		orderData.setDineInNumberofGuest(dineInGuestNo);
		orderData.setSyncFlagOrder("Y");
		
		// Only "D" and "T" have their own labels. Any other value, null included, is labelled
		// "Delivery"; for example, "x" gives "Delivery".
		String tempDelType = "D".equalsIgnoreCase(deliveryType)?"Dine In":"T".equalsIgnoreCase(deliveryType)?"Carry Out":"Delivery";
		orderData.setDeliveryTypeDesc(tempDelType);
		orderData.setOrderSource(orderSourceTemp);
		
		orderData.setCateringBuffetOrderFlag(cateringBuffetOrderFlag);
		orderData.setEstimateOrderFlag(estimateOrderFlag);
		Gson gson = new Gson();
		String objJson = gson.toJson(orderData,OrderData.class);
		requestMap.put("orderData", objJson);
		// Action "a1034" is shared by most calls in this class; the service code "s003" picks the
		// operation.
		JSONResponse response = processServerRequestWithPOSServer(requestMap, "a1034", "s003");
		if(response != null && response.isStatusSuccess()) {
			// When the response has no "orderData" value, Gson returns null for a null string, and
			// that null is what the caller receives.
			orderData = gson.fromJson(response.getValueFrmDataMap("orderData"), OrderData.class);
		}	
		return orderData;
		
	}
	
	/**
	 * Shared by the three public list calls below. It turns the two booleans into "Y"/"N" flags
	 * and sends requestFrmWhich under the key "orderType". The result object is never null; on
	 * failure its fields stay at their defaults.
	 */
	private OrderListResponse getOrderList(String deliveryType, boolean getClosedOrders, boolean getAllClosedOrders, String requestFrmWhich) throws ApplicationException {
		Map<String,String> requestMap = createRequestObject(RestoAppCache.getAppConfig(context));
		requestMap.put("deliveryType", deliveryType);
		requestMap.put("orderType", requestFrmWhich);
		requestMap.put("closedOrders", getClosedOrders?"Y":"N");
		// Written with negation, yet it maps the same way as the line above: true gives "Y" and
		// false gives "N".
		requestMap.put("getAllClosedOrders", !getAllClosedOrders?"N":"Y");
		
		AppService appService = new AppService(context);
		// Each listing call first clears the current order source held by AppService.
		appService.setCurrentOrderSource("");
		
		JSONResponse response = processServerRequestWithPOSServer(requestMap, "a1034", "s1066");
		OrderListResponse orderListResponse = new OrderListResponse();
		if(response != null && response.isStatusSuccess()) {
			String response1 = response.getValueFrmDataMap("strJsonOrderList");
			Gson gson = new Gson();
			Type type = new TypeToken<ArrayList<OrderData>>(){}.getType();
			// A null or missing "strJsonOrderList" value leaves listOrders null, because Gson
			// returns null for a null string.
			orderListResponse.listOrders = (ArrayList<OrderData>) gson.fromJson(response1, type);
			// Table history is fetched only for dine-in ("D", any case). The closed-order wrappers
			// pass null here, so they never fill tableHistoryMap.
			if("D".equalsIgnoreCase(deliveryType)) {
				Type type1 = new TypeToken<HashMap<Integer, TableHistoryData>>(){}.getType();
				orderListResponse.tableHistoryMap = (HashMap<Integer, TableHistoryData>) gson.fromJson(response.getValueFrmDataMap("strTableHistoryMap"), type1);
			}
		}
		return orderListResponse;
	}
	
	/**
	 * Order list for the summary report, read from "strJsonOrderList". It returns null when the
	 * call fails, not an empty list.
	 */
	public ArrayList<OrderData> getOrderList4SummaryReport() throws ApplicationException {
		Map<String,String> requestMap = createRequestObject(RestoAppCache.getAppConfig(context));
		AppService appService = new AppService(context);
		appService.setCurrentOrderSource("");
		JSONResponse response = processServerRequestWithPOSServer(requestMap, "a1034", "s4032");
		ArrayList<OrderData> listOrders = null;
		if(response != null && response.isStatusSuccess()) {
			String response1 = response.getValueFrmDataMap("strJsonOrderList");
			Gson gson = new Gson();
			Type type = new TypeToken<ArrayList<OrderData>>(){}.getType();
			listOrders = gson.fromJson(response1, type);
		}	
		return listOrders;
	}
	
	/**
	 * Like the summary report call, but the list is read from the field "strOnlineOrderList". It
	 * returns null on failure.
	 */
	public ArrayList<OrderData> getOnlineOrderList() throws ApplicationException {
		Map<String,String> requestMap = createRequestObject(RestoAppCache.getAppConfig(context));
		AppService appService = new AppService(context);
		appService.setCurrentOrderSource("");
		JSONResponse response = processServerRequestWithPOSServer(requestMap, "a1034", "s4026");
		ArrayList<OrderData> listOrders = null;
		if(response != null && response.isStatusSuccess()) {
			String response1 = response.getValueFrmDataMap("strOnlineOrderList");
			Gson gson = new Gson();
			Type type = new TypeToken<ArrayList<OrderData>>(){}.getType();
			listOrders = gson.fromJson(response1, type);
		}	
		return listOrders;
	}
		
	/**
	 * Lists orders that are not closed: both closed-order flags are sent as "N".
	 */
	public OrderListResponse getOrderList(String deliveryType, String requestFrmWhich) throws ApplicationException {
		return getOrderList(deliveryType, false, false, requestFrmWhich);
	}

	/**
	 * Closed orders with "getAllClosedOrders" set to "N". No delivery type is sent, so
	 * tableHistoryMap stays unset.
	 */
	public OrderListResponse getClosedOrderList() throws ApplicationException {
		return getOrderList(null, true, false, "N");
	}
	
	/**
	 * Same as getClosedOrderList, except that "getAllClosedOrders" is "Y".
	 */
	public OrderListResponse getAllClosedOrderList() throws ApplicationException {
		return getOrderList(null, true, true, "N");
	}
	
	/**
	 * One-tap add: quantity 1 at the item's price1, with no options map, empty texts,
	 * toGoOrderFlag "N", zero discount and the quickAdd flag on. For example, an item with price1
	 * 4.5 is sent as qty "1", price "4.5".
	 */
	public Add2OrderResponse quickAddOrderDetail(MenuItemData menuItemData, int appOrderId) throws ApplicationException {
		return createOrderDetail(appOrderId, menuItemData, 1, menuItemData.getPrice1(), "", "", null, "", "", "", "N", "", "", 0.0f, "", true, false);
	}
	
	/**
	 * Adds a line to an order. Every argument becomes a map entry: numbers through String.valueOf,
	 * booleans as "Y"/"N", and the menu item and options map as Gson JSON. On success the parsed
	 * Add2OrderResponse is returned after its order is cached and client sockets are notified. On
	 * failure the method returns null.
	 */
	public Add2OrderResponse createOrderDetail(int appOrderId, MenuItemData menuItemData, int qty, float price, 
					String priceLbl, String orderType, HashMap<Integer, ArrayList<OrderDetailOptionData>> ordDetailOptMap, 
					String ordNotes, String ordTags, String giftCardNo, String toGoOrderFlag, String barcode, 
					String appliedDiscountNote, float discountValue, String discountType, boolean quickAdd, boolean isGiftCardResetDone) throws ApplicationException {
		Map<String,String> requestMap = createRequestObject(RestoAppCache.getAppConfig(context));
		Gson gson = new Gson();
		requestMap.put("appOrderId", String.valueOf(appOrderId));
		requestMap.put("qty", String.valueOf(qty));
		// Float prices are sent in Java's float text form, so 12.0f goes out as "12.0".
		requestMap.put("price", String.valueOf(price));
		requestMap.put("priceLbl", priceLbl);
		requestMap.put("orderType", orderType);
		requestMap.put("orderNotes", ordNotes);
		requestMap.put("orderTags", ordTags);
		requestMap.put("giftCardNo", giftCardNo);
		requestMap.put("toGoOrderFlag", toGoOrderFlag);
		requestMap.put("barcode", barcode);
		requestMap.put("appliedDiscountNote", appliedDiscountNote);
		requestMap.put("discountValue", String.valueOf(discountValue));
		requestMap.put("discountType", discountType);
		requestMap.put("quickAdd", quickAdd?"Y":"N");
		// The negated test still maps true to "Y" and false to "N".
		requestMap.put("isGiftCardResetDone", !isGiftCardResetDone?"N":"Y");
		requestMap.put("menuItemData", gson.toJson(menuItemData));
		// A null options map, as sent by quickAddOrderDetail, is serialized by Gson as the text
		// "null".
		requestMap.put("optionMap", gson.toJson(ordDetailOptMap));
		JSONResponse response = processServerRequestWithPOSServer(requestMap, "a1034", "s1055");
		
		Add2OrderResponse add2OrderResponse=null;
		if(response != null && response.isStatusSuccess()) {
			String response1 = response.getValueFrmDataMap("add2OrderResponse");
			add2OrderResponse = gson.fromJson(response1, Add2OrderResponse.class);
			AppService orderService = new AppService(context);
			// Unlike the other cache updates in this class, this one passes the parsed order
			// object with a null JSON string. The cache is updated before the "0003" message goes
			// to the client socket service.
			orderService.setCurrentOrderInCache(add2OrderResponse.getOrderData(), null);
			
			//Send message to all client connections
			ClientSocketMsgProcessor.sendMsgToClientSocketService(context, "0003");
		}	
		return add2OrderResponse;		
	}
	
	
	/**
	 * Edits an existing order line. The fields are written onto the caller's OrderDetailData
	 * before the request is sent, so the object is changed even when the server call fails. The
	 * price label is not touched. Returns null on failure.
	 */
	public Add2OrderResponse updateOrderDetail(OrderDetailData orderDetailData, int qty, float price, 
			HashMap<Integer, ArrayList<OrderDetailOptionData>> ordDetailOptMap, String ordNotes, String ordTags, 
			String toGoOrderFlag, String appliedDiscountNote, float discountValue, String discountType) throws ApplicationException {
		
		orderDetailData.setMenuQuantity(qty);
		orderDetailData.setPrice(price);
		orderDetailData.setOrderNotes(ordNotes);
		orderDetailData.setOrderTags(ordTags);
		// Each update resets the line status to "NP" and sets the sync flag to "Y", whatever they
		// were before.
		orderDetailData.setOrderDetailStatus("NP");
		orderDetailData.setServerSyncStatus("Y");	
		orderDetailData.setToGoOrderFlag(toGoOrderFlag);
		orderDetailData.setDiscountValue(discountValue);
		orderDetailData.setDiscountType(discountType);
		
		Map<String,String> requestMap = createRequestObject(RestoAppCache.getAppConfig(context));
		Gson gson = new Gson();
		requestMap.put("orderDetailData", gson.toJson(orderDetailData));
		requestMap.put("optionMap", gson.toJson(ordDetailOptMap));
		requestMap.put("appliedDiscountNote", appliedDiscountNote);
		JSONResponse response = processServerRequestWithPOSServer(requestMap, "a1034", "s004");
		
		Add2OrderResponse add2OrderResponse=null;
		if(response != null && response.isStatusSuccess()) {
			// The result is built on the client side: the server's order, the locally edited
			// detail object, and the update flag set to true.
			add2OrderResponse = new Add2OrderResponse();	
			OrderData orderData = gson.fromJson(response.getValueFrmDataMap("orderData"), OrderData.class);
			add2OrderResponse.setOrderData(orderData);
			add2OrderResponse.setOrderDetailData(orderDetailData);
			add2OrderResponse.setUpdateOrderDetail(true);
			AppService orderService = new AppService(context);
			// The cache gets the raw "orderData" JSON, not the order object parsed just above.
			orderService.setCurrentOrderInCache(null, response.getValueFrmDataMap("orderData"));
		}	
		return add2OrderResponse;	
	}
	
	/**
	 * Success means the server returned an "orderDetailId" above zero. A failed call, or an id of
	 * 0 or below, gives false.
	 */
	public boolean addSpecialMenu(OrderDetailData orderDetailData) throws ApplicationException {

		Map<String,String> requestMap = createRequestObject(RestoAppCache.getAppConfig(context));
		Gson gson = new Gson();
		requestMap.put("orderDetailData", gson.toJson(orderDetailData));
		JSONResponse response = processServerRequestWithPOSServer(requestMap, "a1034", "s2129");
		int ordDetailId = 0;
		if(response != null && response.isStatusSuccess()) {
			ordDetailId = AppUtil.parseInt(response.getValueFrmDataMap("orderDetailId"));
		}	
		return ordDetailId > 0;
	}
	
	/**
	 * Fetches one order with its options map and category groups, plus partial payments when
	 * downloadPmtList is true. The two string flags are sent exactly as passed. Returns null when
	 * the call fails; on success, any part missing from the response stays null.
	 */
	public OrderResponse downloadOrder(int appOrderId, String getOrderDataOnly, String includeCategoryName, boolean downloadPmtList) throws ApplicationException {
		
		Map<String,String> requestMap = createRequestObject(RestoAppCache.getAppConfig(context));
		requestMap.put("orderId", String.valueOf(appOrderId));
		requestMap.put("getOrderDataOnly", getOrderDataOnly);
		requestMap.put("includeCategoryName", includeCategoryName);
		requestMap.put("downloadPmtList", downloadPmtList?"Y":"N");
		
		OrderResponse orderResponse = null;
		JSONResponse response = processServerRequestWithPOSServer(requestMap, "a1034", "s2055");
		if(response != null && response.isStatusSuccess()) {
			orderResponse = new OrderResponse();	
			
			String orderDataJson = response.getValueFrmDataMap("strJsonOrderData");
			
			Gson gson = new Gson();
			// The current-order cache is updated only when the server sent non-blank order JSON,
			// and it is given both the object and the JSON it came from.
			if(!AppUtil.isBlank(orderDataJson)) {
				orderResponse.orderData = gson.fromJson(orderDataJson, OrderData.class);
				AppService orderService = new AppService(context);
				orderService.setCurrentOrderInCache(orderResponse.orderData, orderDataJson);
			}	
			Type type = new TypeToken<HashMap<Integer, ArrayList<OrderDetailOptionData>>>(){}.getType();
			String jsonMap = response.getValueFrmDataMap("strJsonOrdOptMap");
			// The options map is keyed by Integer, and each value is the list of options for that
			// key.
			orderResponse.ordDetailOptMap = (HashMap<Integer, ArrayList<OrderDetailOptionData>>)gson.fromJson(jsonMap, type);
			
			Type catGroupType = new TypeToken<ArrayList<CategoryGroupData>>(){}.getType();
			orderResponse.listCatGroups = (ArrayList<CategoryGroupData>)gson.fromJson(response.getValueFrmDataMap("strJsonGroupList"), catGroupType);			
			
			// Payments are read only when they were asked for, so listPartialPmts stays null when
			// downloadPmtList is false.
			if(downloadPmtList) {
				String jsonListPartialPmts = response.getValueFrmDataMap("listPartialPmts");
				Type listPmtType = new TypeToken<ArrayList<PartialPaymentData>>(){}.getType();
				orderResponse.listPartialPmts = (ArrayList<PartialPaymentData>) new Gson().fromJson(jsonListPartialPmts, listPmtType);
			}
		}
		return orderResponse;
	}
	
	/**
	 * The status string sent to the server decides whether the line is cancelled or restored, and
	 * cancelNote goes along with it. No order cache is refreshed here.
	 */
	public boolean cancelOrUndoOrderDetail(int orderDetailId, String status, String cancelNote) throws ApplicationException {
		Map<String,String> requestMap = createRequestObject(RestoAppCache.getAppConfig(context));
		requestMap.put("orderDetailId", String.valueOf(orderDetailId));
		requestMap.put("status", status);
		requestMap.put("cancelNote", cancelNote);
		JSONResponse response = processServerRequestWithPOSServer(requestMap, "a1034", "s1198");
		if(response != null && response.isStatusSuccess()) {
			return true;
		}
		return false;
	}
	
	/**
	 * Moves an order to another table, sending both the tableHistory string and the serialized
	 * TableHistoryData. The current-order cache is left as it is.
	 */
	public boolean changeTable4Order(int appOrderId, int newRestaurantTableId, String tableHistory, TableHistoryData tableHistoryData, String deliveryType) throws ApplicationException {
		
		Map<String,String> requestMap = createRequestObject(RestoAppCache.getAppConfig(context));
		requestMap.put("orderId", String.valueOf(appOrderId));
		requestMap.put("restTableId", String.valueOf(newRestaurantTableId));
		requestMap.put("tableHistory", tableHistory);
		requestMap.put("deliveryType", deliveryType);
		requestMap.put("tableHistoryData", new Gson().toJson(tableHistoryData));
		JSONResponse response = processServerRequestWithPOSServer(requestMap, "a1034", "s2116");
		
		if(response != null && response.isStatusSuccess()) {
			return true;
		}	
		return false;
	}
	
	/**
	 * Applies a fixed discount amount with a note. On success the cache is refreshed from the
	 * returned "orderData"; otherwise the method returns false and the cache is left alone.
	 */
	public boolean applyAdhocDiscount(int appOrderId, float discountAmt, String note) throws ApplicationException {
		Map<String,String> requestMap = createRequestObject(RestoAppCache.getAppConfig(context));
		requestMap.put("orderId", String.valueOf(appOrderId));
		requestMap.put("discountAmt", String.valueOf(discountAmt));
		requestMap.put("note", note);
		JSONResponse response = processServerRequestWithPOSServer(requestMap, "a1034", "s4006");
		
		if(response != null && response.isStatusSuccess()) {
			
			AppService orderService = new AppService(context);
			orderService.setCurrentOrderInCache(null, response.getValueFrmDataMap("orderData"));
			return true;
		}else {
			return false;
		}	
	}
	
	/**
	 * Adds a tip to a closed order. The amount kept from change is sent separately from tipAmt. No
	 * cache refresh happens here.
	 */
	public boolean addTip2OrderAfterCloseOrder(int appOrderId, float tipAmt, String paymentSettlementType, float keepChangeAsTipAmt) throws ApplicationException {
		Map<String,String> requestMap = createRequestObject(RestoAppCache.getAppConfig(context));
		requestMap.put("appOrderId", String.valueOf(appOrderId));
		requestMap.put("tipAmt", String.valueOf(tipAmt));
		requestMap.put("pmtSettlementType", paymentSettlementType);
		requestMap.put("keepChangeAsTipAmt", String.valueOf(keepChangeAsTipAmt));
		
		JSONResponse response = processServerRequestWithPOSServer(requestMap, "a1034", "s4012");
		
		if(response != null && response.isStatusSuccess()) {
			return true;
		}else {
			return false;
		}	
	}
	
	/**
	 * Returns the discount the server reports as applied. A failed call returns 0.0, which callers
	 * cannot tell apart from a coupon worth nothing.
	 */
	public float applyCoupon(int appOrderId, CouponData couponData) throws ApplicationException {
		Map<String,String> requestMap = createRequestObject(RestoAppCache.getAppConfig(context));
		requestMap.put("orderId", String.valueOf(appOrderId));
		requestMap.put("couponData", new Gson().toJson(couponData));
		JSONResponse response = processServerRequestWithPOSServer(requestMap, "a1034", "s1164");
		float discountApplied = 0.0f;
		if(response != null && response.isStatusSuccess()) {
			
			discountApplied = AppUtil.parseFloat(response.getValueFrmDataMap("discountApplied"));
			
			AppService orderService = new AppService(context);
			orderService.setCurrentOrderInCache(null, response.getValueFrmDataMap("orderData"));
		}	
		return discountApplied;
	}
	
	/**
	 * The third argument is sent under the key "noTipFlag". On success the cached order is
	 * replaced with the server's "orderData".
	 */
	public boolean applyTip(int appOrderId, float tipAmt, String tipAsPercentage) throws ApplicationException {
		Map<String,String> requestMap = createRequestObject(RestoAppCache.getAppConfig(context));
		requestMap.put("orderId", String.valueOf(appOrderId));
		requestMap.put("tip", String.valueOf(tipAmt));
		requestMap.put("noTipFlag", tipAsPercentage);
		JSONResponse response = processServerRequestWithPOSServer(requestMap, "a1034", "s2034");
		
		if(response != null && response.isStatusSuccess()) {
			AppService orderService = new AppService(context);
			orderService.setCurrentOrderInCache(null, response.getValueFrmDataMap("orderData"));
			return true;
		}	
		
		return false;
	}
	
	/**
	 * Sends the new guest count under service "s6004" and refreshes the cached order on success.
	 */
	public boolean changeNoOfGuests(int appOrderId, int noOfGuests) throws ApplicationException {
		Map<String,String> requestMap = createRequestObject(RestoAppCache.getAppConfig(context));
		requestMap.put("appOrderId", String.valueOf(appOrderId));
		requestMap.put("noOfGuests", String.valueOf(noOfGuests));
		JSONResponse response = processServerRequestWithPOSServer(requestMap, "a1034", "s6004");
		
		if(response != null && response.isStatusSuccess()) {
			AppService orderService = new AppService(context);
			orderService.setCurrentOrderInCache(null, response.getValueFrmDataMap("orderData"));
			return true;
		}	
		
		return false;
	}
	
	/**
	 * Sends both the discount amount and the number of points used, so the server receives the
	 * amount as given, not worked out from the points. Refreshes the cache on success.
	 */
	public boolean applyLoyaltyPoints(int appOrderId, float loyaltyDiscountAmt, int usedLoyaltyPoints) throws ApplicationException {
		Map<String,String> requestMap = createRequestObject(RestoAppCache.getAppConfig(context));
		requestMap.put("orderId", String.valueOf(appOrderId));
		requestMap.put("loyaltyDiscount", String.valueOf(loyaltyDiscountAmt));
		requestMap.put("consumedPoints", String.valueOf(usedLoyaltyPoints));
		JSONResponse response = processServerRequestWithPOSServer(requestMap, "a1034", "s2031");
		
		if(response != null && response.isStatusSuccess()) {
			AppService orderService = new AppService(context);
			
			orderService.setCurrentOrderInCache(null, response.getValueFrmDataMap("orderData"));
			return true;
		}	
		
		return false;
	}
	
	/**
	 * Returns the server's version of the print request on success. On failure the argument comes
	 * back unchanged.
	 */
	public PrintReqResponse printReceipt(PrintReqResponse printReqResponse) throws ApplicationException {
		Map<String,String> requestMap = createRequestObject(RestoAppCache.getAppConfig(context));
		requestMap.put("printReqResponse", new Gson().toJson(printReqResponse));
		JSONResponse response = processServerRequestWithPOSServer(requestMap, "a1034", "s1056");
		
		if(response != null && response.isStatusSuccess()) {
			printReqResponse = new Gson().fromJson(response.getValueFrmDataMap("printReqResponse"), PrintReqResponse.class);
		}	
		
		return printReqResponse;
	}
	

	/**
	 * Cancels an order with comments. Only a response marked successful gives true.
	 */
	public boolean cancelOrder(int appOrderId, String cancelComments) throws ApplicationException {
		Map<String,String> requestMap = createRequestObject(RestoAppCache.getAppConfig(context));
		requestMap.put("orderId", String.valueOf(appOrderId));
		requestMap.put("orderCancelComments", cancelComments);
		JSONResponse response = processServerRequestWithPOSServer(requestMap, "a1034", "s2024");
		if(response != null && response.isStatusSuccess()) {
			return true;
		}
		return false;
			
	}
	
	/**
	 * The catch block rethrows the same ApplicationException, so errors reach the caller just as
	 * they would with no try. The whole order is serialized for the server.
	 */
	public boolean closeOrder(OrderData orderData) throws ApplicationException {
		try {
				Map<String,String> requestMap = createRequestObject(RestoAppCache.getAppConfig(context));
				requestMap.put("orderData", new Gson().toJson(orderData));
				JSONResponse response = processServerRequestWithPOSServer(requestMap, "a1034", "s2076");
				
				if(response != null && response.isStatusSuccess()) {
					return true;
				}		
		}catch(ApplicationException appe) {				
			throw appe;	
		}
		return false;
	}
	
	/**
	 * Only three values are taken from the order: its id, its send-email flag and its email
	 * address.
	 */
	public boolean setSendReceiptEmailFlag(OrderData orderData) throws ApplicationException {
		
		Map<String,String> requestMap = createRequestObject(RestoAppCache.getAppConfig(context));
		requestMap.put("orderId", String.valueOf(orderData.getAppOrderId()));
		requestMap.put("sendReceipt", orderData.getSendEmail());
		requestMap.put("custEmail", orderData.getEmailId());
		JSONResponse response = processServerRequestWithPOSServer(requestMap, "a1034", "s2175");
		if(response != null && response.isStatusSuccess()) {
			return true;
		}
		return false;
			
	}

	
	/**
	 * Returns five strings: status, customer id, name, email and loyalty points.
	 * {"N","0","","","0"} is kept only when there is no response. Any response, even a failed one,
	 * overwrites all five with what the server sent, and those values may be null.
	 */
	public String[] sendPhNoValidationLink(int appOrderId,String phoneNumber,String custName, String emailId, String resendSMS, 
									String orderSourceTemp, String validatedByOTP, String celebType) throws ApplicationException {

		Map<String,String> requestMap = createRequestObject(RestoAppCache.getAppConfig(context));
		requestMap.put("orderId", String.valueOf(appOrderId));
		requestMap.put("phoneNo", phoneNumber);
		requestMap.put("custName", custName);
		requestMap.put("emailId", emailId);
		requestMap.put("resendSMS", resendSMS);
		requestMap.put("orderSource", orderSourceTemp);
		requestMap.put("validatedByOTP", validatedByOTP);
		requestMap.put("celebType", celebType);
		JSONResponse response = processServerRequestWithPOSServer(requestMap, "a1034", "s2133");
		// Defaults per slot: [0] status "N", [1] customer id "0", [2] name, [3] email, [4] loyalty
		// points "0".
		String[] phoneNumbeRes = {"N", "0", "", "", "0"};
		if(response != null) {
			phoneNumbeRes[0] = response.getStatus();
			phoneNumbeRes[1] = response.getValueFrmDataMap("customerId");
			phoneNumbeRes[2] = response.getValueFrmDataMap("custName");
			phoneNumbeRes[3] = response.getValueFrmDataMap("custEmail");
			phoneNumbeRes[4] = response.getValueFrmDataMap("availableLoyaltyPoints");
			AppService orderService = new AppService(context);
			// The cached order is refreshed whether or not the status was successful.
			orderService.setCurrentOrderInCache(null, response.getValueFrmDataMap("orderData"));
		}
			return phoneNumbeRes;
	}
	
	/**
	 * Same call without an OTP; the "otp4Validtion" entry is then null.
	 */
	public String[] markValidPhoneNo4Order(int appOrderId, String phoneNo, String custName, String email, String validatedByOTP) throws ApplicationException {
		return markValidPhoneNo4Order(appOrderId, phoneNo, custName, email, validatedByOTP, null);
	}	
	
	/**
	 * Uses the same five-slot layout and defaults as sendPhNoValidationLink, and refreshes the
	 * cache on any non-null response. Slot 1 is filled after slots 2 and 3, but the order of
	 * filling does not change the result.
	 */
	public String[] markValidPhoneNo4Order(int appOrderId, String phoneNo, String custName, String email, String validatedByOTP, String otp) throws ApplicationException {
		Map<String,String> requestMap = createRequestObject(RestoAppCache.getAppConfig(context));
		requestMap.put("orderId", String.valueOf(appOrderId));
		requestMap.put("phoneNo", phoneNo);
		requestMap.put("custName", custName);
		requestMap.put("emailId", email);
		requestMap.put("validatedByOTP", validatedByOTP);
		// The key is sent with this exact spelling.
		requestMap.put("otp4Validtion", otp);
		JSONResponse response = processServerRequestWithPOSServer(requestMap, "a1034", "s2184");
		String[] restArr = {"N", "0", "", "", "0"};
		if(response != null) {
			restArr[0] = response.getStatus();
			restArr[2] = response.getValueFrmDataMap("custName");
			restArr[3] = response.getValueFrmDataMap("custEmail");
			restArr[1] = response.getValueFrmDataMap("customerId");
			restArr[4] = response.getValueFrmDataMap("availableLoyaltyPoints");
			AppService orderService = new AppService(context);
			orderService.setCurrentOrderInCache(null, response.getValueFrmDataMap("orderData"));
		}
		return restArr;
	}
	
	
	/**
	 * Detaches the customer from an order. No cache refresh happens here, so the cached order
	 * keeps its customer data until it is fetched again.
	 */
	public boolean removeCustomerInfoFromOrder(int appOrderId) throws ApplicationException {
		Map<String,String> requestMap = createRequestObject(RestoAppCache.getAppConfig(context));
		requestMap.put("orderId", String.valueOf(appOrderId));
		JSONResponse response = processServerRequestWithPOSServer(requestMap, "a1034", "s4001");
		boolean inforRemoved = false;
		if(response != null && response.isStatusSuccess()) {
			inforRemoved = true;
		}	
		return inforRemoved;
	}
	
	
	/**
	 * Returns null on failure, while a successful call can still return an empty list. The
	 * includeTipPmt flag is sent as passed.
	 */
	public ArrayList<PartialPaymentData> getPartialPaymentList(int appOrderId, String includeTipPmt) throws ApplicationException {

		Map<String,String> requestMap = createRequestObject(RestoAppCache.getAppConfig(context));
		requestMap.put("appOrderId", String.valueOf(appOrderId));
		requestMap.put("includeTipPmt", includeTipPmt);
		JSONResponse response = processServerRequestWithPOSServer(requestMap, "a1034", "s4003");
		
		if(response != null && response.isStatusSuccess()) {
			String jsonPmtList = response.getValueFrmDataMap("strJsonPartialPmtList");
			Type type = new TypeToken<ArrayList<PartialPaymentData>>(){}.getType();
			return new Gson().fromJson(jsonPmtList, type);
		}	
		
		return null;
	}
	
	
	/**
	 * Records a payment. Returns four strings: status, total applied credit, payment transaction
	 * id and card last four digits. When ignoreProcessPrintExpl is true, the server socket is not
	 * told about the payment.
	 */
	public String[] createPartialPaymentEntry(PartialPaymentData partialPaymentData, String phoneNumber, String custName, boolean keepOrderOpen, boolean ignoreProcessPrintExpl) throws ApplicationException {
		Gson gson = new Gson();
		Map<String,String> requestMap = createRequestObject(RestoAppCache.getAppConfig(context));
		requestMap.put("partialPaymentData", gson.toJson(partialPaymentData));
		requestMap.put("phoneNo", phoneNumber);
		requestMap.put("custName", custName);
		requestMap.put("keepOrderOpen", keepOrderOpen?"Y":"N");
		
		JSONResponse response = processServerRequestWithPOSServer(requestMap, "a1034", "s4004");
		// Defaults used only when there is no response. A failed response still overwrites all
		// four slots.
		String[] restData = {"N", "0", "", ""};
		if(response != null) {
				String statusFlag = response.getStatus();
				restData[0] = statusFlag;
				restData[1] = response.getValueFrmDataMap("totalAppliedCredit");
				restData[2] = response.getValueFrmDataMap("paymentTransId");
				restData[3] = response.getValueFrmDataMap("cardLast4Digit");
				
				//notify the server socket service about this order's payment
				if(!ignoreProcessPrintExpl && "Y".equalsIgnoreCase(statusFlag)) {
					// Only a "Y" status (any case) triggers the message, which is "0012~" followed
					// by the order id; for order 57 it is "0012~57".
					ServerSocketMsgProcessor.sendMsgToServerSocketService(context, 
							"0012"+"~"+partialPaymentData.getAppOrderId());
				}	
		}
			return restData;
	}
	
	
	/**
	 * Returns null when the call fails or when the split field is blank.
	 */
	public OrderSplitData getOrderSplitData(int appOrderId) throws ApplicationException {
		Map<String,String> requestMap = createRequestObject(RestoAppCache.getAppConfig(context));
		requestMap.put("orderId", String.valueOf(appOrderId));
		JSONResponse response = processServerRequestWithPOSServer(requestMap, "a1034", "s4007");
		OrderSplitData splitData = null;
		if(response != null && response.isStatusSuccess()) {
			String response1 = response.getValueFrmDataMap("orderSplitData");
			if(!AndroidAppUtil.isBlank(response1)) {
				splitData = new Gson().fromJson(response1, OrderSplitData.class);
			}
		}	
		return splitData;
	}
	
	
	/**
	 * On success, writes the server's "tipApplied" into the caller's split object and returns the
	 * order ids created for the split. On failure it returns null and leaves the argument
	 * unchanged.
	 */
	public ArrayList<Integer> saveOrderSplitData(OrderSplitData orderSplitData) throws ApplicationException {
		Map<String,String> requestMap = createRequestObject(RestoAppCache.getAppConfig(context));
		requestMap.put("orderSplitData", new Gson().toJson(orderSplitData));
		JSONResponse response = processServerRequestWithPOSServer(requestMap, "a1034", "s4008");
		ArrayList<Integer> orderIds = null;
		if(response != null && response.isStatusSuccess()) {
			orderSplitData.setTotalTipApplied(AppUtil.parseFloat(response.getValueFrmDataMap("tipApplied")));
			String response1 = response.getValueFrmDataMap("setAppOrderIds4Split");
			Type type = new TypeToken<ArrayList<Integer>>(){}.getType();
			orderIds = new Gson().fromJson(response1, type);		
		}	
		return orderIds;
	}	
	
		
	/**
	 * The master order id is sent under "orderId". Null is returned on failure or when the server
	 * sends a blank split.
	 */
	public OrderSplitData updateNoOfSplits(int orderMasterId, int noOfSplits, boolean equallySplit) throws ApplicationException {
		
		Map<String,String> requestMap = createRequestObject(RestoAppCache.getAppConfig(context));
		requestMap.put("orderId", String.valueOf(orderMasterId));
		requestMap.put("noOfSplits", String.valueOf(noOfSplits));
		requestMap.put("equallySplit", equallySplit?"Y":"N");
		JSONResponse response = processServerRequestWithPOSServer(requestMap, "a1034", "s4010");
		OrderSplitData orderSplitData = null;
		
		if(response != null) {
			boolean statusSuccess = response.isStatusSuccess();
			if(statusSuccess) {
				String response1 = response.getValueFrmDataMap("orderSplitData");
				if(!AndroidAppUtil.isBlank(response1)) {
					orderSplitData = new Gson().fromJson(response1, OrderSplitData.class);
				}	
			}
		}	
		return orderSplitData;
	}	
	
	/**
	 * A null response gives false; otherwise the result is the response's own success flag.
	 */
	public boolean removeOrderSplit4Order(int orderMasterId) throws ApplicationException {
		Map<String,String> requestMap = createRequestObject(RestoAppCache.getAppConfig(context));
		requestMap.put("orderId", String.valueOf(orderMasterId));
		JSONResponse response = processServerRequestWithPOSServer(requestMap, "a1034", "s4009");
		
		if(response != null) {
			return response.isStatusSuccess();
		}else {
			return false;
		}	
	}	
	
	
	/**
	 * Table history for all tables, keyed by Integer. Returns null on failure.
	 */
	public HashMap<Integer, TableHistoryData> getAllTableHistoryMap() throws ApplicationException {
		Map<String,String> requestMap = createRequestObject(RestoAppCache.getAppConfig(context));
		JSONResponse response = processServerRequestWithPOSServer(requestMap, "a1034", "s4011");
		HashMap<Integer, TableHistoryData> tableHistoryMap = null;
		if(response != null && response.isStatusSuccess()) {
			Type type = new TypeToken<HashMap<Integer, TableHistoryData>>(){}.getType();
			tableHistoryMap =  (HashMap<Integer, TableHistoryData>)new Gson().fromJson(response.getValueFrmDataMap("strTableHistoryMap"), type);
		}	
		return tableHistoryMap;
	}
	
	/**
	 * Map from Integer keys to the Float credit used, read from "mapUsedCredits". Returns null on
	 * failure.
	 */
	public HashMap<Integer, Float> getUsedCreditMap4_UnsyncedClosedOrders() throws ApplicationException {
		Map<String,String> requestMap = createRequestObject(RestoAppCache.getAppConfig(context));
		JSONResponse response = processServerRequestWithPOSServer(requestMap, "a1034", "s4013");
		HashMap<Integer, Float> mapUsedCredits = null;
		if(response != null && response.isStatusSuccess()) {
			Type type = new TypeToken<HashMap<Integer, Float>>(){}.getType();
			mapUsedCredits =  (HashMap<Integer, Float>)new Gson().fromJson(response.getValueFrmDataMap("mapUsedCredits"), type);
		}	
		return mapUsedCredits;
	}
	
	/**
	 * Addresses for a person. The selected address id is sent under "selectedAppDelAddressId".
	 * Returns null on failure.
	 */
	public ArrayList<DelAddressData> getDeliveryAddressList4Person(int personId, int selectedDelAddressId) throws ApplicationException {
		Map<String,String> requestMap = createRequestObject(RestoAppCache.getAppConfig(context));
		requestMap.put("personId", String.valueOf(personId));
		requestMap.put("selectedAppDelAddressId", String.valueOf(selectedDelAddressId));
		JSONResponse response = processServerRequestWithPOSServer(requestMap, "a1034", "s2028");
		ArrayList<DelAddressData> delAddressArr = null;
		if(response != null && response.isStatusSuccess()) {
			String delAddressListStr = response.getValueFrmDataMap("delAddressList");
			Type type = new TypeToken<ArrayList<DelAddressData>>(){}.getType();
			delAddressArr =  (ArrayList<DelAddressData>)new Gson().fromJson(delAddressListStr, type);
		}	
		return delAddressArr;
	}
	
	/**
	 * Removing the address is tied to the given order; the cache is not refreshed.
	 */
	public boolean deleteDeliveryAddress(int appDelAddressId, int appOrderId) throws ApplicationException {
		Map<String,String> requestMap = createRequestObject(RestoAppCache.getAppConfig(context));
		requestMap.put("appDelAddressId", String.valueOf(appDelAddressId));
		requestMap.put("appOrderId", String.valueOf(appOrderId));

		JSONResponse response = processServerRequestWithPOSServer(requestMap, "a1034", "s2041");
		if(response != null) {
			return response.isStatusSuccess();
		}else {
			return false;
		}
	}

	/**
	 * Returns null on failure. On success the result is whatever Gson reads from the
	 * "delAddressData" field.
	 */
	public DelAddressData getDeliveryAddressData(int appDelAddressId) throws ApplicationException {
		Map<String,String> requestMap = createRequestObject(RestoAppCache.getAppConfig(context));
		requestMap.put("appDelAddressId", String.valueOf(appDelAddressId));

		JSONResponse response = processServerRequestWithPOSServer(requestMap, "a1034", "s4014");
		DelAddressData delAddressData = null;
		if(response != null &&  response.isStatusSuccess()) {
			String response1 = response.getValueFrmDataMap("delAddressData");
			delAddressData = new Gson().fromJson(response1, DelAddressData.class);
		}
		return delAddressData;
	}

	/**
	 * Returns the server's checked copy of the address as a new object, or null on failure. The
	 * argument itself is not updated.
	 */
	public DelAddressData validateDeliveryAddress(DelAddressData delAddressData, int appOrderId) throws ApplicationException {
		Map<String,String> requestMap = createRequestObject(RestoAppCache.getAppConfig(context));
		requestMap.put("delAddressData", new Gson().toJson(delAddressData));
		requestMap.put("appOrderId", String.valueOf(appOrderId));

		JSONResponse response = processServerRequestWithPOSServer(requestMap, "a1034", "s4015");
		DelAddressData validatedAddressData = null;
		if(response != null &&  response.isStatusSuccess()) {
			String response1 = response.getValueFrmDataMap("delAddressData");
			validatedAddressData = new Gson().fromJson(response1, DelAddressData.class);
			
		}
		return validatedAddressData;
	}
	
	/**
	 * Returns the address id from the server. -1 marks a failed call; on success the parsed value
	 * is returned as AppUtil.parseInt gives it.
	 */
	public int createOrUpdateDeliveryAddress(DelAddressData delAddressData) throws ApplicationException{
		Map<String,String> requestMap = createRequestObject(RestoAppCache.getAppConfig(context));
		requestMap.put("delAddressData", new Gson().toJson(delAddressData));

		JSONResponse response = processServerRequestWithPOSServer(requestMap, "a1034", "s2044");
		if(response != null &&  response.isStatusSuccess()) {
			return AppUtil.parseInt( response.getValueFrmDataMap("appDeliveryAddressId"));
		}else {
			return -1;
		}
	}

	
	/**
	 * Links an address to the order with a delivery charge, sending both the app address id and
	 * the server-side id. Refreshes the cache only when the response is successful.
	 */
	public boolean applyDeliveryCharges4Order(int appOrderId, int appDelAddressId, int addressVerifyServerId, 
							float deliveryChargesAmt, String notes) throws ApplicationException {
		Map<String,String> requestMap = createRequestObject(RestoAppCache.getAppConfig(context));
		requestMap.put("appOrderId", String.valueOf(appOrderId));
		requestMap.put("appDeliveryAddressId", String.valueOf(appDelAddressId));
		requestMap.put("serverDelAddressId", String.valueOf(addressVerifyServerId));
		requestMap.put("deliveryCharges", String.valueOf(deliveryChargesAmt));
		requestMap.put("notes", notes);

		JSONResponse response = processServerRequestWithPOSServer(requestMap, "a1034", "s4016");
		
		if(response != null) {
			if(response.isStatusSuccess()) {
				AppService orderService = new AppService(context);
				orderService.setCurrentOrderInCache(null, response.getValueFrmDataMap("orderData"));
				return true;
			}else {
				return false;
			}
		}else {
			return false;
		}	
	}
	
	/**
	 * Sends both the new and the current expected delivery time. On success the cached order is
	 * replaced with the server's copy.
	 */
	public boolean updateExpectedDeliveryTime4Order(int appOrderId, long expDelTime, long currentExpDleTime) throws ApplicationException {
		
		Map<String,String> requestMap = createRequestObject(RestoAppCache.getAppConfig(context));
		requestMap.put("appOrderId", String.valueOf(appOrderId));
		requestMap.put("expDelTime", String.valueOf(expDelTime));
		requestMap.put("oldExpDelTime", String.valueOf(currentExpDleTime));
		JSONResponse response = processServerRequestWithPOSServer(requestMap, "a1034", "s4017");
		
		if(response != null) {
			if(response.isStatusSuccess()) {
				AppService orderService = new AppService(context);
				orderService.setCurrentOrderInCache(null, response.getValueFrmDataMap("orderData"));
				return true;
			}else {
				return false;
			}
		}else {
			return false;
		}	
	}
	
	/**
	 * Saves the free-text notes on the order without refreshing the cache.
	 */
	public boolean addOrderNotes(int appOrderId, String orderNotes) throws ApplicationException {
		Map<String,String> requestMap = createRequestObject(RestoAppCache.getAppConfig(context));
		requestMap.put("appOrderId", String.valueOf(appOrderId));
		requestMap.put("orderNotes", orderNotes);
		JSONResponse response = processServerRequestWithPOSServer(requestMap, "a1034", "s4018");
		return response != null && response.isStatusSuccess();
	}
	
	/**
	 * Both notify flags are sent as passed, under "sendEmail" and "sendSms".
	 */
	public boolean confirmOrder(int appOrderId, String sendSMS, String sendEmail) throws ApplicationException {
		Map<String,String> requestMap = createRequestObject(RestoAppCache.getAppConfig(context));
		requestMap.put("appOrderId", String.valueOf(appOrderId));
		requestMap.put("sendEmail", sendEmail);
		requestMap.put("sendSms", sendSMS);
		JSONResponse response = processServerRequestWithPOSServer(requestMap, "a1034", "s4019");
		return response != null && response.isStatusSuccess();
	}
	
	/**
	 * Returns {validation message, reset flag} read from any non-null response, whatever its
	 * status. Both stay "" only when there is no response.
	 */
	public String[] validateGiftcard4Add2Order(String giftCardNo, float payAmount, int appOrderId) throws ApplicationException {
		String[] msgValues = {"", ""};
		
		Map<String,String> requestMap = createRequestObject(RestoAppCache.getAppConfig(context));
		requestMap.put("giftCardNo", giftCardNo);
		requestMap.put("giftCardAmt", String.valueOf(payAmount));
		requestMap.put("appOrderId", String.valueOf(appOrderId));

		JSONResponse response = processServerRequestWithPOSServer(requestMap, "a1034", "s2203");
		
		if(response != null) {
			
			msgValues[0] = response.getValueFrmDataMap("valMsg");
			msgValues[1] = response.getValueFrmDataMap("resetCard");
				
		}
		return msgValues;
		
	}
	
	/**
	 * Gives true only on a successful response; the order cache is not touched.
	 */
	public boolean resetGiftCard(String giftCardNo, int appOrderId) throws ApplicationException {
		Map<String,String> requestMap = createRequestObject(RestoAppCache.getAppConfig(context));
		requestMap.put("giftCardNo", giftCardNo);
		requestMap.put("appOrderId", String.valueOf(appOrderId));
		JSONResponse response = processServerRequestWithPOSServer(requestMap, "a1034", "s2204");
		return response != null && response.isStatusSuccess();
		
	}
	
	/**
	 * All open orders, read from "strJsonOrderList". Returns null on failure.
	 */
	public ArrayList<OrderData> getAllOpenOrderList() throws ApplicationException{
		Map<String,String> requestMap =  createRequestObject(RestoAppCache.getAppConfig(context));
		JSONResponse response = processServerRequestWithPOSServer(requestMap, "a1034", "s4021");
		
		ArrayList<OrderData> openOrderList = null;
		if(response != null && response.isStatusSuccess()) {
			String orderListStr = response.getValueFrmDataMap("strJsonOrderList");
			Type type = new TypeToken<ArrayList<OrderData>>(){}.getType();
			openOrderList =  (ArrayList<OrderData>)new Gson().fromJson(orderListStr, type);
		}
			
		return openOrderList;
	}
	
	/**
	 * A failed call gives 0, the same as an order with no items.
	 */
	public int getOrderItemCount(int appOrderId) throws ApplicationException {
		Map<String,String> requestMap = createRequestObject(RestoAppCache.getAppConfig(context));
		requestMap.put("appOrderId", String.valueOf(appOrderId));
		JSONResponse response = processServerRequestWithPOSServer(requestMap, "a1034", "s4023");
		
		int orderItemCount = 0;
		if(response != null && response.isStatusSuccess()) {
			orderItemCount = AppUtil.parseInt(response.getValueFrmDataMap("orderItemCount"));
		}
			
		return orderItemCount;
	}
	
	/**
	 * Quantities per key come back as Float. Returns null on failure.
	 */
	public HashMap<Integer, Float> getMenuQtyCountMap4Order(int appOrderId) throws ApplicationException {
		Map<String,String> requestMap = createRequestObject(RestoAppCache.getAppConfig(context));
		requestMap.put("appOrderId", String.valueOf(appOrderId));
		JSONResponse response = processServerRequestWithPOSServer(requestMap, "a1034", "s4024");
		
		HashMap<Integer, Float> mapMenuQty = null;
		if(response != null && response.isStatusSuccess()) {
			String orderListStr = response.getValueFrmDataMap("mapMenuQty");
			Type type = new TypeToken<HashMap<Integer, Float>>(){}.getType();
			mapMenuQty = new Gson().fromJson(orderListStr, type);
		}
			
		return mapMenuQty;
	}
	
	/**
	 * This call uses action "a1033" and reads the set of occupied table ids from
	 * "jsonOccupaiedTableIds", spelled as the server names it. Returns null on failure.
	 */
	public Set<Integer> getActiveTableOrderMap() throws ApplicationException {
		Map<String,String> requestMap = createRequestObject(RestoAppCache.getAppConfig(context));
		JSONResponse response = processServerRequestWithPOSServer(requestMap, "a1033", "s4025");
		
		Set<Integer> setOccupiedTableId = null;
		if(response != null && response.isStatusSuccess()) {
			String orderListStr = response.getValueFrmDataMap("jsonOccupaiedTableIds");
			Type type = new TypeToken<Set<Integer>>(){}.getType();
			setOccupiedTableId = new Gson().fromJson(orderListStr, type);
		}
			
		return setOccupiedTableId;
	}
	
	/**
	 * Uses action "a1030". Returns the parsed points result on success, null otherwise.
	 */
	public LoyaltiPointResult getRedemableLoyaltyPoints4Order_sync(int appOrderId) throws ApplicationException {
		
		Map<String,String> requestMap = createRequestObject(RestoAppCache.getAppConfig(context));
		requestMap.put("appOrderId", String.valueOf(appOrderId));
		JSONResponse response = processServerRequestWithPOSServer(requestMap, "a1030", "s2037");

		if(response != null && response.isStatusSuccess()) {
			return new Gson().fromJson(response.getValueFrmDataMap("loyaltiPointResult"), LoyaltiPointResult.class);
		}
		return null;
	}
	
	/**
	 * Sends the head count with the price per person and refreshes the cached order when the
	 * response is successful.
	 */
	public boolean updateNoOfPeople4Order_sync(int appOrderId, int noOfPeople, float pricePerPerson) throws ApplicationException {
		
		Map<String,String> requestMap = createRequestObject(RestoAppCache.getAppConfig(context));
		requestMap.put("appOrderId", String.valueOf(appOrderId));
		requestMap.put("noOfPeople", String.valueOf(noOfPeople));
		requestMap.put("pricePerPerson", String.valueOf(pricePerPerson));
		JSONResponse response = processServerRequestWithPOSServer(requestMap, "a1034", "s4027");
		
		if(response != null) {
			if(response.isStatusSuccess()) {
				AppService orderService = new AppService(context);
				orderService.setCurrentOrderInCache(null, response.getValueFrmDataMap("orderData"));
				return true;
			}
		}	
		return false;
	}
	
	/**
	 * Starts with an empty list, so a failed call returns an empty list rather than null, unlike
	 * the other list getters here. A successful response without "ordNoteList" still yields null.
	 */
	public ArrayList<OrderCommentData> getOrderNoteList(int appOrderId) throws ApplicationException {
		
		Map<String,String> requestMap = createRequestObject(RestoAppCache.getAppConfig(context));
		requestMap.put("appOrderId", String.valueOf(appOrderId));
		JSONResponse response = processServerRequestWithPOSServer(requestMap, "a1034", "s4028");
		
		ArrayList<OrderCommentData> ordNoteList = new ArrayList<OrderCommentData>();
		if(response != null && response.isStatusSuccess()) {
			String response1 = response.getValueFrmDataMap("ordNoteList");
			Type type = new TypeToken<ArrayList<OrderCommentData>>(){}.getType();
			ordNoteList =  (ArrayList<OrderCommentData>)new Gson().fromJson(response1, type);
		}
		return ordNoteList;
	}
	
	/**
	 * On success, writes the new id into the caller's note object and returns it. A failed call
	 * returns 0 and leaves the object unchanged.
	 */
	public int addOrderNote(OrderCommentData orderCommentData) throws ApplicationException {
		Map<String,String> requestMap = createRequestObject(RestoAppCache.getAppConfig(context));
		requestMap.put("orderCommentData", new Gson().toJson(orderCommentData));
		JSONResponse response = processServerRequestWithPOSServer(requestMap, "a1034", "s4029");
		
		int appCommPkId = 0;
		if(response != null && response.isStatusSuccess()) {
			appCommPkId = AppUtil.parseInt(response.getValueFrmDataMap("appCommentId"));
			orderCommentData.setAppCommentId(appCommPkId);
		}
		return appCommPkId;
	}
	
	/**
	 * Replaces a note's text by id. Only a successful response gives true.
	 */
	public boolean updateOrderNote(int appCommentId, String noteText) throws ApplicationException {
		Map<String,String> requestMap = createRequestObject(RestoAppCache.getAppConfig(context));
		requestMap.put("appCommentId", String.valueOf(appCommentId));
		requestMap.put("orderNote", noteText);
		JSONResponse response = processServerRequestWithPOSServer(requestMap, "a1034", "s4030");

		if(response != null && response.isStatusSuccess()) {
			return true;
		}
		return false;
	}
	
	/**
	 * Deletes a note by id. The order cache is not touched.
	 */
	public boolean deleteOrderNote(int appCommentId) throws ApplicationException {
		Map<String,String> requestMap = createRequestObject(RestoAppCache.getAppConfig(context));
		requestMap.put("appCommentId", String.valueOf(appCommentId));
		JSONResponse response = processServerRequestWithPOSServer(requestMap, "a1034", "s4031");
		
		if(response != null && response.isStatusSuccess()) {
			return true;
		}
		return false;
	}
	
	/**
	 * Flags one order line as printed. Only a successful response gives true.
	 */
	public boolean markOrderDetailAsPrinted(int appOrderDetailId) throws ApplicationException {
		Map<String,String> requestMap = createRequestObject(RestoAppCache.getAppConfig(context));
		requestMap.put("appOrderDetailId", String.valueOf(appOrderDetailId));
		JSONResponse response = processServerRequestWithPOSServer(requestMap, "a1034", "s4033");
		
		if(response != null && response.isStatusSuccess()) {
			return true;
		}
		return false;
	}
	
	/**
	 * Returns the SMS text the server built for the order, or null on failure.
	 */
	public String getOrderSMSFromServer(int appOrderId) throws ApplicationException {
		
		Map<String,String> requestMap = createRequestObject(RestoAppCache.getAppConfig(context));
		requestMap.put("appOrderId", String.valueOf(appOrderId));
		JSONResponse response = processServerRequestWithPOSServer(requestMap, "a1034", "s4034");
		
		if(response != null && response.isStatusSuccess()) {
			return response.getValueFrmDataMap("message");
		}else {
			return null;
		}
	}
	
	/**
	 * The phone list string is sent as passed, under "sendToPhNo".
	 */
	public boolean sendOrderSMSManually_sync(int appOrderId, String phoneNoList) throws ApplicationException {
		
		Map<String,String> requestMap = createRequestObject(RestoAppCache.getAppConfig(context));
		requestMap.put("appOrderId", String.valueOf(appOrderId));
		requestMap.put("sendToPhNo", phoneNoList);
		JSONResponse response = processServerRequestWithPOSServer(requestMap, "a1034", "s4035");
		return response != null && response.isStatusSuccess();
	}
	
	/**
	 * Sets the gratuity through service "s6003" and refreshes the cached order on success.
	 */
	public boolean updateGratuityAmount(int appOrderId, float gratuityAmount) throws ApplicationException {
		
		Map<String,String> requestMap = createRequestObject(RestoAppCache.getAppConfig(context));
		requestMap.put("appOrderId", String.valueOf(appOrderId));
		requestMap.put("gratuityAmount", String.valueOf(gratuityAmount));
		JSONResponse response = processServerRequestWithPOSServer(requestMap, "a1034", "s6003");
		
		if(response != null) {
			if(response.isStatusSuccess()) {
				AppService orderService = new AppService(context);
				orderService.setCurrentOrderInCache(null, response.getValueFrmDataMap("orderData"));
				return true;
			}
		}	
		return false;
	}
	
	/**
	 * Only the order's id is sent; the rest of the OrderData is not used.
	 */
	public boolean createInstructionsForAutoPrint(OrderData orderData) throws ApplicationException {
		Map<String,String> requestMap = createRequestObject(RestoAppCache.getAppConfig(context));
		requestMap.put("appOrderId", String.valueOf(orderData.getAppOrderId()));
		JSONResponse response = processServerRequestWithPOSServer(requestMap, "a1034", "s2588");
		if(response != null && response.isStatusSuccess()) {
			return true;
		}
		return false;
	}
}
