/*
 * Serves point-of-sale requests from other devices over HTTP. serveHttp parses the form body into
 * a parameter map, hands it to processPOSWebServerRequest and writes the resulting JSONResponse
 * back as a JSON string. The static dispatcher first checks that the caller's userIdKey belongs to
 * a logged-in waiter, except for three sub-actions. It then picks a branch by the _action and
 * _subAction pair, decodes that branch's parameters, calls an order, menu, config, user, gift
 * card, waiter or address service, and fills the response's status and map values. Failures are
 * caught and written to the response's error field rather than thrown, and the bServer flag
 * decides whether local broadcasts for the customer-facing screen are sent.
 */
package com.elvania.pos.server.listner;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.common.util.POSAppConfigsUtil;
import com.elvania.pos.client.and.service.ClientSocketMsgProcessor;
import com.elvania.pos.common.and.PosServiceManager;
import com.elvania.pos.common.service.AppService;
import com.elvania.pos.common.service.DelAddressService;
import com.elvania.pos.common.service.DeviceAuditService;
import com.elvania.pos.common.service.GenericInstructionService;
import com.elvania.pos.common.service.GiftCardService;
import com.elvania.pos.common.service.OrderService;
import com.elvania.pos.common.service.WaiterService;
import com.elvania.pos.common.util.AndroidAppConstants;
import com.elvania.pos.common.util.DateUtil;
import com.elvania.pos.common.util.OrderSplitUtil;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.AliasData;
import com.elvania.pos.common.vo.CategoryGroupData;
import com.elvania.pos.common.vo.CouponData;
import com.elvania.pos.common.vo.DelAddressData;
import com.elvania.pos.common.vo.DeliveryAddressConfigData;
import com.elvania.pos.common.vo.JSONResponse;
import com.elvania.pos.common.vo.KeyValueRefData;
import com.elvania.pos.common.vo.LoyaltiPointResult;
import com.elvania.pos.common.vo.LoyaltiPointSetupData;
import com.elvania.pos.common.vo.MenuCategoryData;
import com.elvania.pos.common.vo.MenuItemData;
import com.elvania.pos.common.vo.MenuItemOptionData;
import com.elvania.pos.common.vo.MenuStationData;
import com.elvania.pos.common.vo.OrderCommentData;
import com.elvania.pos.common.vo.OrderData;
import com.elvania.pos.common.vo.OrderDetailData;
import com.elvania.pos.common.vo.OrderDetailOptionData;
import com.elvania.pos.common.vo.OrderDetailSplitData;
import com.elvania.pos.common.vo.OrderManagerData;
import com.elvania.pos.common.vo.OrderResponse;
import com.elvania.pos.common.vo.OrderSplitData;
import com.elvania.pos.common.vo.POSConfigMapData;
import com.elvania.pos.common.vo.PartialPaymentData;
import com.elvania.pos.common.vo.PrintReqResponse;
import com.elvania.pos.common.vo.RestaurantAreaData;
import com.elvania.pos.common.vo.RestaurantTableData;
import com.elvania.pos.common.vo.SpecialInstruction4OrderData;
import com.elvania.pos.common.vo.TableHistoryData;
import com.elvania.pos.common.vo.WaiterData;
import com.elvania.pos.server.service.POSConfigService;
import com.elvania.pos.server.service.POSMenuService;
import com.elvania.pos.server.service.POSOrderService;
import com.elvania.pos.server.service.POSPromotionService;
import com.elvania.pos.server.service.POSUserService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import fi.iki.elonen.NanoHTTPD;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Extends the socket server and overrides serveHttp, so plain HTTP requests on the same port are
 * answered through the shared request dispatcher.
 */
public class POSWebServer extends PosWebSocketServer {
	/**
	 * Prefix added to every error log line written by this class, so its entries can be told apart
	 * from other classes' entries in the app log.
	 */
	private static final String CLASS_ID = "POSWebServer: ";

	/**
	 * All three arguments go unchanged to the parent; the context stored there is the one
	 * serveHttp later passes to the dispatcher.
	 */
	public POSWebServer(int port, Context context, Handler serverHandler) {
		super(port, context, serverHandler);
	}

	/**
	 * Runs once per HTTP request; the response is built entirely from the request parameters and
	 * carries no state from one call to the next.
	 */
	@Override
	protected NanoHTTPD.Response serveHttp(NanoHTTPD.IHTTPSession session) {
		JSONResponse jsonResponse = null;
		try {
			// parseBody fills this map with temporary file paths for any uploaded content; only
			// the form parameters are read afterwards.
			Map<String, String> files = new HashMap<String, String>();
			// parseBody must run before getParms, because the fields of a POST body only appear in
			// the parameter map once the body has been parsed.
			session.parseBody(files);

			// Query string and form fields end up together in this single-valued map, so a field
			// sent twice yields only one value.
			Map<String, String> parms = session.getParms();

			// true marks the call as coming from this server, which lets the branches that
			// broadcast to the customer-facing screen do so.
			jsonResponse = processPOSWebServerRequest(parms, context, true);

		}catch(Throwable throwable){
			// any failure is logged and reported in the response body
			jsonResponse = new JSONResponse();
			// The message of the throwable becomes the error text, and the full stack trace goes
			// only to the log.
			jsonResponse.setError(throwable.getMessage());
			AppLoggingUtility.logError(context, CLASS_ID + Log.getStackTraceString(throwable));
		}

		// An empty body is sent when no response object exists; otherwise the whole JSONResponse,
		// status, map values and error, is serialized in one piece.
		String response = "";
		if(jsonResponse != null){
			response = new Gson().toJson(jsonResponse);
		}
		// NanoHTTPD's single-argument newFixedLengthResponse answers with status OK, so clients
		// must check the error field in the body to detect a failure.
		return newFixedLengthResponse(response);
	}


	/**
	 * Static, and given its context as an argument, so it does not depend on a server instance;
	 * parms must contain _action and _subAction, and passing bServer as false suppresses the local
	 * broadcasts. An action and sub-action pair matching no branch falls through and returns a
	 * response with no status and no map values.
	 */
	public static JSONResponse processPOSWebServerRequest(Map<String, String> parms, Context context, boolean bServer) throws ApplicationException {
		JSONResponse jsonResponse = new JSONResponse();

		try{
			// _action and _subAction together select exactly one branch below; both are compared
			// case-insensitively.
			String action = parms.get("_action");
			String subAction = parms.get("_subAction");
			// userIdKey identifies the logged-in waiter session; besides the login check it is
			// passed on when closing orders and when sending phone validation links.
			String userPassKey = parms.get("userIdKey");
			
			// The three exempt sub-actions are the ones that authenticate a waiter, update a
			// waiter's login status and authenticate with a connect code, which must work before a
			// login exists. Only the sub-action is compared, and a missing sub-action compares
			// unequal, so it still requires a logged-in waiter.
			if(!"s2056".equalsIgnoreCase(subAction) 
			        && !"s4036".equalsIgnoreCase(subAction)
					&& !"s6000".equalsIgnoreCase(subAction) 
					&& !POSUserService.checkLoggedInWaiter(context, userPassKey)){
				// Thrown inside the try, so it is caught by the catch at the end of this method
				// and returned as the error text rather than escaping to the caller.
				throw new ApplicationException("APP_EXCEP_IVU01  Request can not proceed. This user seems to be logged out.");
			}

			// Creates an order from the client's serialized OrderData and returns the id assigned
			// by the server both on its own and inside the full serialized order.
			if("a1034".equalsIgnoreCase(action) && "s003".equalsIgnoreCase(subAction)){
				Gson gson = new Gson();
				OrderData clientOrderData = gson.fromJson(parms.get("orderData"), OrderData.class);
				OrderData serverOrderData = POSOrderService.createOrder(clientOrderData, context);
				jsonResponse.setStatus("Y");
				jsonResponse.addMapValues("orderId", String.valueOf(serverOrderData.getAppOrderId()));
				jsonResponse.addMapValues("orderData", gson.toJson(serverOrderData));
			}
			else if("a1034".equalsIgnoreCase(action)  && "s1055".equalsIgnoreCase(subAction)){
				Gson gson = new Gson();
				
				int appOrderId = AppUtil.parseInt(parms.get("appOrderId"));
				MenuItemData menuItemData = gson.fromJson(parms.get("menuItemData"), MenuItemData.class);
				int qty = AppUtil.parseInt(parms.get("qty"));
				float price = AppUtil.parseFloat(parms.get("price"));
				String priceLbl = parms.get("priceLbl");
				String orderType = parms.get("orderType");
				String orderNotes = parms.get("orderNotes");
				String orderTags = parms.get("orderTags");
				String giftCardNo = parms.get("giftCardNo");
				String toGoOrderFlag = parms.get("toGoOrderFlag");
				String barcode = parms.get("barcode");
				String appliedDiscountNote = parms.get("appliedDiscountNote");
				float discountValue = AppUtil.parseFloat(parms.get("discountValue"));
				String discountType = parms.get("discountType");
				// Flags count as set only for "Y" in any letter case; any other value, or an
				// absent parameter, means false.
				boolean quickAdd = "Y".equalsIgnoreCase(AppUtil.getStringValue(parms.get("quickAdd")));
				boolean isGiftCardResetDone = "Y".equalsIgnoreCase(AppUtil.getStringValue(parms.get("isGiftCardResetDone")));
				
				// A TypeToken is needed because generic types are erased at runtime; with it Gson
				// turns the JSON object's string keys into Integer keys and each value into a list
				// of OrderDetailOptionData.
				Type localType = new TypeToken<HashMap<Integer,ArrayList<OrderDetailOptionData>>>(){}.getType();
				HashMap<Integer,ArrayList<OrderDetailOptionData>> ordDetailOptMap = gson.fromJson(parms.get("optionMap"), localType);
				
				POSOrderService svc = new POSOrderService(context);
				// The whole result of addItemToCart is serialized into a single map value, so the
				// client decodes it as one object.
				jsonResponse.addMapValues("add2OrderResponse", gson.toJson(svc.addItemToCart(appOrderId, menuItemData, qty, price, priceLbl, orderType, ordDetailOptMap, orderNotes, orderTags, 
	                    giftCardNo, toGoOrderFlag, barcode, appliedDiscountNote, discountValue, discountType, quickAdd, isGiftCardResetDone)));
				jsonResponse.setStatus("Y");
			}
			else if("a1034".equalsIgnoreCase(action) && "s4022".equalsIgnoreCase(subAction)){
				Gson gson = new Gson();
				OrderDetailData clientOrderDetailData = gson.fromJson(parms.get("orderDetailData"), OrderDetailData.class);
				// If no order exists for the detail's orderId, the next line's dereference fails
				// and the catch at the end of this method reports it as an error.
				OrderData serverOrderData  = (new OrderService(context)).getOrderData4AppOrderId(clientOrderDetailData.getOrderId());
				int orderDetailId = new POSOrderService(context).createOrderDetail(clientOrderDetailData, null, true, serverOrderData.getAdhocDiscountNote());
				// The id returned by the service is written into the client's object before it is
				// echoed back, so the client learns the new detail's id.
				clientOrderDetailData.setAppOrderDetailId(orderDetailId);
				// The options are read back from storage after the detail is created, so the
				// client receives the stored option rows rather than the ones it sent.
				ArrayList<OrderDetailOptionData> ordOpts = new POSOrderService(context).getOrderDetailOptionList(orderDetailId);
				jsonResponse.setStatus("Y");
				jsonResponse.addMapValues("orderDetailData", gson.toJson(clientOrderDetailData));
				jsonResponse.addMapValues("orderData", gson.toJson(serverOrderData));
				jsonResponse.addMapValues("listOdOptions", gson.toJson(ordOpts, new TypeToken<ArrayList<OrderDetailData>>(){}.getType()));
			}
			else if("a1034".equalsIgnoreCase(action) && "s004".equalsIgnoreCase(subAction)){
				Gson gson = new Gson();
				OrderDetailData clientOrderDetailData = gson.fromJson(parms.get("orderDetailData"), OrderDetailData.class);
				
				Type localType = new TypeToken<HashMap<Integer,ArrayList<OrderDetailOptionData>>>(){}.getType();
				HashMap<Integer,ArrayList<OrderDetailOptionData>> mapOdOption = gson.fromJson(parms.get("optionMap"), localType);
				
				String appliedDiscountNote = parms.get("appliedDiscountNote");
				
				POSOrderService svc = new POSOrderService(context);
				int orderDatailId = svc.updateOrderDetail(clientOrderDetailData, mapOdOption, appliedDiscountNote);
				
				jsonResponse.addMapValues("orderDetailId", String.valueOf(orderDatailId));
				
				// The order is reloaded after the update so the returned order reflects any change
				// the updated detail made to it.
				OrderData serverOrderData  = (new OrderService(context)).getOrderData4AppOrderId(clientOrderDetailData.getOrderId());
				ArrayList<OrderDetailOptionData> optList = svc.getOrderDetailOptionList(orderDatailId);
				jsonResponse.setStatus("Y");
				jsonResponse.addMapValues("orderData", gson.toJson(serverOrderData));
				jsonResponse.addMapValues("listOdOptions", gson.toJson(optList, new TypeToken<ArrayList<OrderDetailData>>(){}.getType()));
			}
			else if("a1034".equalsIgnoreCase(action) && "s2055".equalsIgnoreCase(subAction)){
				int orderId = AppUtil.parseInt(parms.get("orderId"));
				boolean getOrderDataOnly = "Y".equalsIgnoreCase(parms.get("getOrderDataOnly"));
				boolean includeCategoryName = "Y".equalsIgnoreCase(parms.get("includeCategoryName"));
				boolean downloadPmtList = "Y".equalsIgnoreCase(parms.get("downloadPmtList"));
				POSOrderService svc = new POSOrderService(context);
				OrderResponse orderResponse = svc.getOrderDetails4Order(orderId, getOrderDataOnly, includeCategoryName, downloadPmtList);
				Gson gson = new Gson();
				jsonResponse.addMapValues("strJsonOrderData", gson.toJson(orderResponse.orderData, OrderData.class));
				if(!getOrderDataOnly){
					Type localType = new TypeToken<HashMap<Integer,ArrayList<OrderDetailOptionData>>>(){}.getType();
					String strJsonOrdOptMap = gson.toJson(orderResponse.ordDetailOptMap, localType);
					String strJsonGroupList = gson.toJson(orderResponse.listCatGroups, new TypeToken<ArrayList<CategoryGroupData>>(){}.getType());
					jsonResponse.addMapValues("strJsonOrdOptMap", strJsonOrdOptMap);
					jsonResponse.addMapValues("strJsonGroupList", strJsonGroupList);
				}
				if(downloadPmtList)
					jsonResponse.addMapValues("listPartialPmts", gson.toJson(orderResponse.listPartialPmts));
				
				jsonResponse.setStatus("Y");
			}
			else if("a1034".equalsIgnoreCase(action) && "s1066".equalsIgnoreCase(subAction)){
				
				String deliveryType = parms.get("deliveryType");
				String orderType = parms.get("orderType");
				boolean closedOrders = "Y".equalsIgnoreCase(parms.get("closedOrders"));
				boolean getAllClosedOrders = "Y".equalsIgnoreCase(parms.get("getAllClosedOrders"));
				
				POSOrderService svc = new POSOrderService(context);
				
				ArrayList<OrderData> listOrders = svc.getPOSOrderList(deliveryType, closedOrders, getAllClosedOrders, orderType);
				
				// Only for delivery type "D" is the table history map added alongside the order
				// list; other delivery types receive the order list alone.
				if("D".equalsIgnoreCase(deliveryType)){
					HashMap<Integer, TableHistoryData> mapTableHistory = svc.getAllTableHistoryMap();
					String strTableHistoryMap = new Gson().toJson(mapTableHistory, new TypeToken<HashMap<Integer, TableHistoryData>>(){}.getType());
					jsonResponse.addMapValues("strTableHistoryMap", strTableHistoryMap);
				}
				
				String strJsonOrderList = new Gson().toJson(listOrders, new TypeToken<ArrayList<OrderData>>(){}.getType());
				jsonResponse.setStatus("Y");
				jsonResponse.addMapValues("strJsonOrderList", strJsonOrderList);
				
			}else if("a1034".equalsIgnoreCase(action) && "s4026".equalsIgnoreCase(subAction)){
				POSOrderService svc = new POSOrderService(context);
				
				ArrayList<OrderData> listOrders = svc.getOnlineOrderList();
				
				String strJsonOrderList = new Gson().toJson(listOrders, new TypeToken<ArrayList<OrderData>>(){}.getType());
				jsonResponse.setStatus("Y");
				jsonResponse.addMapValues("strOnlineOrderList", strJsonOrderList);
				
			}
			else if("a1034".equalsIgnoreCase(action) && "s1198".equalsIgnoreCase(subAction)){
				int appOrderDetailId = AppUtil.parseInt(parms.get("orderDetailId"));
				String status = parms.get("status");
				String cancelNote = parms.get("cancelNote");
				POSOrderService svc = new POSOrderService(context);
				boolean result = svc.cancelOrUndoOrderDetail(appOrderDetailId, status, cancelNote);
				jsonResponse.setStatus(result ? "Y" : "N");
			}
			else if("a1034".equalsIgnoreCase(action) && "s2116".equalsIgnoreCase(subAction)){
				String deliveryType = parms.get("deliveryType");
				int orderId = AppUtil.parseInt(parms.get("orderId"));
				int resTableId = AppUtil.parseInt(parms.get("restTableId"));
				String tableHistory = parms.get("tableHistory");
				POSOrderService svc = new POSOrderService(context);
				int result = svc.changeTable4Order(orderId, resTableId, tableHistory, deliveryType);
				
				TableHistoryData data = (new Gson()).fromJson(parms.get("tableHistoryData"), TableHistoryData.class);
				// The history entry is written whatever changeTable4Order returned; the response
				// status depends only on that earlier result being greater than 0.
				svc.createTableHistory4Order(data);
				
				jsonResponse.setStatus(result > 0 ? "Y" : "N");
			}
			else if("a1034".equalsIgnoreCase(action) && "s4006".equalsIgnoreCase(subAction)){
				int orderId = AppUtil.parseInt(parms.get("orderId"));
				float discountAmt = AppUtil.parseFloat(parms.get("discountAmt"));
				String note = parms.get("note");
				POSOrderService svc = new POSOrderService(context);
				int result = svc.applyAdhocDiscount(orderId, discountAmt, note);
				OrderData orderData = (new OrderService(context)).getOrderData4AppOrderId(orderId);
				jsonResponse.addMapValues("orderData", (new Gson()).toJson(orderData));
				jsonResponse.setStatus(result > 0 ? "Y" : "N");
			}
			else if("a1034".equalsIgnoreCase(action) && "s2034".equalsIgnoreCase(subAction)){
				String noTipFlag = parms.get("noTipFlag");
				int orderId = AppUtil.parseInt(parms.get("orderId"));
				float gratuityAmount = AppUtil.parseFloat(parms.get("tip"));
				POSOrderService svc = new POSOrderService(context);
				int result = svc.applyTip(orderId, gratuityAmount, noTipFlag);
				OrderData orderData = new OrderService(context).getOrderData4AppOrderId(orderId);
				jsonResponse.addMapValues("orderData", (new Gson()).toJson(orderData));
				jsonResponse.setStatus(result > 0 ? "Y" : "N");
			}
			else if("a1034".equalsIgnoreCase(action) && "s6004".equalsIgnoreCase(subAction)){
				int noOfGuests = AppUtil.parseInt(parms.get("noOfGuests"));
				int appOrderId = AppUtil.parseInt(parms.get("appOrderId"));
				POSOrderService svc = new POSOrderService(context);
				int result = svc.changeDinIneNoOfGuests(appOrderId, noOfGuests);
				OrderData orderData = (new OrderService(context)).getOrderData4AppOrderId(appOrderId);
				jsonResponse.addMapValues("orderData", (new Gson()).toJson(orderData));
				jsonResponse.setStatus(result > 0 ? "Y" : "N");
			}
			else if("a1034".equalsIgnoreCase(action) && "s2129".equalsIgnoreCase(subAction)){
				Gson gson = new Gson();
				OrderDetailData clientOrderDetailData = gson.fromJson(parms.get("orderDetailData"), OrderDetailData.class);
				
				int orderDatailId = new POSOrderService(context).addSpecialMenu(clientOrderDetailData);
				
				jsonResponse.addMapValues("orderDetailId", String.valueOf(orderDatailId));
				jsonResponse.setStatus("Y");
			}
			else if("a1034".equalsIgnoreCase(action) && "s1056".equalsIgnoreCase(subAction)){
				Gson gson = new Gson();
				PrintReqResponse printReqResponse = gson.fromJson(parms.get("printReqResponse"), PrintReqResponse.class);
				printReqResponse = POSOrderService.startPrint(printReqResponse, context);
				jsonResponse.addMapValues("printReqResponse", gson.toJson(printReqResponse));
				jsonResponse.setStatus("Y");
			}
			else if("a1034".equalsIgnoreCase(action) && "s2076".equalsIgnoreCase(subAction)){
				Gson gson = new Gson();
				OrderData orderData = gson.fromJson(parms.get("orderData"), OrderData.class);
				AppLoggingUtility.logDebug(context, "Order Data server pmt settlementType: "+ orderData.getPmtSettlementType());
				POSOrderService svc = new POSOrderService(context);
				int result = svc.closeOrder(orderData, userPassKey);
				jsonResponse.setStatus(result > 0 ? "Y" : "N");
			}
			else if("a1034".equalsIgnoreCase(action) && "s2024".equalsIgnoreCase(subAction)){
				String orderCancelComments = parms.get("orderCancelComments");
				int orderId = AppUtil.parseInt(parms.get("orderId"));
				POSOrderService svc = new POSOrderService(context);
				boolean result = svc.cancelOrder(orderId, orderCancelComments);
				jsonResponse.setStatus(result ? "Y" : "N");
			}
			else if("a1034".equalsIgnoreCase(action) && "s2175".equalsIgnoreCase(subAction)){
				int orderId = AppUtil.parseInt(parms.get("orderId"));
				String sendReceipt = parms.get("sendReceipt");
				String custEmail = parms.get("custEmail");
				POSOrderService svc = new POSOrderService(context);
				int result = svc.setSendReceiptEmailFlag(orderId, sendReceipt, custEmail);
				jsonResponse.setStatus(result > 0 ? "Y" : "N");
			}
			else if("a1034".equalsIgnoreCase(action) && "s2031".equalsIgnoreCase(subAction)){
				int orderId = AppUtil.parseInt(parms.get("orderId"));
				float loyaltyDiscount = AppUtil.parseFloat(parms.get("loyaltyDiscount"));
				int consumedPoints = AppUtil.parseInt(parms.get("consumedPoints"));
				POSOrderService svc = new POSOrderService(context);
				int result = svc.applyLoyaltyPoint(orderId, loyaltyDiscount, consumedPoints);
				jsonResponse.setStatus(result > 0 ? "Y" : "N");
				OrderData orderData = new OrderService(context).getOrderData4AppOrderId(orderId);
				jsonResponse.addMapValues("orderData", (new Gson()).toJson(orderData));
			}
			else if("a1034".equalsIgnoreCase(action) && "s2133".equalsIgnoreCase(subAction)){
				
				int orderId = AppUtil.parseInt(parms.get("orderId"));
				String phoneNo = parms.get("phoneNo");
				String custName = parms.get("custName");
				String emailId = parms.get("emailId");
				String orderSource = parms.get("orderSource");
				String celebType = parms.get("celebType");
				boolean validatedByOTP = "Y".equalsIgnoreCase(parms.get("validatedByOTP"));
				boolean resendSMS = "Y".equalsIgnoreCase(parms.get("resendSMS"));
				
				// Only a server-side call with the customer-facing tab feature enabled tells the
				// local screen about the entered phone number, and this happens before the link is
				// sent.
				if(bServer && POSAppConfigsUtil.isCustFacingTabFeatureEnabled(context)){
					Intent intent = new Intent("phNoEntered");
					intent.putExtra("appOrderId", orderId);
					LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
				}
				
				POSOrderService svc = new POSOrderService(context);
				String[] resArr = svc.sendPhNoValidationLink(orderId, phoneNo, custName, emailId, resendSMS, orderSource, validatedByOTP, celebType, userPassKey);
				// The service's array is read by position: 0 is the response status, 1 the
				// customer id, 2 the name, 3 the email and 4 the available loyalty points.
				jsonResponse.setStatus(AppUtil.getValAtIndex(resArr, 0));
				jsonResponse.addMapValues("customerId", AppUtil.getValAtIndex(resArr, 1));
				jsonResponse.addMapValues("custName", AppUtil.getValAtIndex(resArr, 2));
				jsonResponse.addMapValues("custEmail", AppUtil.getValAtIndex(resArr, 3));
				jsonResponse.addMapValues("availableLoyaltyPoints", AppUtil.getValAtIndex(resArr, 4));
				OrderData orderData = new OrderService(context).getOrderData4AppOrderId(orderId);
				jsonResponse.addMapValues("orderData", (new Gson()).toJson(orderData));
			}
			else if("a1034".equalsIgnoreCase(action) && "s2184".equalsIgnoreCase(subAction)){
				
				int orderId = AppUtil.parseInt(parms.get("orderId"));
				String phoneNo = parms.get("phoneNo");
				String custName = parms.get("custName");
				String emailId = parms.get("emailId");
				boolean validatedByOTP = "Y".equalsIgnoreCase(parms.get("validatedByOTP"));
				String otp4Validtion = parms.get("otp4Validtion");
				
				POSOrderService serviceObj = new POSOrderService(context);
				if(AppUtil.isNotBlank(otp4Validtion)){
					serviceObj.validateOtp4ApplyLoyaltyPoint(orderId, otp4Validtion);
				}
				String[] resArr = serviceObj.markValidPhoneNo4Order(orderId, phoneNo, custName, emailId, validatedByOTP);
				jsonResponse.setStatus(AppUtil.getValAtIndex(resArr, 0));
				jsonResponse.addMapValues("customerId", AppUtil.getValAtIndex(resArr, 1));
				jsonResponse.addMapValues("custName", AppUtil.getValAtIndex(resArr, 2));
				jsonResponse.addMapValues("custEmail", AppUtil.getValAtIndex(resArr, 3));
				jsonResponse.addMapValues("availableLoyaltyPoints", AppUtil.getValAtIndex(resArr, 4));
				OrderData orderData = new OrderService(context).getOrderData4AppOrderId(orderId);
				jsonResponse.addMapValues("orderData", (new Gson()).toJson(orderData));
			}
			else if("a1034".equalsIgnoreCase(action) && "s4001".equalsIgnoreCase(subAction)){
				int appOrderId = AppUtil.parseInt(parms.get("orderId"));
				POSOrderService svc = new POSOrderService(context);
				int result = svc.removeCustomerInfoFromOrder(appOrderId);
				jsonResponse.setStatus(result > 0 ? "Y" : "N");
			}
			else if("a1034".equalsIgnoreCase(action) && "s4003".equalsIgnoreCase(subAction)){
				int appOrderId = AppUtil.parseInt(parms.get("appOrderId"));
				String includeTipPmt = parms.get("includeTipPmt");
				POSOrderService svc = new POSOrderService(context);
				
				ArrayList<PartialPaymentData> list = svc.getPartialPaymentList(appOrderId, "Y".equalsIgnoreCase(includeTipPmt));
				String strJsonPartialPmtList = new Gson().toJson(list, new TypeToken<ArrayList<PartialPaymentData>>(){}.getType());
				jsonResponse.addMapValues("strJsonPartialPmtList", strJsonPartialPmtList);
				jsonResponse.setStatus("Y");
			}
			else if("a1034".equalsIgnoreCase(action) && "s4004".equalsIgnoreCase(subAction)){
				
				boolean keepOrderOpen = "Y".equalsIgnoreCase(parms.get("keepOrderOpen")); 
				Gson gson = new Gson();
				PartialPaymentData data = gson.fromJson(parms.get("partialPaymentData"), PartialPaymentData.class);
				OrderData orderData  = (new OrderService(context)).getOrderData4AppOrderId(data.getAppOrderId());
				// A payment for an unknown order is written to the order audit log with the raw
				// payload and still answered with "Y", so the client does not retry it.
				if(orderData == null){
					(new DeviceAuditService(context)).createOrderLogs(data.getOrderID(), "Order not found while creating payment entry. "
										+ parms.get("partialPaymentData"), "J");
					jsonResponse.setStatus("Y");
				}else{
					// The payment entry is created first; the order is only updated or closed
					// afterwards, and only if this result is greater than 0.
					int result = (new POSOrderService(context)).createPartialPaymentEntry(data, orderData);
					
					float totalAmtPaid4Order = data.getTotalAmtPaidForOrder();
					// The bill counts as settled when the amount paid is near the total or above
					// it. For example, a total of 50.00 with 60.00 paid settles it, while 30.00
					// paid leaves the order open and only records the payment.
					boolean isBillClosed = AndroidAppUtil.compareFloatNearBy(totalAmtPaid4Order, orderData.getTotalBill()) 
										|| (totalAmtPaid4Order >= orderData.getTotalBill());
					
					boolean isOrderClosed = false;
					if(result > 0 && isBillClosed){
						// Customer name, phone, settlement type and amount paid are copied onto
						// the order only in the settled case, just before it is closed or saved.
						orderData.setPhoneNumber(parms.get("phoneNo"));
						orderData.setCustomerName(parms.get("custName"));
						orderData.setPmtSettlementType(data.getPaymentSettlement());
						orderData.setAmountPaid(totalAmtPaid4Order);
						if(!keepOrderOpen){
							result = new POSOrderService(context).closeOrder(orderData, userPassKey);
							isOrderClosed = true;
						}else{
							// With keepOrderOpen the order is saved with the payment fields but
							// not closed, so isOrderClosed stays false and the sync below still
							// runs.
							result = new POSOrderService(context).updateOrder(orderData);
						}
					}
					
					// The order sync is started whenever closeOrder did not run, which includes
					// unpaid remainders, kept-open orders and failed payment entries.
					if(isOrderClosed == false){
						new PosServiceManager(context).startOrderSyncService4OrderChanges(orderData.getDisplayOrderId() + ": Process Payment");
					}
					
					// For gift card payments the credit applied to the order is returned so the
					// client can show it.
					if("GC".equalsIgnoreCase(data.getPaymentSettlement())){
						jsonResponse.addMapValues("totalAppliedCredit", String.valueOf(orderData.getCreditApplied()));
					}
					// For online card payments the charge id and the masked card number are
					// returned to the client.
					if("OC".equalsIgnoreCase(data.getPaymentSettlement())){
						jsonResponse.addMapValues("paymentTransId", data.getPaymentChargeId());
						jsonResponse.addMapValues("cardLast4Digit", data.getCardNoWithLast4Digit());
					}
					
					// The status reflects the last step that ran: the payment entry, the close or
					// the update, in that order.
					jsonResponse.setStatus(result > 0 ? "Y" : "N");
					
					if(bServer && POSAppConfigsUtil.isCustFacingTabFeatureEnabled(context)){
						// Server-side calls with the customer-facing feature tell the local screen
						// to refresh for this order and then notify the client socket service.
						Intent intent = new Intent("rfClOrdScreen");
						intent.putExtra("appOrderId", orderData.getAppOrderId());
						LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
						ClientSocketMsgProcessor.sendMsgToClientSocketService(context, null);
					}
				}
			}
			else if("a1034".equalsIgnoreCase(action) && "s1164".equalsIgnoreCase(subAction)){
				int orderId = AppUtil.parseInt(parms.get("orderId"));
				Gson gson = new Gson();
				CouponData couponData = gson.fromJson(parms.get("couponData"), CouponData.class);
				POSOrderService svc = new POSOrderService(context);
				jsonResponse.addMapValues("discountApplied", String.valueOf(svc.applyCoupon(orderId, couponData)));
				OrderData orderData = (new OrderService(context)).getOrderData4AppOrderId(orderId);
				jsonResponse.addMapValues("orderData", (new Gson()).toJson(orderData));
				jsonResponse.setStatus("Y");
			}
			else if("a1034".equalsIgnoreCase(action) && "s4007".equalsIgnoreCase(subAction)){
				int orderId = AppUtil.parseInt(parms.get("orderId"));
				POSOrderService svc = new POSOrderService(context);
				OrderSplitData orderSplitData = svc.getOrderSplitData(orderId);
				jsonResponse.addMapValues("orderSplitData", (new Gson()).toJson(orderSplitData));
				jsonResponse.setStatus("Y");
			}
			else if("a1034".equalsIgnoreCase(action) && "s4008".equalsIgnoreCase(subAction)){
				Gson gson = new Gson();
				OrderSplitData orderSplitData = gson.fromJson(parms.get("orderSplitData"), OrderSplitData.class);
				POSOrderService svc = new POSOrderService(context);
				
				ArrayList<Integer> setAppOrderIds4Split = svc.updateOrderSplitData(orderSplitData);
				
				// the tip amounts of the splits are summed up and applied to the order
				OrderDetailSplitData orderDetailSplitData = orderSplitData.getListOrderDetailSplit().get(orderSplitData.getListOrderDetailSplit().size()-AndroidAppConstants.SPLIT_TABLE_LAST_POSITION_4_Tip);
				ArrayList<Float> listTotalBillSrn = orderDetailSplitData.getSplittedBill();
				// For example splitted bill values of 2.50, 3.00 and 1.50 give a tip of 7.00,
				// which is applied with noTipFlag "N" and returned as tipApplied.
				float tip = 0;
				for(int i =0; i<listTotalBillSrn.size(); i++){
					tip += listTotalBillSrn.get(i);
				}

				svc.applyTip(orderSplitData.getOrderId(), tip, "N");
				
				jsonResponse.addMapValues("tipApplied", String.valueOf(tip));
				// The set of order ids produced by the split update is returned as a JSON array of
				// integers.
				jsonResponse.addMapValues("setAppOrderIds4Split", gson.toJson(setAppOrderIds4Split, new TypeToken<ArrayList<Integer>>(){}.getType()));
				jsonResponse.setStatus("Y");
			}
			else if("a1034".equalsIgnoreCase(action) && "s4010".equalsIgnoreCase(subAction)){
				int orderId = AppUtil.parseInt(parms.get("orderId"));
				int noOfSplits = AppUtil.parseInt(parms.get("noOfSplits"));
				boolean equallySplit = "Y".equalsIgnoreCase(parms.get("equallySplit"));
				
				OrderSplitData orderSplitData = OrderSplitUtil.getOrderSplitData4Order(orderId, noOfSplits, context, equallySplit);
				jsonResponse.addMapValues("orderSplitData", (new Gson()).toJson(orderSplitData));
				jsonResponse.setStatus("Y");
			}
			else if("a1034".equalsIgnoreCase(action) && "s4009".equalsIgnoreCase(subAction)){
				int orderId = AppUtil.parseInt(parms.get("orderId"));
				POSOrderService svc = new POSOrderService(context);
				svc.removeOrderSplitData(orderId);
				jsonResponse.setStatus("Y");
			}
			else if("a1034".equalsIgnoreCase(action) && "s4011".equalsIgnoreCase(subAction)){
				POSOrderService svc = new POSOrderService(context);
				HashMap<Integer, TableHistoryData> mapTableHistory = svc.getAllTableHistoryMap();
				String strTableHistoryMap = new Gson().toJson(mapTableHistory, new TypeToken<HashMap<Integer, TableHistoryData>>(){}.getType());
				jsonResponse.addMapValues("strTableHistoryMap", strTableHistoryMap);
				jsonResponse.setStatus("Y");
				
			}else if("a1034".equalsIgnoreCase(action) && "s4012".equalsIgnoreCase(subAction)){
				
				int appOrderId = AppUtil.parseInt(parms.get("appOrderId"));
				String pmtSettlementType = parms.get("pmtSettlementType");
				float tip = AppUtil.parseFloat(parms.get("tipAmt"));
				float keepChangeAsTipAmt = AppUtil.parseFloat(parms.get("keepChangeAsTipAmt"));
				
				POSOrderService svc = new POSOrderService(context);
				boolean result = svc.addTip2OrderAfterCloseOrder(appOrderId, tip, pmtSettlementType, keepChangeAsTipAmt);
				
				jsonResponse.setStatus(result ? "Y" : "N");
			}
			else if("a1034".equalsIgnoreCase(action) && "s4013".equalsIgnoreCase(subAction)){
				POSOrderService svc = new POSOrderService(context);
				HashMap<Integer, Float> mapUsedCredits = svc.getUsedCreditMap4_UnsyncedClosedOrders();
				String strUsedCreditsMap = new Gson().toJson(mapUsedCredits, new TypeToken<HashMap<Integer, Float>>(){}.getType());
				jsonResponse.addMapValues("mapUsedCredits", strUsedCreditsMap);
				jsonResponse.setStatus("Y");
			}
			else if("a1034".equalsIgnoreCase(action) && "s2028".equalsIgnoreCase(subAction)){
				int personId = AppUtil.parseInt(parms.get("personId"));
				int selectedAppDelAddressId = AppUtil.parseInt(parms.get("selectedAppDelAddressId"));
				POSOrderService svc = new POSOrderService(context);
				ArrayList<DelAddressData> deladdressList = svc.getDelAddressList(personId, selectedAppDelAddressId);
				jsonResponse.addMapValues("delAddressList", (new Gson()).toJson(deladdressList, new TypeToken<ArrayList<DelAddressData>>(){}.getType()));
				jsonResponse.setStatus("Y");
			}
			else if("a1034".equalsIgnoreCase(action) && "s2041".equalsIgnoreCase(subAction)){
				int appDelAddressId = AppUtil.parseInt(parms.get("appDelAddressId"));
				int orderId = AppUtil.parseInt(parms.get("appOrderId"));
				
				POSOrderService svc = new POSOrderService(context);
				boolean result = svc.deleteDeliveryAddressData(appDelAddressId, orderId);
				jsonResponse.setStatus( result ? "Y" : "N");
			}else if("a1034".equalsIgnoreCase(action) && "s4014".equalsIgnoreCase(subAction)){
				int appDelAddressId = AppUtil.parseInt(parms.get("appDelAddressId"));
				
				DelAddressService delAddressService = new DelAddressService(context);
				DelAddressData delAddressData = delAddressService.getAddressDataByAppId(appDelAddressId);
				jsonResponse.addMapValues("delAddressData", (new Gson()).toJson(delAddressData));
				jsonResponse.setStatus("Y");
			}else if("a1034".equalsIgnoreCase(action) && "s4015".equalsIgnoreCase(subAction)){
				Gson gson = new Gson();
				DelAddressData delAddrData = gson.fromJson(parms.get("delAddressData"), DelAddressData.class);
				int orderId = AppUtil.parseInt(parms.get("appOrderId"));

				DelAddressService delAddressService = new DelAddressService(context);
				delAddrData.setValidationErrorMsg(delAddressService.validateDelAddress(delAddrData, orderId));
				
				jsonResponse.addMapValues("delAddressData", gson.toJson(delAddrData));
				jsonResponse.setStatus("Y");
			}else if("a1034".equalsIgnoreCase(action) && "s2044".equalsIgnoreCase(subAction)){
				Gson gson = new Gson();
				DelAddressData delAddrData = gson.fromJson(parms.get("delAddressData"), DelAddressData.class);
				
				POSOrderService orderService = new POSOrderService(context);
				int result = orderService.createOrUpdateDelieryAddress(delAddrData);
				
				jsonResponse.addMapValues("appDeliveryAddressId", String.valueOf(result));
				jsonResponse.setStatus("Y");
			}else if("a1034".equalsIgnoreCase(action) && "s4016".equalsIgnoreCase(subAction)){
				
				POSOrderService orderService = new POSOrderService(context);
				int orderId = AppUtil.parseInt(parms.get("appOrderId"));
				int appDeliveryAddressId = AppUtil.parseInt(parms.get("appDeliveryAddressId"));
				int serverDelAddressId = AppUtil.parseInt(parms.get("serverDelAddressId"));
				float deliveryCharges = AppUtil.parseFloat(parms.get("deliveryCharges"));
				String notes = parms.get("notes");
				
				boolean result = orderService.updateDeliveryCharges4Order(orderId, appDeliveryAddressId, serverDelAddressId, deliveryCharges, notes);
				jsonResponse.setStatus( result ? "Y" : "N");
				
				OrderData orderData = new OrderService(context).getOrderData4AppOrderId(orderId);
				jsonResponse.addMapValues("orderData", (new Gson()).toJson(orderData));
			}else if("a1034".equalsIgnoreCase(action) && "s4017".equalsIgnoreCase(subAction)){
				
				POSOrderService orderService = new POSOrderService(context);
				int orderId = AppUtil.parseInt(parms.get("appOrderId"));
				long expDelTime = AppUtil.parseLong(parms.get("expDelTime"));
				long oldExpDelTime = AppUtil.parseLong(parms.get("oldExpDelTime"));
				
				boolean result = orderService.updateExpectedDeliveryTime4Order(orderId, expDelTime, oldExpDelTime);
				jsonResponse.setStatus( result ? "Y" : "N");
				
				OrderData orderData = new OrderService(context).getOrderData4AppOrderId(orderId);
				jsonResponse.addMapValues("orderData", (new Gson()).toJson(orderData));
			}else if("a1034".equalsIgnoreCase(action) && "s4018".equalsIgnoreCase(subAction)){
				
				POSOrderService orderService = new POSOrderService(context);
				int orderId = AppUtil.parseInt(parms.get("appOrderId"));
				String orderNotes = parms.get("orderNotes");
				
				int result = orderService.addOrderNotes(orderId, orderNotes);
				jsonResponse.setStatus(result > 0 ? "Y" : "N");
			}
			else if("a1034".equalsIgnoreCase(action) && "s4019".equalsIgnoreCase(subAction)){
				
				POSOrderService orderService = new POSOrderService(context);
				int orderId = AppUtil.parseInt(parms.get("appOrderId"));
				String sendEmail = parms.get("sendEmail");
				// Read from the parameter named sendSms, not sendSMS; parameter names are
				// case-sensitive in this map.
				String sendSMS = parms.get("sendSms");
				
				boolean result = orderService.confirmOrder(orderId, sendSMS, sendEmail);
				jsonResponse.setStatus(result ? "Y" : "N");
			}
			else if("a1034".equalsIgnoreCase(action) && "s2203".equalsIgnoreCase(subAction)){
				
				int orderId = AppUtil.parseInt(parms.get("appOrderId"));
				String giftCardNo = parms.get("giftCardNo");
				float enteredCreditAmt = AppUtil.parseFloat(parms.get("giftCardAmt"));
				
				GiftCardService svc = new GiftCardService(context);
				String[] result = svc.validateGiftcard4Add2Order(giftCardNo, enteredCreditAmt, orderId);
				jsonResponse.addMapValues("valMsg", AppUtil.getValAtIndex(result, 0));
				jsonResponse.addMapValues("resetCard", AppUtil.getValAtIndex(result, 1));
				
			}else if("a1034".equalsIgnoreCase(action) && "s2204".equalsIgnoreCase(subAction)){
				
				int orderId = AppUtil.parseInt(parms.get("appOrderId"));
				String giftCardNo = parms.get("giftCardNo");
				
				GiftCardService svc = new GiftCardService(context);
				jsonResponse.setStatus(svc.resetGiftCard(giftCardNo, orderId));
			}
			else if("a1034".equalsIgnoreCase(action) && "s4020".equalsIgnoreCase(subAction)){
				long lastSyncTime4Config = AppUtil.parseLong(parms.get("lastSyncTime4Config"));
				
				long lastModifyTime4Config = (new AppService(context)).getLastModifyTime4Config();
				if(lastSyncTime4Config <= 0 || lastModifyTime4Config > lastSyncTime4Config){
					
					ArrayList<POSConfigMapData> listAllConfigs = new POSConfigService(context).getAllConfigurations();
					jsonResponse.setStatus("Y");
					// The client is expected to send this value back as lastSyncTime4Config on its
					// next call, which is what makes the comparison above work.
					jsonResponse.addMapValues("lastSyncTime4Config", String.valueOf(lastModifyTime4Config));
					jsonResponse.addMapValues("appStateData", (new Gson()).toJson(RestoAppCache.getAppState(context)));
					String strAllPosConfigs = new Gson().toJson(listAllConfigs, new TypeToken<ArrayList<POSConfigMapData>>(){}.getType());
					jsonResponse.addMapValues("strAllPosConfigs", strAllPosConfigs);
				}else{
					jsonResponse.setStatus("N");
				}
				
			}
			else if("a1034".equalsIgnoreCase(action) && "s4021".equalsIgnoreCase(subAction)){
				ArrayList<OrderData> listOrders = new POSOrderService(context).getAllOpenOrderList();
				String strJsonOrderList = new Gson().toJson(listOrders, new TypeToken<ArrayList<OrderData>>(){}.getType());
				jsonResponse.addMapValues("strJsonOrderList", strJsonOrderList);
				jsonResponse.setStatus("Y");
			}
			else if("a1040".equalsIgnoreCase(action) && "s2056".equalsIgnoreCase(subAction)){
				String userName = parms.get("loginId");
				String password = parms.get("password");
				String deviceUID = parms.get("deviceUID");
				String appRegKey = parms.get("appRegKey");
				int parentObjId = AppUtil.parseInt(parms.get("parentObjId"));
				String parentObjType = parms.get("parentObjType");
				String webSocketServerIp = parms.get("webSocketServerIp");
				
				POSUserService svc = new POSUserService(context);
				POSUserService.UserConfigResponse resData = svc.authenticateWaiter(userName, password, deviceUID, appRegKey, parentObjId, parentObjType, webSocketServerIp);
				Gson gson = new Gson();
				
				jsonResponse.setStatus("Y");
				// Waiter, app config and deployment data are serialized separately, each under its
				// own key.
				jsonResponse.addMapValues("waiterData", gson.toJson(resData.waiterData));
				jsonResponse.addMapValues("appConfigData", gson.toJson(resData.appConfigData));
				jsonResponse.addMapValues("deploymentData", gson.toJson(resData.deploymentData));
			}
			else if("a1020".equalsIgnoreCase(action) && "s2002".equalsIgnoreCase(subAction)){
				POSMenuService svc = new POSMenuService(context);
				ArrayList<MenuCategoryData> menuList = svc.getAllMenuCategoryList();
				String strMenuCatList = new Gson().toJson(menuList, new TypeToken<ArrayList<MenuCategoryData>>(){}.getType());
				jsonResponse.setStatus("Y");
				jsonResponse.addMapValues("jsonCategoryList", strMenuCatList);
			}
			else if("a1021".equalsIgnoreCase(action) && "s2003".equalsIgnoreCase(subAction)){
				POSMenuService svc = new POSMenuService(context);
				ArrayList<MenuItemData> menuList = svc.getAllMenuList();
				String strMenuList = new Gson().toJson(menuList, new TypeToken<ArrayList<MenuItemData>>(){}.getType());
				jsonResponse.setStatus("Y");
				jsonResponse.addMapValues("jsonMenuList", strMenuList);
			}
			else if("a1034".equalsIgnoreCase(action) && "s2176".equalsIgnoreCase(subAction)){
				POSMenuService svc = new POSMenuService(context);
				ArrayList<MenuStationData> list = svc.getAllMenuStationList();
				String strMenuStationList = new Gson().toJson(list, new TypeToken<ArrayList<MenuStationData>>(){}.getType());
				jsonResponse.setStatus("Y");
				jsonResponse.addMapValues("jsonMenuStationList", strMenuStationList);
			}
			else if("a1034".equalsIgnoreCase(action) && "s2140".equalsIgnoreCase(subAction)){
				POSConfigService svc = new POSConfigService(context);
				String notoOptions = TextUtils.join("~", svc.getSpecialInstructionTxtList());
				jsonResponse.setStatus("Y");
				jsonResponse.addMapValues("notoOptions", notoOptions);
				// preDefinedNotes is always sent as an empty string.
				jsonResponse.addMapValues("preDefinedNotes", "");
			}
			
			else if("a1021".equalsIgnoreCase(action) && "s2016".equalsIgnoreCase(subAction)){
				POSMenuService svc = new POSMenuService(context);
				ArrayList<MenuItemOptionData> list = svc.getAllMenuOptions();
				String strMenuOptions = new Gson().toJson(list, new TypeToken<ArrayList<MenuItemOptionData>>(){}.getType());
				jsonResponse.setStatus("Y");
				jsonResponse.addMapValues("jsonMenuOptionsList", strMenuOptions);
			}
			else if("a1021".equalsIgnoreCase(action) && "s2177".equalsIgnoreCase(subAction)){
				POSMenuService svc = new POSMenuService(context);
				ArrayList<AliasData> list = svc.getAllAlias();
				String jsonAliasList = new Gson().toJson(list, new TypeToken<ArrayList<AliasData>>(){}.getType());
				jsonResponse.setStatus("Y");
				jsonResponse.addMapValues("jsonAliasList", jsonAliasList);
			}
			else if("a1022".equalsIgnoreCase(action) && "s2033".equalsIgnoreCase(subAction)){
				POSPromotionService svc = new POSPromotionService(context);
				LoyaltiPointSetupData loyaltiPointSetupData = svc.getLoyaltyPointSetup();
				jsonResponse.setStatus("Y");
				jsonResponse.addMapValues("loyaltiPointSetupData", (new Gson()).toJson(loyaltiPointSetupData));
			}
			else if("a1029".equalsIgnoreCase(action) && "s2058".equalsIgnoreCase(subAction)){
				POSUserService svc = new POSUserService(context);
				ArrayList<DeliveryAddressConfigData> list = svc.getAllDeliveryAddressConfigList();
				String jsonDelConfigList = new Gson().toJson(list, new TypeToken<ArrayList<DeliveryAddressConfigData>>(){}.getType());
				jsonResponse.setStatus("Y");
				jsonResponse.addMapValues("jsonDelConfigList", jsonDelConfigList);
			}
			else if("a1033".equalsIgnoreCase(action) && "s2063".equalsIgnoreCase(subAction)){
				POSConfigService svc = new POSConfigService(context);
				ArrayList<RestaurantTableData> list = svc.getAllTableList();
				String jsonTableList = new Gson().toJson(list, new TypeToken<ArrayList<RestaurantTableData>>(){}.getType());
				jsonResponse.setStatus("Y");
				jsonResponse.addMapValues("jsonTableList", jsonTableList);
			}
			else if("a1033".equalsIgnoreCase(action) && "s2240".equalsIgnoreCase(subAction)){
				POSConfigService svc = new POSConfigService(context);
				ArrayList<RestaurantAreaData> list = svc.getAllRestAreas();
				String jsonAreaList = new Gson().toJson(list, new TypeToken<ArrayList<RestaurantAreaData>>(){}.getType());
				jsonResponse.setStatus("Y");
				jsonResponse.addMapValues("jsonAreaList", jsonAreaList);
			}
			else if("a1034".equalsIgnoreCase(action) && "s2111".equalsIgnoreCase(subAction)){
				POSUserService svc = new POSUserService(context);
				ArrayList<WaiterData> list = svc.getAllWaiterList();
				String jsonWaiterList = new Gson().toJson(list, new TypeToken<ArrayList<WaiterData>>(){}.getType());
				jsonResponse.setStatus("Y");
				jsonResponse.addMapValues("jsonWaiterList", jsonWaiterList);
			}
			
			else if("a1034".equalsIgnoreCase(action) && "s2174".equalsIgnoreCase(subAction)){
				POSUserService svc = new POSUserService(context);
				ArrayList<OrderManagerData> list = svc.getAllOrderManagerList();
				String jsonOMList = new Gson().toJson(list, new TypeToken<ArrayList<OrderManagerData>>(){}.getType());
				jsonResponse.setStatus("Y");
				jsonResponse.addMapValues("jsonOMList", jsonOMList);
			}
			else if("a1040".equalsIgnoreCase(action) && "s1003".equalsIgnoreCase(subAction)){
				int waiterId = AppUtil.parseInt(parms.get("waiterId"));
				POSUserService svc = new POSUserService(context);
				boolean result = svc.logoutWaiter(waiterId);
				jsonResponse.setStatus(result ? "Y" : "N");
			}
			else if("a1040".equalsIgnoreCase(action) && "s2026".equalsIgnoreCase(subAction)){
				long lastSyncTime = AppUtil.parseLong(parms.get("lastSyncTime"));
				POSConfigService svc = new POSConfigService(context);
				Map<String,String> map = svc.getChangeMap(lastSyncTime);
				for(String key : map.keySet()){
					jsonResponse.addMapValues(key, map.get(key));
				}
			}
			else if("a1040".equalsIgnoreCase(action) && "s1018".equalsIgnoreCase(subAction)){
				int waiterId = AppUtil.parseInt(parms.get("waiterId"));
				POSConfigService svc = new POSConfigService(context);
				POSUserService.UserConfigResponse resData = svc.getTechnicalConfig4Waiter(waiterId);
				
				Gson gson = new Gson();
				
				jsonResponse.setStatus("Y");
				jsonResponse.addMapValues("waiterData", gson.toJson(resData.waiterData));
				jsonResponse.addMapValues("appConfigData", gson.toJson(resData.appConfigData));
				jsonResponse.addMapValues("deploymentData", gson.toJson(resData.deploymentData));
				
			}
			else if("a1034".equalsIgnoreCase(action) && "s4023".equalsIgnoreCase(subAction)){
				int appOrderId = AppUtil.parseInt(parms.get("appOrderId"));
				POSOrderService svc = new POSOrderService(context);
				int result = svc.getOrderItemCount(appOrderId);
				
				jsonResponse.setStatus("Y");
				jsonResponse.addMapValues("orderItemCount", String.valueOf(result));
			}
			else if("a1034".equalsIgnoreCase(action) && "s4024".equalsIgnoreCase(subAction)){
				int appOrderId = AppUtil.parseInt(parms.get("appOrderId"));
				POSOrderService svc = new POSOrderService(context);
				HashMap<Integer, Float> mapMenuQty = svc.getMenuQtyCountMap4Order(appOrderId);
				
				jsonResponse.setStatus("Y");
				jsonResponse.addMapValues("mapMenuQty", (new Gson()).toJson(mapMenuQty, new TypeToken<HashMap<Integer, Float>>(){}.getType()));
			}
			else if("a1020".equalsIgnoreCase(action) && "s2230".equalsIgnoreCase(subAction)){
				POSMenuService svc = new POSMenuService(context);
				ArrayList<CategoryGroupData> list = svc.getAllCategoryGroupList();
				String jsonCatGroupList = new Gson().toJson(list, new TypeToken<ArrayList<AliasData>>(){}.getType());
				jsonResponse.setStatus("Y");
				jsonResponse.addMapValues("jsonCatGroupList", jsonCatGroupList);
			}
			else if("a1033".equalsIgnoreCase(action) && "s4025".equalsIgnoreCase(subAction)){
				POSOrderService svc = new POSOrderService(context);
				
				Set<Integer> tableOrderMap = svc.getActiveTableOrderMap();
				
				String strOcupdTableIds = new Gson().toJson(tableOrderMap, new TypeToken<Set<Integer>>(){}.getType());
				
				jsonResponse.setStatus("Y");
				jsonResponse.addMapValues("jsonOccupaiedTableIds", strOcupdTableIds);
			}
			else if("a1082".equalsIgnoreCase(action) && "s2313".equalsIgnoreCase(subAction)){
				POSConfigService svc = new POSConfigService(context);
				ArrayList<SpecialInstruction4OrderData> list = svc.getSpecialInstructionList();
				String jsonListSpInstr4Order = new Gson().toJson(list, new TypeToken<ArrayList<SpecialInstruction4OrderData>>(){}.getType());
				jsonResponse.setStatus("Y");
				jsonResponse.addMapValues("jsonListSpInstr4Order", jsonListSpInstr4Order);
			}
			else if("a1030".equalsIgnoreCase(action) && "s2037".equalsIgnoreCase(subAction)){
				int appOrderId = AppUtil.parseInt(parms.get("appOrderId"));
				POSOrderService svc = new POSOrderService(context);
				LoyaltiPointResult loyaltiPointResult = svc.getRedeemableLoyaltyPoints4Order(appOrderId);
				
				jsonResponse.setStatus("Y");
				jsonResponse.addMapValues("loyaltiPointResult", (new Gson()).toJson(loyaltiPointResult));
			}
			else if("a1034".equalsIgnoreCase(action) && "s4027".equalsIgnoreCase(subAction)){
				int appOrderId = AppUtil.parseInt(parms.get("appOrderId"));
				int noOfPeople = AppUtil.parseInt(parms.get("noOfPeople"));
				float pricePerPerson = AppUtil.parseFloat(parms.get("pricePerPerson"));
				POSOrderService svc = new POSOrderService(context);
				int result = svc.updateNoOfPplAndPricPP(appOrderId, noOfPeople, pricePerPerson);
				jsonResponse.setStatus(result > 0 ? "Y" : "N");
				
				OrderData orderData = (new OrderService(context)).getOrderData4AppOrderId(appOrderId);
				jsonResponse.addMapValues("orderData", (new Gson()).toJson(orderData));
			}
			else if("a1034".equalsIgnoreCase(action) && "s4028".equalsIgnoreCase(subAction)){
				int appOrderId = AppUtil.parseInt(parms.get("appOrderId"));
				POSOrderService svc = new POSOrderService(context);
				
				ArrayList<OrderCommentData> list = svc.getOrderNoteList4Order(appOrderId);
				String orderNoteList =  new Gson().toJson(list, new TypeToken<ArrayList<OrderCommentData>>(){}.getType());
				jsonResponse.setStatus("Y");
				jsonResponse.addMapValues("ordNoteList", orderNoteList);
			}
			else if("a1034".equalsIgnoreCase(action) && "s4029".equalsIgnoreCase(subAction)){
				Gson gson = new Gson();
				OrderCommentData orderComment = gson.fromJson(parms.get("orderCommentData"), OrderCommentData.class);
				POSOrderService svc = new POSOrderService(context);
				int appCommentId = svc.addNewOrderNote(orderComment);
				jsonResponse.setStatus(appCommentId > 0 ? "Y" : "N");
				jsonResponse.addMapValues("appCommentId", String.valueOf(appCommentId));
			}
			else if("a1034".equalsIgnoreCase(action) && "s4030".equalsIgnoreCase(subAction)){
				int appCommentId = AppUtil.parseInt(parms.get("appCommentId"));
				String orderNote = parms.get("orderNote");
				POSOrderService svc = new POSOrderService(context);
				int result = svc.updateOrderNote(appCommentId, orderNote);
				jsonResponse.setStatus(result > 0 ? "Y" : "N");
			}
			else if("a1034".equalsIgnoreCase(action) && "s4031".equalsIgnoreCase(subAction)){
				int appCommentId = AppUtil.parseInt(parms.get("appCommentId"));
				POSOrderService svc = new POSOrderService(context);
				int result = svc.deleteOrderNote(appCommentId);
				jsonResponse.setStatus(result > 0 ? "Y" : "N");
			}else if("a1034".equalsIgnoreCase(action) && "s4032".equalsIgnoreCase(subAction)){
				POSOrderService svc = new POSOrderService(context);
				ArrayList<OrderData> list = svc.getOrderList4SummaryReport();
				String strJsonOrderList = new Gson().toJson(list, new TypeToken<ArrayList<OrderData>>(){}.getType());
				jsonResponse.setStatus("Y");
				jsonResponse.addMapValues("strJsonOrderList", strJsonOrderList);
			}
			else if("a1082".equalsIgnoreCase(action) && "s2338".equalsIgnoreCase(subAction)){
				POSConfigService svc = new POSConfigService(context);
				ArrayList<KeyValueRefData> list = svc.getAllKeyValueRefData();
				String listKVRData = new Gson().toJson(list, new TypeToken<ArrayList<KeyValueRefData>>(){}.getType());
				jsonResponse.setStatus("Y");
				jsonResponse.addMapValues("listKVRData", listKVRData);
			}
			else if("a1034".equalsIgnoreCase(action) && "s4033".equalsIgnoreCase(subAction)){
				int appOrderDetailId = AppUtil.parseInt(parms.get("appOrderDetailId"));
				POSOrderService svc = new POSOrderService(context);
				int result = svc.markOrderDetailAsPrinted(appOrderDetailId);
				jsonResponse.setStatus(result > 0 ? "Y" : "N");
			}
			else if("a1034".equalsIgnoreCase(action) && "s4034".equalsIgnoreCase(subAction)){
				int appOrderId = AppUtil.parseInt(parms.get("appOrderId"));
				
				String message = new OrderService(context).getOrderSMSFromServer(appOrderId);
				jsonResponse.addMapValues("message", message);
				jsonResponse.setStatus("Y");
			}
			
			else if("a1034".equalsIgnoreCase(action) && "s4035".equalsIgnoreCase(subAction)){
				int appOrderId = AppUtil.parseInt(parms.get("appOrderId"));
				String sendToPhNo = parms.get("sendToPhNo");
				
				jsonResponse.setStatus(new OrderService(context).sendOrderSMSManually_sync(appOrderId, sendToPhNo));
			}
			else if("a1040".equalsIgnoreCase(action) && "s4036".equalsIgnoreCase(subAction)){
				int waiterId = AppUtil.parseInt(parms.get("waiterId"));
				String actStatus = parms.get("actStatus");
				
				(new POSUserService(context)).updateWaiterLoginStatus(actStatus, waiterId);
				jsonResponse.setStatus("Y");
			}else if("a1034".equalsIgnoreCase(action) && "s2205".equalsIgnoreCase(subAction)){
				Gson gson = new Gson();
				WaiterData waiterData = gson.fromJson(parms.get("waiterData"), WaiterData.class);
				boolean fromUI = "Y".equalsIgnoreCase(parms.get("fromUI"));
				boolean result = new WaiterService(context).createOrUpdateWaiter_sync(waiterData, fromUI, true);
				jsonResponse.addMapValues("waiterData", gson.toJson(waiterData));
				jsonResponse.setStatus(result ? "Y" : "N");
			}else if("a1034".equalsIgnoreCase(action) && "s2210".equalsIgnoreCase(subAction)){
				int waiterId = AppUtil.parseInt(parms.get("waiterId"));
				
				boolean result = new WaiterService(context).deleteWaiter(waiterId);
				jsonResponse.setStatus(result ? "Y" : "N");
			}else if("a1040".equalsIgnoreCase(action) && "s6001".equalsIgnoreCase(subAction)){
				int waiterId = AppUtil.parseInt(parms.get("waiterId"));
				String loginKey = parms.get("loginKey");
				
				String connectCode = new POSUserService(context).generateConnectCode(waiterId, loginKey);
				
				jsonResponse.addMapValues("code", connectCode);
				jsonResponse.setStatus(AppUtil.isNotBlank(loginKey) ? "Y" : "N");
			}else if("a1040".equalsIgnoreCase(action) && "s6000".equalsIgnoreCase(subAction)){
				String connectCode = parms.get("connectCode");
				
				String loginKey = new POSUserService(context).authenticateConnectWithCode(connectCode);
				jsonResponse.addMapValues("loginKey", loginKey);
				jsonResponse.setStatus(AppUtil.isNotBlank(loginKey) ? "Y" : "N");
			}else if("a1040".equalsIgnoreCase(action) && "s6002".equalsIgnoreCase(subAction)){
				int waiterId = AppUtil.parseInt(parms.get("waiterId"));
				String serialNo = parms.get("serialNo");
				
				boolean result = new POSUserService(context).updateCSReaderSerialNo4Waiter(waiterId, serialNo);
				jsonResponse.setStatus(result ? "Y" : "N");
			}else if("a1034".equalsIgnoreCase(action) && "s6003".equalsIgnoreCase(subAction)){
				int orderId = AppUtil.parseInt(parms.get("appOrderId"));
				float gratuityAmount = AppUtil.parseFloat(parms.get("gratuityAmount"));
				 
				POSOrderService svr = new POSOrderService(context);
				svr.updateGratuityAmountManually(orderId, gratuityAmount);

				OrderData orderData = new OrderService(context).getOrderData4AppOrderId(orderId);
				jsonResponse.addMapValues("orderData", (new Gson()).toJson(orderData));
				
				jsonResponse.setStatus("Y");
				
			}else if("a1034".equalsIgnoreCase(action) && "s2588".equalsIgnoreCase(subAction)){
				int orderId = AppUtil.parseInt(parms.get("appOrderId"));
				OrderData orderData = new OrderService(context).getOrderData4AppOrderId(orderId);
				
				// This needs the order to exist; if the order is missing, the next line fails and
				// the error is reported in the response.
				long currTime = DateUtil.getCurrentUpcomingExpDelTime(context, orderData.getDeliveryType());
				if(orderData.getExpDeliveryTime() > currTime){
					new GenericInstructionService(context).createInstruction4KitchenPrint4CarryOut(orderData);
				}
				
				jsonResponse.setStatus("Y");
				
			}
		}catch(Throwable e){
			jsonResponse.setError(e.getMessage());
			AppLoggingUtility.logError(context, CLASS_ID + Log.getStackTraceString(e));
		}
		// The response object is returned on both the success and the failure path, so callers
		// read the error field rather than catching exceptions.
		return jsonResponse;
    
	}
}
