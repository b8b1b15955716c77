/*
 * Runs the POS server's order workflow on the device: it creates orders, adds, merges, updates and
 * cancels line items and their options, applies adhoc discounts, coupons, tips and loyalty points,
 * records payments, closes or cancels orders, prints receipts, and keeps customer contact,
 * delivery address, table history and order notes up to date. The mutating methods mostly follow
 * one pattern: load the order through OrderService and check it with validateOrderIsOpen, write
 * through the DatabaseManager handlers, recalculate totals, re-check discounts with
 * recalculateDiscountsOnOrderUpdate, raise the order's sync flag, then start the order sync
 * service or notify the client socket service. The instance holds only the Android context and the
 * retry counter used by the close-order timer. Printing is static and runs startPrint,
 * printReceipt, proceedToPrint, then printData.
 */
package com.elvania.pos.server.service;

import android.content.Context;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.exception.ValidationException;
import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.common.util.FeatureUtil;
import com.elvania.common.util.POSAppConfigsUtil;
import com.elvania.common.util.POSOrderConfigUtil;
import com.elvania.pos.client.and.service.ClientSocketMsgProcessor;
import com.elvania.pos.client.ui.PrintReceiptPosTask;
import com.elvania.pos.common.and.PosServiceManager;
import com.elvania.pos.common.db.DatabaseManager;
import com.elvania.pos.common.db.OrderCommentDBHandler;
import com.elvania.pos.common.db.OrderDBHandler;
import com.elvania.pos.common.db.OrderDetailDBHandler;
import com.elvania.pos.common.db.OrderDetailOptionDBHandler;
import com.elvania.pos.common.db.PartialPaymentDBHandler;
import com.elvania.pos.common.service.AppService;
import com.elvania.pos.common.service.CouponService;
import com.elvania.pos.common.service.DelAddressService;
import com.elvania.pos.common.service.DeviceAuditService;
import com.elvania.pos.common.service.GiftCardService;
import com.elvania.pos.common.service.InventoryService;
import com.elvania.pos.common.service.KeyValueRefService;
import com.elvania.pos.common.service.MenuItemOptionService;
import com.elvania.pos.common.service.MenuItemService;
import com.elvania.pos.common.service.OrderDetailService;
import com.elvania.pos.common.service.OrderService;
import com.elvania.pos.common.service.PartialPaymentService;
import com.elvania.pos.common.service.PrinterService;
import com.elvania.pos.common.util.DateUtil;
import com.elvania.pos.common.util.OrderSplitUtil;
import com.elvania.pos.common.util.PrinterMonitorUtil;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.Add2OrderResponse;
import com.elvania.pos.common.vo.CouponData;
import com.elvania.pos.common.vo.DelAddressData;
import com.elvania.pos.common.vo.KeyValueRefData;
import com.elvania.pos.common.vo.LoyaltiPointResult;
import com.elvania.pos.common.vo.LoyaltiPointSetupData;
import com.elvania.pos.common.vo.MenuItemData;
import com.elvania.pos.common.vo.MenuItemOptionData;
import com.elvania.pos.common.vo.OrderCommentData;
import com.elvania.pos.common.vo.OrderData;
import com.elvania.pos.common.vo.OrderDetailData;
import com.elvania.pos.common.vo.OrderDetailOptionData;
import com.elvania.pos.common.vo.OrderResponse;
import com.elvania.pos.common.vo.OrderSplitData;
import com.elvania.pos.common.vo.PartialPaymentData;
import com.elvania.pos.common.vo.PrintReqResponse;
import com.elvania.pos.common.vo.PrinterData;
import com.elvania.pos.common.vo.TableHistoryData;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class POSOrderService {
	/**
	 * Prefix put in front of error log text written by this class.
	 */
	private static final String CLASS_ID = "POSOrderService: ";
	/**
	 * Delay before the first run of the close-order timer and the period between its later runs,
	 * in milliseconds.
	 */
	long HANDLER_DELAY_IN_Millisecond=2000;
	/**
	 * Upper bound, in milliseconds, on how long the close-order timer waits for a running sync
	 * service to stop; the timer compares currentRetryTimeInMills against it.
	 */
	long RETRY_DURATION_START_SYNC_SERVICE=50000;
	/**
	 * Waiting time counted so far by the close-order timer; each timer run adds
	 * HANDLER_DELAY_IN_Millisecond. It belongs to this service object, not to one timer task.
	 */
	long currentRetryTimeInMills = 0;

	/**
	 * Android context passed on to every service, handler and utility this class creates.
	 */
	Context context;
	
	public POSOrderService (Context context){
		this.context = context;
	}
	
	/**
	 * Throws when the order is closed ("OD") or cancelled ("OCL" or "CDS"); any other status
	 * passes. When orderData is null the order is loaded by appOrderId first, so callers that only
	 * hold an id pass null. The message prefix matches the prefix used by the other validation
	 * errors in this file.
	 */
	private void validateOrderIsOpen(OrderData orderData, int appOrderId) throws ApplicationException {
		if (orderData == null)
			orderData = new OrderService(context).getOrderData4AppOrderId(appOrderId);

		if ("OD".equalsIgnoreCase(orderData.getOrderStatus())) {
			throw new ApplicationException("APP_EXCEP_VAL01  Order is already closed. You can not proceed.");
			
		} else if ("OCL".equalsIgnoreCase(orderData.getOrderStatus()) ||
				"CDS".equalsIgnoreCase(orderData.getOrderStatus())) {
			throw new ApplicationException("APP_EXCEP_VAL01  Order is cancelled. You can not proceed.");
		}		
	}	
	
	public static OrderData createOrder(OrderData orderData, Context context){
		
		// The display id counter is reset before a new id is generated, so generateDisplayOrderId
		// sees the current state.
		new OrderService(context).resetDisplayOrderId();
		int appOrderId =0;
		// The display id depends on whether the order type is "C", whether the estimate flag is
		// "Y", and on the expected delivery time, so orders of different kinds or dates can draw
		// from different sequences.
		int displayOrderId = DisplayOrderIdGenerator.getInstance().generateDisplayOrderId(context,
				"C".equalsIgnoreCase(orderData.getOrderType()),
				"Y".equalsIgnoreCase(orderData.getEstimateOrderFlag()),
				orderData.getExpDeliveryTime());

		orderData.setDisplayOrderId(displayOrderId);
		// The insert returns the local app order id, which is written back into the same OrderData
		// instance the caller passed in and then returned.
		appOrderId = DatabaseManager.getInstance(context).getOrderDBHandler().createOrderRecord(orderData, true);

		DeviceAuditService deviceAuditService = new DeviceAuditService(context);
		deviceAuditService.createDeviceAuditEntry("New Order Created: " + displayOrderId + 
			", AppOrderID="+appOrderId, "Z", 0, "J");
		orderData.setAppOrderId(appOrderId);
		
		return orderData;
	}
	
	/**
	 * Returns the open or the closed order list. For the open list (isClosedOrderList false) it
	 * reads today's active orders filtered by status and type, then adds delivery address text,
	 * paid amount, the kitchen-pending flag and the first item text to each. For the closed list
	 * it first runs old-order cleanup and returns the handler's list without enrichment.
	 * isQuickBillView is not read here.
	 */
	public ArrayList<OrderData> getPOSOrderList(String orderStatus, boolean isClosedOrderList, boolean isQuickBillView, String orderType){
		ArrayList<OrderData> orders = null;
		if (!isClosedOrderList){
			OrderDBHandler orderDBHandler = DatabaseManager.getInstance(context).getOrderDBHandler();
			// The config for showing printed orders among closed orders is passed on, so it
			// decides whether printed orders still show up in the active list.
			boolean isShowPrintedOrder = POSAppConfigsUtil.isShowPrintedOrderInClosedOrder(context);
			orders = orderDBHandler.getPOSActiveOrderList(DateUtil.getTodaysStartTime(context), orderStatus, orderType, isShowPrintedOrder);

			//Get Delivery address and Payments if available.
			DelAddressService addressService  = new DelAddressService(context);
			// For catering orders ("C") gift card payments are left out of the payment list read
			// below; for other types they are included.
			boolean isCateringOrder="C".equalsIgnoreCase(orderType);
			for (OrderData orderData: orders){
				if (orderData.getAppDeliveryAddressId() > 0) {
					DelAddressData addressData = addressService.getAddressDataByAppId(orderData.getAppDeliveryAddressId());
					if (addressData != null) {
						orderData.setDeliveryAddressDesc(addressData.getAddressDesc());
						orderData.setDeliveryAddress4MapNavigation(addressData.getAdddress4MapNavigation());
					}
				}

				// The paid amount is the sum of the payment amounts, e.g. payments of 10.00 and
				// 5.50 give 15.50, and the status becomes "I". Orders without payments keep the
				// status and paid amount the handler loaded.
				ArrayList<PartialPaymentData> pmtList = getPartialPaymentList (orderData.getAppOrderId(), !isCateringOrder);

				if (pmtList!=null && pmtList.size()>0) {
					orderData.setPaymentStatus("I");

					float amountPaid = 0;
					for (PartialPaymentData data: pmtList)
						amountPaid += data.getAmount();
					
					orderData.setTotalAmountPaid(amountPaid);
				}
				
				orderData.setKitchenPrintPending(DatabaseManager.getInstance(context).getOrderDetailDBHandler().isNotPrintedItemsExists(orderData.getAppOrderId()));
				
				// The first item text is skipped when the requested status is "D".
				if (!"D".equalsIgnoreCase(orderStatus)){
					orderData.setFirstOrderItemDesc(DatabaseManager.getInstance(context).getOrderDetailDBHandler().getFirstOrderItemDesc(orderData.getAppOrderId()));
				}
			}

		} else {
			new OrderService(context).cleanUpOldOrders("Close Order Screen");
			OrderDBHandler orderDBHandler = DatabaseManager.getInstance(context).getOrderDBHandler();
			orders = orderDBHandler.getClosedOrderList();

		}
		return orders;
	}

	/**
	 * Builds today's order rows for the summary report. Each order gets a map from payment source
	 * to amount, a paid total, a settlement label, a status filter code and the totals of its
	 * cancelled items. Old orders are cleaned up before the list is read.
	 */
	public ArrayList<OrderData> getOrderList4SummaryReport(){

		new OrderService(context).cleanUpOldOrders("Order Summary Screen");
		OrderDBHandler orderDBHandler = DatabaseManager.getInstance(context).getOrderDBHandler();
		ArrayList<OrderData> listOrderData = orderDBHandler.getOrderList4Summary(DateUtil.getTodaysEndTime(context));

		KeyValueRefService keyValueRefService = new KeyValueRefService(context);
		ArrayList<KeyValueRefData> paymentSources = keyValueRefService.getPaymentSourceList();

		ArrayList<KeyValueRefData> mPaySources = keyValueRefService.getMPaySources();

		// Template map with one zero entry per payment source. Source "MP" is split into one key
		// per MPay source, e.g. sources CS, MP and PO with MPay sources X and Y give keys CS,
		// MP_X, MP_Y and PO, each 0.
		HashMap<String, Float> mPaySourceMap = new HashMap<String, Float>();

		for (KeyValueRefData data: paymentSources){
			if ("MP".equalsIgnoreCase(data.getValue())) {
				
				float defaultAmt = 0f;
				for (KeyValueRefData mPaymSource: mPaySources) {
					mPaySourceMap.put(data.getValue() + "_" +mPaymSource.getValue(), defaultAmt);
				}
			} else {
				mPaySourceMap.put(data.getValue(), 0f);
			}
		}

		OrderDetailService orderDetailService = new OrderDetailService(context);

		for(OrderData orderData : listOrderData){

			// Each order gets its own shallow copy of the template, so amounts added for one order
			// do not leak into the next.
			HashMap<String, Float> pmtMapNew = (HashMap<String, Float>) mPaySourceMap.clone();

			// Prepaid POS orders are counted under PO
			if (!orderData.isExternalOrder() && orderData.getOrderObjId()<=0
					&& ("D".equalsIgnoreCase(orderData.getPaymentStatus())
							|| orderData.getTotalBill() <= 0)){
				if (pmtMapNew.containsKey("PO")) {
					float paymentTotal = pmtMapNew.get("PO");
					paymentTotal += orderData.getTotalBill();
					pmtMapNew.put("PO",paymentTotal);
				}
			}

			ArrayList<PartialPaymentData> pmtList = getPartialPaymentList (orderData.getAppOrderId(), true);
			float amtPaid=0f;
			String settlementStatus ="";


			// Payments are summed per settlement method, with "MP" payments keyed by method and
			// tag as in the template; a method missing from the template gets a new key. Each
			// amount is also added to the order's paid total, on top of any value it already held.
			for (PartialPaymentData pm:pmtList) {

				String pmtMethod = pm.getPaymentSettlement();
				if ("MP".equalsIgnoreCase(pmtMethod)) {
					pmtMethod = pm.getPaymentSettlement()+"_"+pm.getTag();
				}
				float amt =pm.getAmount();

				if (pmtMapNew.containsKey(pmtMethod)) {
					amtPaid = pmtMapNew.get(pmtMethod);
				}else{
					amtPaid = 0f;
				}
				pmtMapNew.put(pmtMethod, amtPaid + amt);
				orderData.setTotalAmountPaid(orderData.getTotalAmountPaid() + amt);

				//Find OrderLevel SettlementStatus
				if ("CS".equalsIgnoreCase(pm.getPaymentSettlement())
					&& !"A".equalsIgnoreCase(settlementStatus)) {
					settlementStatus = pm.getSettlementStatus();
				}
			}


			// Add External Order for Summary Report
			if (orderData.isExternalOrder() && !AppUtil.isBlankCheckNullStr(orderData.getOrderSource())){
				pmtMapNew.put(orderData.getOrderSource(), orderData.getTotalBill());
			}


			// Settlement label: "A" shows Unsettled, "C" Settled, anything else, including no CS
			// payment, shows "-".
			if ("A".equalsIgnoreCase(settlementStatus)) {
				orderData.setPmtSettlementStatusDisp("Unsettled");
			}else if ("C".equalsIgnoreCase(settlementStatus)) {
				orderData.setPmtSettlementStatusDisp("Settled");
			}else{
				orderData.setPmtSettlementStatusDisp("-");
			}
			orderData.setMapPayments(pmtMapNew);

			// Status filter codes: pending payment "Y" gives "PP"; a closed "OD" order gives "PD",
			// or "CT" when its tip is 0 or less; "OCL" gives "OC"; a "CDS" order gets no filter
			// here; other statuses give "OG".
			if ("Y".equalsIgnoreCase(orderData.getPaymentPendingFlag())){
				orderData.setOrderStatusFilter("PP");
			} else
			if ("OD".equalsIgnoreCase(orderData.getOrderStatus())){

				orderData.setOrderStatusFilter("PD"); //Paid
				if (orderData.getTipAmount() <= 0 ) {
					orderData.setOrderStatusFilter("CT");
				}

			} else
			if ("OCL".equalsIgnoreCase(orderData.getOrderStatus())
					|| "CDS".equalsIgnoreCase(orderData.getOrderStatus())
					|| "OD".equalsIgnoreCase(orderData.getOrderStatus())
					|| "Y".equalsIgnoreCase(orderData.getPaymentPendingFlag())){

				if("OCL".equalsIgnoreCase(orderData.getOrderStatus())) {
					orderData.setOrderStatusFilter("OC");
				}

			} else{
				orderData.setOrderStatusFilter("OG"); //Pending (new order or partial pmt)
			}

			// The cancelled items result is read as a string array: index 0 is the cancelled
			// total, index 1 the cancelled count.
			String[] cancelledTotalCountArr = orderDetailService.getCancelledItemsTotalAndCount(orderData.getAppOrderId());
			orderData.setCancelledItemsTotalAmt(AppUtil.getFloatValAtIndex(cancelledTotalCountArr, 0));
			orderData.setCancelledItemsCount(AppUtil.getIntValAtIndex(cancelledTotalCountArr, 1));

		}
		return listOrderData;
	}

	/**
	 * Today's open orders straight from the order handler, without the enrichment that
	 * getPOSOrderList adds.
	 */
	public ArrayList<OrderData> getAllOpenOrderList(){
		ArrayList<OrderData> orders = null;
		OrderDBHandler orderDBHandler = DatabaseManager.getInstance(context).getOrderDBHandler();
		orders = orderDBHandler.getAllOpenOrderList(DateUtil.getTodaysStartTime(context));
		return orders;
	}

	/**
	 * Adds one menu item to an order's cart and returns the order, the new or changed line item
	 * and whether the add went through. A gift card number is validated first unless the menu was
	 * not validated already. An existing line for the same gift card is updated in place; in
	 * quick-add mode a matching recent line gets its quantity raised; otherwise a new line with
	 * its options is inserted. Totals and discounts are then recalculated and the change is
	 * flagged for sync.
	 */
	public Add2OrderResponse addItemToCart(int appOrderId, MenuItemData menuItemData, int menuQty, float price, String priceLabel, String extraInfo, HashMap<Integer, ArrayList<OrderDetailOptionData>> optionMap,
		String comments, String tags, String giftCardNo, String toGoFlag, String barcodeNo, String dataSourceType, float discountValue, String discountType, boolean isQuickAdd, boolean isMenuNotValidatedAlready) throws ApplicationException {

		Add2OrderResponse dataToReturn = new Add2OrderResponse();
		if (!isMenuNotValidatedAlready && AppUtil.isNotBlank(giftCardNo) ) {
			dataToReturn.setGiftcardNo(giftCardNo);
			// The validation result is read as an array: a non-blank message at index 0 stops the
			// add, and "Y" at index 1 asks the caller to show the gift card reset alert. The
			// response returns with add-to-cart false and no database change.
			String[] gcValidationStatus = new GiftCardService(context).validateGiftcard4Add2Order(giftCardNo, price, appOrderId);
			if (AppUtil.isNotBlank(AppUtil.getValAtIndex(gcValidationStatus, 0))){
				dataToReturn.setGiftCardValMsg(AppUtil.getValAtIndex(gcValidationStatus, 0));
				dataToReturn.setShowGiftCardResetAlert("Y".equalsIgnoreCase(AppUtil.getValAtIndex(gcValidationStatus, 1)));
				dataToReturn.setAddToCartDone(false);
				return dataToReturn;
			}
		}

		OrderService orderService = new OrderService(context);
		OrderData orderData = orderService.getOrderData4AppOrderId(appOrderId);
		// Throws before anything is written if the order is closed or cancelled.
		validateOrderIsOpen(orderData, orderData.getAppOrderId());

		// Buffet catering orders ("Y") store items with quantity 0 and price 0, whatever the
		// caller sent.
		if ("Y".equalsIgnoreCase(orderData.getCateringBuffetOrderFlag())){
			menuQty=0;
			price =0;
		}
		
		OrderDetailDBHandler orderDetailDBHandler = DatabaseManager.getInstance(context).getOrderDetailDBHandler();
		OrderDetailData orderDetailData = new OrderDetailData();
		orderDetailData.setOrderId(orderData.getAppOrderId());
		orderDetailData.setMenuId(menuItemData.getMenuId());
		orderDetailData.setMenuQuantity(menuQty);
		orderDetailData.setOrderId(appOrderId);
		orderDetailData.setPrice(price);
		orderDetailData.setPriceLabel(priceLabel);
		orderDetailData.setOrderNotes(comments);
		orderDetailData.setOrderTags(tags);
		// New lines start as "NP" with the server sync flag "Y" and the kitchen print flags "N",
		// so the sync and kitchen print paths pick them up.
		orderDetailData.setOrderDetailStatus("NP");
		orderDetailData.setServerSyncStatus("Y");
		orderDetailData.setSyncFlagKitchenReceiptPrintStatus("N");
		orderDetailData.setKitchenPrintStatus("N");

		// The line is tagged with the person and user type currently logged in; quick-add matching
		// below looks for the last item added by that same person and type.
		orderDetailData.setOrdDetailObjectId(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId());
		orderDetailData.setOrdDetailObjectType(RestoAppCache.getAppConfig(context).getUserType());
		orderDetailData.setGiftCardNo(giftCardNo);
		orderDetailData.setToGoOrderFlag(toGoFlag);
		orderDetailData.setBarcode(barcodeNo);
		orderDetailData.setDiscountValue(discountValue);
		orderDetailData.setDiscountType(discountType);

		orderDetailData.setItemName(menuItemData.getShortDesc());
		orderDetailData.setCategoryName(menuItemData.getCategoryShortDesc());
		orderDetailData.setMenuUsageType(menuItemData.getCategoryUsageType());
		orderDetailData.setActualValue(menuItemData.getActualValue());

		orderDetailData.setOrderId(orderData.getAppOrderId());
		// When the order already holds a line for this gift card number, that line is updated
		// instead of adding a second one. updateOrderDetail revalidates the order, recalculates
		// totals and discounts and raises the sync flag, so this branch returns early without
		// repeating those steps or notifying the client socket.
		if (!AppUtil.isBlankCheckNullStr(orderDetailData.getGiftCardNo())) {
			OrderDetailDBHandler orderDetailDbHandler = DatabaseManager.getInstance(context).getOrderDetailDBHandler();
			OrderDetailData orderDetailDataUpdate = orderDetailDbHandler.getOrderDetailData4GiftCard(orderData.getAppOrderId(), orderDetailData.getGiftCardNo());
			if (orderDetailDataUpdate != null) {
				// update only values for GiftCard order Details
				orderDetailDataUpdate.setPrice(orderDetailData.getPrice());
				orderDetailDataUpdate.setMenuId(orderDetailData.getMenuId());
				orderDetailDataUpdate.setOrderNotes(orderDetailData.getOrderNotes());
				orderDetailDataUpdate.setMenuQuantity(orderDetailData.getMenuQuantity());
				orderDetailDataUpdate.setOrderTags(orderDetailData.getOrderTags());
				orderDetailDataUpdate.setOrderDetailStatus("NP");
				orderDetailDataUpdate.setServerSyncStatus("Y");
				updateOrderDetail(orderDetailDataUpdate, optionMap, dataSourceType);
				dataToReturn.setOrderData(orderData);
				dataToReturn.setOrderDetailData(orderDetailDataUpdate);
				return dataToReturn;
			}
		}

		//Update Print Part Id
		orderDetailData.setGlobalODUniqueId(new Date().getTime());
		// New items go into the order part one above the highest part the handler reports as
		// printed, e.g. parts 1 and 2 already printed put this item in part 3.
		orderDetailData.setOrderPart(orderDetailDBHandler.getMaxPrintedOrderPart(orderData.getAppOrderId()) +1);

		if (isQuickAdd) {

			// A quick add merges into the last item added by the same person when it has the same
			// menu id, is at most 2 minutes old, and has the same price label, notes and tags
			// (case-insensitive, with getStringValue applied to both sides) and matching options.
			// Each check runs only if the previous one passed.
			OrderDetailData orderDetailData_Last = orderDetailDBHandler.getLastAddedItem4QuickAdd(orderDetailData.getOrderId(), orderDetailData.getOrdDetailObjectId(), orderDetailData.getOrdDetailObjectType());
			if (orderDetailData_Last != null &&
				orderDetailData_Last.getMenuId() == orderDetailData.getMenuId() &&
				DateUtil.getDiffInMin(orderDetailData.getCreatedTime(), orderDetailData_Last.getCreatedTime()) <= 2) {

				// further validate for the instructions and options
				boolean isValidate =false;

				isValidate = AndroidAppUtil.getStringValue(orderDetailData.getPriceLabel()).equalsIgnoreCase(
						AndroidAppUtil.getStringValue(orderDetailData_Last.getPriceLabel()));

				if (isValidate) {
					isValidate = AndroidAppUtil.getStringValue(orderDetailData.getOrderNotes()).equalsIgnoreCase(
							AndroidAppUtil.getStringValue(orderDetailData_Last.getOrderNotes()));
				}

				if (isValidate) {
					isValidate = AndroidAppUtil.getStringValue(orderDetailData.getOrderTags()).equalsIgnoreCase(
							AndroidAppUtil.getStringValue(orderDetailData_Last.getOrderTags()));
				}

				if (isValidate) {
					isValidate = compareMenuOptions(orderDetailData, orderDetailData_Last);
				}

				// On a full match only the quantity of the existing row changes, e.g. 2 plus 1
				// gives 3; no new row and no new options are written.
				if (isValidate) {
					//Update Qty of existing record.
					orderDetailDBHandler.updateMenuQty(orderDetailData_Last.getAppOrderDetailId(),
							orderDetailData_Last.getMenuQuantity() + orderDetailData.getMenuQuantity());
				} else {
					// Item name, category, usage type and actual value are reread from
					// MenuItemService before the insert, replacing the values taken from the
					// passed menuItemData.
					MenuItemService menuItemService = new MenuItemService(context);
					MenuItemData data = menuItemService.getMenuItemData(orderDetailData.getMenuId());
					orderDetailData.setItemName(data.getShortDesc());
					orderDetailData.setCategoryName(data.getCategoryShortDesc());
					orderDetailData.setMenuUsageType(data.getCategoryUsageType());
					orderDetailData.setActualValue(data.getActualValue());
					int appOrderDetailId = orderDetailDBHandler.createOrderDetailRecord(orderDetailData);
					orderDetailData.setAppOrderDetailId(appOrderDetailId);
					createMenuOptions(optionMap, appOrderDetailId, true, orderDetailData);
				}



			} else {
				MenuItemService menuItemService = new MenuItemService(context);
				MenuItemData data = menuItemService.getMenuItemData(orderDetailData.getMenuId());
				orderDetailData.setItemName(data.getShortDesc());
				orderDetailData.setCategoryName(data.getCategoryShortDesc());
				orderDetailData.setMenuUsageType(data.getCategoryUsageType());
				orderDetailData.setActualValue(data.getActualValue());
				int appOrderDetailId = orderDetailDBHandler.createOrderDetailRecord(orderDetailData);
				orderDetailData.setAppOrderDetailId(appOrderDetailId);
				createMenuOptions(optionMap, appOrderDetailId, true, orderDetailData);
			}
		}else{
			MenuItemService menuItemService = new MenuItemService(context);
			MenuItemData data = menuItemService.getMenuItemData(orderDetailData.getMenuId());
			orderDetailData.setItemName(data.getShortDesc());
			orderDetailData.setCategoryName(data.getCategoryShortDesc());
			orderDetailData.setMenuUsageType(data.getCategoryUsageType());
			orderDetailData.setActualValue(data.getActualValue());
			int appOrderDetailId = orderDetailDBHandler.createOrderDetailRecord(orderDetailData);
			orderDetailData.setAppOrderDetailId(appOrderDetailId);
			// isQuickAdd is false here, so when optionMap is null no default options are created.
			createMenuOptions(optionMap, appOrderDetailId, false, orderDetailData);
		}

		// The recalculated total is stored on the in-memory order so
		// recalculateDiscountsOnOrderUpdate checks discounts against the new amount.
		orderData.setTotalAmount(orderService.recalculateOrderTotals(orderData.getAppOrderId(),false));
		recalculateDiscountsOnOrderUpdate(orderData);

		// The sync flag records the data source type so the sync path knows where the change came
		// from.
		DatabaseManager.getInstance(context).getOrderDBHandler().setSyncFlagON(orderData.getAppOrderId(), dataSourceType);

		// Message "0003" goes to the client socket service, as in the other cart-changing methods
		// here.
		ClientSocketMsgProcessor.sendMsgToClientSocketService(context, "0003");

		dataToReturn.setOrderData(orderData);
		dataToReturn.setOrderDetailData(orderDetailData);
		dataToReturn.setAddToCartDone(true);

		return dataToReturn;

	}

	
	/**
	 * Same flow as addItemToCart for a line item the caller has already built, without gift card
	 * validation and without rereading a menu item first. Returns the app id of the new row, of
	 * the existing row whose quantity was raised, or of the updated gift card row.
	 */
	public int createOrderDetail(OrderDetailData orderDetailData, HashMap<Integer, ArrayList<OrderDetailOptionData>> optionMap,
								 boolean isQuickAdd, String dataSourceType) throws ApplicationException {
		
		OrderService orderService = new OrderService(context);
		OrderData orderData = orderService.getOrderData4AppOrderId(orderDetailData.getOrderId());
		validateOrderIsOpen(orderData, orderData.getAppOrderId());

		OrderDetailDBHandler orderDetailDBHandler = DatabaseManager.getInstance(context).getOrderDetailDBHandler();
		orderDetailData.setOrderId(orderData.getAppOrderId());

		// An existing line for the same gift card number is updated instead, and its id is
		// returned at once; updateOrderDetail handles totals, discounts and the sync flag.
		if (!AppUtil.isBlankCheckNullStr(orderDetailData.getGiftCardNo())) {
			OrderDetailDBHandler orderDetailDbHandler = DatabaseManager.getInstance(context).getOrderDetailDBHandler();
			OrderDetailData orderDetailDataUpdate = orderDetailDbHandler.getOrderDetailData4GiftCard(orderData.getAppOrderId(), orderDetailData.getGiftCardNo());
			if (orderDetailDataUpdate != null) {
				// update only values for GiftCard order Details
				orderDetailDataUpdate.setPrice(orderDetailData.getPrice());
				orderDetailDataUpdate.setMenuId(orderDetailData.getMenuId());
				orderDetailDataUpdate.setOrderNotes(orderDetailData.getOrderNotes());
				orderDetailDataUpdate.setMenuQuantity(orderDetailData.getMenuQuantity());
				orderDetailDataUpdate.setOrderTags(orderDetailData.getOrderTags());
				orderDetailDataUpdate.setOrderDetailStatus("NP");
				orderDetailDataUpdate.setServerSyncStatus("Y");
				updateOrderDetail(orderDetailDataUpdate, optionMap, dataSourceType);
				return orderDetailDataUpdate.getAppOrderDetailId();
			}
		}

		orderDetailData.setGlobalODUniqueId(new Date().getTime());
		orderDetailData.setOrderPart(orderDetailDBHandler.getMaxPrintedOrderPart(orderData.getAppOrderId()) +1);
		int appOrderDetailId=0;

		if (isQuickAdd) {

			OrderDetailData orderDetailData_Last = orderDetailDBHandler.getLastAddedItem4QuickAdd(orderDetailData.getOrderId(), orderDetailData.getOrdDetailObjectId(), orderDetailData.getOrdDetailObjectType());
			if (orderDetailData_Last != null &&
				orderDetailData_Last.getMenuId() == orderDetailData.getMenuId() &&
				DateUtil.getDiffInMin(orderDetailData.getCreatedTime(), orderDetailData_Last.getCreatedTime()) <= 2) {

					// it should also match options and notes
					boolean isValidate =false;

					isValidate = AndroidAppUtil.getStringValue(orderDetailData.getPriceLabel()).equalsIgnoreCase(
							AndroidAppUtil.getStringValue(orderDetailData_Last.getPriceLabel()));

					if (isValidate) {
						isValidate = AndroidAppUtil.getStringValue(orderDetailData.getOrderNotes()).equalsIgnoreCase(
								AndroidAppUtil.getStringValue(orderDetailData_Last.getOrderNotes()));
					}

					if (isValidate) {
						isValidate = AndroidAppUtil.getStringValue(orderDetailData.getOrderTags()).equalsIgnoreCase(
								AndroidAppUtil.getStringValue(orderDetailData_Last.getOrderTags()));
					}

					if (isValidate) {
						isValidate = compareMenuOptions(orderDetailData, orderDetailData_Last);
					}

					// The merge returns the existing row's id, so callers attach nothing to a row
					// that was not created.
					if (isValidate) {
						//Update Qty of existing record.
						orderDetailDBHandler.updateMenuQty(orderDetailData_Last.getAppOrderDetailId(),
								orderDetailData_Last.getMenuQuantity() + orderDetailData.getMenuQuantity());
						appOrderDetailId = orderDetailData_Last.getAppOrderDetailId();
					} else {
						MenuItemService menuItemService = new MenuItemService(context);
						MenuItemData data = menuItemService.getMenuItemData(orderDetailData.getMenuId());
						orderDetailData.setItemName(data.getShortDesc());
						orderDetailData.setCategoryName(data.getCategoryShortDesc());
						orderDetailData.setMenuUsageType(data.getCategoryUsageType());
						orderDetailData.setActualValue(data.getActualValue());
						appOrderDetailId = orderDetailDBHandler.createOrderDetailRecord(orderDetailData);
						orderDetailData.setAppOrderDetailId(appOrderDetailId);
						createMenuOptions(optionMap, appOrderDetailId, true, orderDetailData);
					}


			} else {
				MenuItemService menuItemService = new MenuItemService(context);
				MenuItemData data = menuItemService.getMenuItemData(orderDetailData.getMenuId());
				orderDetailData.setItemName(data.getShortDesc());
				orderDetailData.setCategoryName(data.getCategoryShortDesc());
				orderDetailData.setMenuUsageType(data.getCategoryUsageType());
				orderDetailData.setActualValue(data.getActualValue());
				appOrderDetailId = orderDetailDBHandler.createOrderDetailRecord(orderDetailData);
				orderDetailData.setAppOrderDetailId(appOrderDetailId);
				createMenuOptions(optionMap, appOrderDetailId, true, orderDetailData);
			}
		}else{
			MenuItemService menuItemService = new MenuItemService(context);
			MenuItemData data = menuItemService.getMenuItemData(orderDetailData.getMenuId());
			orderDetailData.setItemName(data.getShortDesc());
			orderDetailData.setCategoryName(data.getCategoryShortDesc());
			orderDetailData.setMenuUsageType(data.getCategoryUsageType());
			orderDetailData.setActualValue(data.getActualValue());
			appOrderDetailId = orderDetailDBHandler.createOrderDetailRecord(orderDetailData);
			orderDetailData.setAppOrderDetailId(appOrderDetailId);
			createMenuOptions(optionMap, appOrderDetailId, false, orderDetailData);
		}

		orderData.setTotalAmount(orderService.recalculateOrderTotals(orderData.getAppOrderId(),false));
		recalculateDiscountsOnOrderUpdate(orderData);

		OrderDBHandler orderDBHandler = DatabaseManager.getInstance(context).getOrderDBHandler();
		orderDBHandler.setSyncFlagON(orderData.getAppOrderId(), dataSourceType);

		ClientSocketMsgProcessor.sendMsgToClientSocketService(context, "0003");

		return appOrderDetailId;
	}

	/**
	 * An explicit option map wins and is inserted without deleting old options first. With no map,
	 * quick adds get the menu's default options and other adds get no options.
	 */
	private void createMenuOptions(HashMap<Integer, ArrayList<OrderDetailOptionData>> optionMap, int appOrderDetailId, boolean isQuickAdd, OrderDetailData orderDetailData) {
		if (optionMap!=null) {
			createOrderDetailOption(optionMap, appOrderDetailId, false);
		} else if (isQuickAdd) {
			//Use the menu's default options
			createOdOptions4QuickAdd(orderDetailData);
		}
	}


	/**
	 * Updates a saved line item and its options, then recalculates totals and discounts and raises
	 * the order's sync flag. It sends no client socket message, so callers that need one send it
	 * themselves.
	 */
	public int updateOrderDetail(OrderDetailData orderDetailData, HashMap<Integer, ArrayList<OrderDetailOptionData>> optionMap, String dataSourceType) 
			throws ApplicationException{

		OrderService orderService = new OrderService(context);
		OrderData orderData = orderService.getOrderData4AppOrderId(orderDetailData.getOrderId());
		validateOrderIsOpen(orderData, orderData.getAppOrderId());

		OrderDetailDBHandler orderDetailDBHandler = DatabaseManager.getInstance(context).getOrderDetailDBHandler(); 
		// The line item's own price is passed as the new price.
		orderDetailDBHandler.updateOrderDetail(orderDetailData, orderDetailData.getPrice());
		int orderDetailId = orderDetailData.getAppOrderDetailId();
		
		OrderDetailOptionDBHandler odOptionDBHandler = DatabaseManager.getInstance(context).getWaiterOrderDetailOptionDBHandler();
		// If the line already has options they are replaced through updateOrderDetailOptions;
		// otherwise the map is inserted as new options, with no delete since none exist.
		boolean isOrderDetailOptionsAvailable = odOptionDBHandler.isOrderDetailOptionsAvailable(orderDetailId);
		if (isOrderDetailOptionsAvailable){
			updateOrderDetailOptions(optionMap, orderDetailId);
		}else{
			createOrderDetailOption(optionMap, orderDetailId, isOrderDetailOptionsAvailable);
		}

		orderData.setTotalAmount(orderService.recalculateOrderTotals(orderData.getAppOrderId(),false));
		recalculateDiscountsOnOrderUpdate(orderData);
		
		OrderDBHandler orderDBHandler = DatabaseManager.getInstance(context).getOrderDBHandler();
		orderDBHandler.setSyncFlagON(orderDetailData.getOrderId(), dataSourceType);

		return orderDetailId;
	}

	/**
	 * Adds or updates a free-form special item. An app id of 0 or less means a new row in the next
	 * unprinted order part; a positive id updates the existing row. Both cases write an audit
	 * entry, recalculate totals and discounts, raise the sync flag and notify the client socket.
	 * Returns the handler's result: the new id on insert, its update result otherwise.
	 */
	public int addSpecialMenu(OrderDetailData orderDetailData) throws ApplicationException {

		OrderService orderService = new OrderService(context);
		OrderData orderData = orderService.getOrderData4AppOrderId(orderDetailData.getOrderId());
		validateOrderIsOpen(orderData, orderData.getAppOrderId());

		orderDetailData.setServerSyncStatus("Y");
		int ret=0;
		if (orderDetailData.getAppOrderDetailId() <= 0) {
			orderDetailData.setOrderPart(DatabaseManager.getInstance(context).getOrderDetailDBHandler().getMaxPrintedOrderPart(orderDetailData.getOrderId()) +1);
			ret = DatabaseManager.getInstance(context).getOrderDetailDBHandler().createOrderDetailRecord(orderDetailData);
			new DeviceAuditService(context).createDeviceAuditEntry("Order " + orderData.getDisplayOrderId() + ": Special Menu Added." +
					" Name:"+ orderDetailData.getPriceLabel() + ", OdLineId:" + orderDetailData.getOrderLineItemId(),
					"Z", orderData.getOrderId(), "P");
			
		} else {
			ret = DatabaseManager.getInstance(context).getOrderDetailDBHandler().updateOrderDetailForSpecialMenu(orderDetailData);
			new DeviceAuditService(context).createDeviceAuditEntry("Order " + orderData.getDisplayOrderId() + ": Special Menu Updated." +
					" Name:"+ orderDetailData.getPriceLabel(),
					"Z", orderData.getOrderId(), "P");
		}

		orderData.setTotalAmount(orderService.recalculateOrderTotals(orderData.getAppOrderId(),false));
		recalculateDiscountsOnOrderUpdate(orderData);

		OrderDBHandler orderDBHandler = DatabaseManager.getInstance(context).getOrderDBHandler();
		orderDBHandler.setSyncFlagON(orderDetailData.getOrderId());
		ClientSocketMsgProcessor.sendMsgToClientSocketService(context, "0003");
		return ret;
	}
	
	/**
	 * Loads an order with, on request, its option map, items grouped by category and payments. A
	 * missing order writes an order log and throws.
	 */
	public OrderResponse getOrderDetails4Order(int appOrderId, boolean skipOrderILIs, 
			boolean includeCancelledAlso, boolean loadPayments) throws ApplicationException{
	
		OrderResponse orderResponse = new OrderResponse();
		OrderService orderService = new OrderService(context);
		orderResponse.orderData = orderService.getOrderData4AppOrderId(appOrderId);
		if (orderResponse.orderData==null){
			DeviceAuditService deviceAuditService = new DeviceAuditService(context);
			deviceAuditService.createOrderLogs(0, "Invalid order found in order download request. AppOrderId: " + appOrderId,
					"P");
			throw new ApplicationException("APP_EXCEP_VAL01  Order not found. Please try again.");
		}
		
		if (!skipOrderILIs) {
			// The option map and category groups are skipped when skipOrderILIs is true, leaving
			// those response fields unset.
			orderResponse.ordDetailOptMap = DatabaseManager.getInstance(context).getWaiterOrderDetailOptionDBHandler().
					getOrderOptionMapByOrdDetail(appOrderId, "");
			
			OrderDetailService orderDetailService = new OrderDetailService(context);
			orderResponse.listCatGroups = orderDetailService.getOrderItemByCatGroups(orderResponse.orderData, 
					includeCancelledAlso, true, false);
		}

		if (loadPayments) {
			orderResponse.listPartialPmts = getPartialPaymentList(appOrderId, true);
		}

		// A "Y" POS-updated flag is reset to "N" once the order has been loaded here, so the next
		// load no longer reports the order as updated.
		if ("Y".equalsIgnoreCase(orderResponse.orderData.getIsPosOrderUpdated())) {
			DatabaseManager.getInstance(context).getOrderDBHandler().updatePosOrderStatus(appOrderId,
					"N");
		}
		return orderResponse;
	}

	/**
	 * Moves a line item to toState: "OC" cancels it, "OP" undoes a cancellation. Cancelling a gift
	 * card item that already has a server id goes through OrderDetailService and is refused if the
	 * card has payments. Other changes check gift card and inventory limits on undo, then change
	 * the status directly, recalculate, raise sync flags and write an audit entry. Returns true
	 * when the change was made; failures throw.
	 */
	public boolean cancelOrUndoOrderDetail(int appOrderDetailId, String toState, 
			String itemCancelReason) throws ApplicationException{

		OrderDetailService orderDetailService = new OrderDetailService(context);
		OrderDetailData orderDetailData = orderDetailService.getOrderDetailData_app(appOrderDetailId);

		OrderService orderService = new OrderService(context);
		OrderData orderData = orderService.getOrderData4AppOrderId(orderDetailData.getOrderId());
		validateOrderIsOpen(orderData, orderDetailData.getOrderId());

		boolean dataUpdated = false;
		//Restrict cancel for gift card order items if gift card is used.
		if ("OC".equalsIgnoreCase(toState) && orderDetailData.getOrderDetailId() > 0
				&& !AppUtil.isBlankCheckNullStr(orderDetailData.getGiftCardNo())) {
			ApplicationException appException = new ApplicationException("APP_EXCEP_VAL01  Order Detail couldn't cancel, because this Gift Card is used.");
			PartialPaymentDBHandler paymentDBHandler = DatabaseManager.getInstance(context).getPartialPaymentDBHandler();
			// Payments made with this gift card block the cancel, since the card has been used.
			ArrayList<PartialPaymentData> giftCardPmtList = paymentDBHandler.getPartialPmtList4GiftCard(orderDetailData.getGiftCardNo());
			if (giftCardPmtList != null && giftCardPmtList.size() > 0) 
				throw appException;
			else {
				dataUpdated = orderDetailService.cancelOrderDetail(orderDetailData.getOrderId(), orderDetailData);
				if (!dataUpdated)
					throw appException;

				// The order is reloaded after the cancel so discounts are re-checked against
				// totals that include the cancellation.
				orderData = orderService.getOrderData4AppOrderId(orderDetailData.getOrderId());
				recalculateDiscountsOnOrderUpdate(orderData);
			}

		} else {

			//If Undo and GC order item then dont let continue as this GC could be sold twice. allow only this GC is not added in other AppOrders
			if ("OP".equalsIgnoreCase(toState) && !AppUtil.isBlankCheckNullStr(orderDetailData.getGiftCardNo())) {
				OrderDetailDBHandler orderDetailDBHandler = DatabaseManager.getInstance(context).getOrderDetailDBHandler();
				ArrayList<OrderDetailData> giftCardODList = orderDetailDBHandler.getAllOrderDetailList4GiftCard(orderDetailData.getGiftCardNo());
				for (OrderDetailData giftCardODData: giftCardODList) {
					if (giftCardODData.getGiftCardNo().equalsIgnoreCase(orderDetailData.getGiftCardNo())) {
						throw new ApplicationException("APP_EXCEP_VAL01  This order detail cannot undo. This Gift card seems to be sold or added in other order cart. Please try with different Gift card.");
					}
				}
			}

			//If Undo and Product level Inventory is tracked then do not allow it if it is out of stock.
			if ("OP".equalsIgnoreCase(toState) && !AppUtil.isBlankCheckNullStr(orderDetailData.getBarcode())) {
				try {
					InventoryService inventoryService = new InventoryService(context);
					inventoryService.checkInventory4Item (orderDetailData.getBarcode());
				} catch(ValidationException ve) {
					throw new ApplicationException ("APP_EXCEP_VAL01  " + ve.getMessage());
				}
			}

			OrderDetailDBHandler orderDetailDBHandler = DatabaseManager.getInstance(context).getOrderDetailDBHandler();
			orderDetailDBHandler.changeOrderDetailStatus(appOrderDetailId, toState, itemCancelReason);
			orderData.setTotalAmount(orderService.recalculateOrderTotals(orderData.getAppOrderId(),false));
			recalculateDiscountsOnOrderUpdate(orderData);

			// The line item's own sync flag is raised as well as the order's, so the status change
			// is sent to the server.
			orderDetailDBHandler.updateServerSyncStatus(String.valueOf(orderDetailData.getAppOrderDetailId()), "Y");

			OrderDBHandler orderDBHandler = DatabaseManager.getInstance(context).getOrderDBHandler();
			orderDBHandler.setSyncFlagON(orderDetailData.getOrderId());

			StringBuilder sb = new StringBuilder();
			sb.append("Order ").append(orderData.getDisplayOrderId()).append(": ");
			// The audit text differs for cancel and undo and for "SPECIAL" items, which are logged
			// by label and line id rather than menu id and server detail id.
			if ("OC".equalsIgnoreCase(toState)) {
				if ("SPECIAL".equalsIgnoreCase(orderDetailData.getOrderDetailType())) {
					sb.append("Special Menu Cancelled.");
					sb.append(" Name:").append(orderDetailData.getPriceLabel());
					sb.append(", AppOdId:").append(orderDetailData.getAppOrderDetailId());
					sb.append(", ODLineId").append(orderDetailData.getOrderLineItemId());
				}else{
					sb.append("Menu Cancelled.");
					sb.append(" MId:").append(orderDetailData.getMenuId());
					sb.append(", AppOdId:").append(orderDetailData.getAppOrderDetailId());
					sb.append(", OdId:").append(orderDetailData.getOrderDetailId());
				}

			}else{
				if ("SPECIAL".equalsIgnoreCase(orderDetailData.getOrderDetailType())) {
					sb.append("Undo special menu cancellation.");
					sb.append(" Name:").append(orderDetailData.getPriceLabel());
					sb.append(", AppOdId:").append(orderDetailData.getAppOrderDetailId());
					sb.append(", ODLineId:").append(orderDetailData.getOrderLineItemId());
				}else{
					sb.append("Undo Menu cancellation.");
					sb.append(" MId:").append(orderDetailData.getMenuId());
					sb.append(", AppOdId:").append(orderDetailData.getAppOrderDetailId());
					sb.append(", OdId:").append(orderDetailData.getOrderDetailId());
				}
			}
			new DeviceAuditService(context).createDeviceAuditEntry(sb.toString(),
					"Z", orderData.getOrderId(), "P");
			dataUpdated = true;
		}
		
		ClientSocketMsgProcessor.sendMsgToClientSocketService(context, "0003");
		return dataUpdated;
	}
	
	/**
	 * Moves an open order to another table and returns the number of rows updated. Order type "T"
	 * uses the carryout-to-table move; other types only change the table id and label.
	 */
	public int changeTable4Order(int appOrderId, int tableId, String tableLabel, String orderType) throws ApplicationException {
		validateOrderIsOpen(null, appOrderId);

		int updatedCount = 0;
		if ("T".equalsIgnoreCase(orderType)) {
			updatedCount = DatabaseManager.getInstance(context).getOrderDBHandler().
					moveCarryoutOrder2Table(appOrderId, tableId);
		} else {
			updatedCount = DatabaseManager.getInstance(context).getOrderDBHandler().
					updateRestTableId(appOrderId, tableId, tableLabel);
		}

		return updatedCount;
	}
	
	/**
	 * Rounds the discount, stores it with its note, recalculates totals, starts sync and notifies
	 * the client socket. Passing 0 and an empty note removes the discount. Throws if the order is
	 * not open.
	 */
	public int applyAdhocDiscount (int appOrderId, float discountAmount, String discountNote) throws ApplicationException{
		validateOrderIsOpen(null, appOrderId);
		discountAmount = AndroidAppUtil.roundDecimalNumber(discountAmount); 
		int updateCount = DatabaseManager.getInstance(context).getOrderDBHandler().
				updateAdhocDiscountAmt(appOrderId, discountAmount, discountNote);
		
		// Recalculate the total with the adhoc discount
		new OrderService(context).recalculateOrderTotals(appOrderId, false);
		PosServiceManager posServiceManager = new PosServiceManager(context);
		posServiceManager.startOrderSyncService4OrderChanges("Apply Adhoc Discount, AppOrderId: " + appOrderId);
		ClientSocketMsgProcessor.sendMsgToClientSocketService(context, "0003");

		return updateCount;
	}
	
	/**
	 * Applies or, with a null coupon, removes a coupon and returns the discount. Type "P" is a
	 * percentage of the order total loaded before the call, "A" a fixed amount, anything else 0; a
	 * positive max caps it. E.g. 10 percent of 80.00 is 8.00, capped to 5.00 by a max of 5. The
	 * stored value is rounded; the returned value is not.
	 */
	public float applyCoupon (int appOrderId, CouponData couponData) throws ApplicationException{
		validateOrderIsOpen(null, appOrderId);
		float couponDisc =0;
		
		OrderData orderData = new OrderService(context).getOrderData4AppOrderId(appOrderId);
		if (couponData != null) {
			String discountAmtNumType = couponData.getDiscountAmtNumType();
			if (discountAmtNumType.equals("P")) {
				couponDisc = (couponData.getDiscountAmtNum()/100f) * orderData.getTotalAmount();
			} else if (discountAmtNumType.equals("A")) {
				couponDisc = couponData.getDiscountAmtNum();
			}else {
				couponDisc = 0;
			}
			
			if (couponData.getMaxAllowedDisc() > 0 && couponDisc > couponData.getMaxAllowedDisc()){
				couponDisc = couponData.getMaxAllowedDisc();
			}

			DatabaseManager.getInstance(context).getOrderDBHandler().
				updateOrderDiscountAmount(appOrderId, AndroidAppUtil.roundDecimalNumber(couponDisc), couponData.getCouponId(), couponData.getCouponCode());

			// The coupon is also saved locally by CouponService if it does not exist yet, after
			// the discount is written.
			new CouponService(context).checkCouponNcreateIfNotExits(couponData);
		} else {
			// Removing a coupon clears the discount to 0 with coupon id 0 and an empty code.
			DatabaseManager.getInstance(context).getOrderDBHandler().updateOrderDiscountAmount(appOrderId, 0, 0, "");
		}

		// Recalculate the total with the Discount
		new OrderService(context).recalculateOrderTotals(appOrderId, false);
		PosServiceManager posServiceManager = new PosServiceManager(context);
		posServiceManager.startOrderSyncService4OrderChanges(orderData.getDisplayOrderId() + ": Apply Coupon");
		ClientSocketMsgProcessor.sendMsgToClientSocketService(context, "0003");
		
		return couponDisc;
	}

	/**
	 * Stores the rounded tip with its type, starts the sync service and returns the row count.
	 */
	public int applyTip (int appOrderId, float tipAmount, String tipType) {
		int updateCount = DatabaseManager.getInstance(context).getOrderDBHandler().updateOrderTipAmount(appOrderId, AndroidAppUtil.roundDecimalNumber(tipAmount), tipType);
		PosServiceManager posServiceManager = new PosServiceManager(context);
		posServiceManager.startOrderSyncService4OrderChanges("Apply Tip, AppOrderId: " + appOrderId);
		return updateCount;
	}
	
	/**
	 * Sets the number of guests; totals are recalculated only when a row was updated.
	 */
	public int changeDinIneNoOfGuests(int appOrderId, int noOfGuests) {
		int updateCount = DatabaseManager.getInstance(context).getOrderDBHandler().setDinIneNoOfGuests(appOrderId, noOfGuests);
		if (updateCount>0){
			new OrderService(context).recalculateOrderTotals(appOrderId, false);
		}
		return updateCount;
	}

	/**
	 * Records a tip added after the order was closed. Kept change (actualReturnedAmount above 0)
	 * raises the order's return-change payment entry by that amount; for an "EC" tip the card
	 * payment's settlement and intent id are copied. The order's first tip payment entry is reused
	 * if there is one, otherwise a new one is created. Returns true when the order row's tip was
	 * updated.
	 */
	public boolean addTip2OrderAfterCloseOrder(int appOrderId, float tipAmount, String tipSourceType, float actualReturnedAmount) {

		OrderData orderData = new OrderService(context).getOrderData4AppOrderId(appOrderId);

		PartialPaymentData returnedAmtPmtEntry = null;
		//Keep Change as Tip: adjust the returned amount entry.
		//Otherwise for a card swipe tip reuse the card payment details.
		PartialPaymentData cardSwipePmtEntry = null;
		if (actualReturnedAmount > 0){

			PartialPaymentDBHandler pmtDBHandler = DatabaseManager.getInstance(context).getPartialPaymentDBHandler();
			returnedAmtPmtEntry = pmtDBHandler.getPartialPaymentEntry4ReturnAmount(appOrderId);
			if (returnedAmtPmtEntry != null) {
				// If the return entry stores change as a negative amount, as
				// createPartialPaymentEntry does, keeping 3.00 of -5.00 change gives -2.00.
				pmtDBHandler.updateReturnAmountAfterKeepChangeAsTip(returnedAmtPmtEntry.getAppPartailPmtId(), returnedAmtPmtEntry.getAmount() + actualReturnedAmount);
				DeviceAuditService deviceAuditService = new DeviceAuditService(context);
				deviceAuditService.createDeviceAuditEntry("Order " + orderData.getDisplayOrderId() + ": Return Amount Partial Payment entry updated after keep change as tip. " +
						"Old Return Amt= "+returnedAmtPmtEntry.getAmount()+", KeepChangeAsTipAmt= "+actualReturnedAmount+
						", New Return Amt= "+(returnedAmtPmtEntry.getAmount() + actualReturnedAmount),
						"Z", orderData.getOrderId(), "P");
			}

		} else {
			if ("EC".equalsIgnoreCase(tipSourceType)) {
				PartialPaymentDBHandler pmtDBHandler = DatabaseManager.getInstance(context).getPartialPaymentDBHandler();
				cardSwipePmtEntry = pmtDBHandler.getCardSwipePaymentEntry4Order(appOrderId);
			}
		}

		PartialPaymentData pmtEntryForTip =null;
		PartialPaymentDBHandler pmtDBHandler = DatabaseManager.getInstance(context).getPartialPaymentDBHandler();
		ArrayList<PartialPaymentData> tipPmtList = pmtDBHandler.getPartialPmtList4Tip(appOrderId, false);
		if (tipPmtList!=null && tipPmtList.size()>0) {
			pmtEntryForTip = tipPmtList.get(0);
		}

		// A new tip entry gets the current time in milliseconds as its global id; a reused entry
		// keeps its own.
		if (pmtEntryForTip==null) {
			pmtEntryForTip = new PartialPaymentData();
			pmtEntryForTip.setGlobalPmtUniqueId(new java.util.Date().getTime());
		}

		pmtEntryForTip.setOrderID(orderData.getOrderId());
		pmtEntryForTip.setAppOrderId(appOrderId);
		pmtEntryForTip.setAmount(tipAmount);
		pmtEntryForTip.setAmountPaid(tipAmount);
		pmtEntryForTip.setPaymentSettlement(tipSourceType);
		pmtEntryForTip.setTipPayment("Y");
		pmtEntryForTip.setSyncFlagPost2Cloud("Y");

		// For a card tip the settlement method from the card payment replaces tipSourceType.
		if (cardSwipePmtEntry!=null) {
			pmtEntryForTip.setPaymentSettlement(cardSwipePmtEntry.getPaymentSettlement());
			pmtEntryForTip.setPaymentIntentId(cardSwipePmtEntry.getPaymentIntentId());
		}

		pmtEntryForTip.setTipAmount(AndroidAppUtil.roundDecimalNumber(tipAmount));

		// An entry with a positive app payment id exists already and is updated; otherwise it is
		// inserted.
		if (pmtEntryForTip.getAppPartailPmtId() > 0) {
			DatabaseManager.getInstance(context).getPartialPaymentDBHandler().updateRecord(pmtEntryForTip);
		}else {
			DatabaseManager.getInstance(context).getPartialPaymentDBHandler().createRecord(pmtEntryForTip);
		}

		int updateCount = DatabaseManager.getInstance(context).getOrderDBHandler().updateTipAfterCloseOrder(appOrderId, tipAmount);
		new DeviceAuditService(context).createOrderLogs(orderData.getOrderId(), " Order " + orderData.getDisplayOrderId()+ ": " + AppUtil.formatWithCurrency(tipAmount, RestoAppCache.getAppConfig(context).getCurrencyType()) + " tip added after closing order. ", "P");
		return updateCount>0? true:false;
	}
	
	/**
	 * Cancels a whole order and returns true on success. An order with a server id and gift card
	 * items goes through OrderService's sync cancel, which is refused when a bought gift card has
	 * been used. Other orders with no object id are cancelled as online orders; the rest are
	 * cancelled locally, with table, split and inventory cleanup and reversal of loyalty and
	 * credit benefits. The sync service is started in each non-throwing case.
	 */
	public boolean cancelOrder(int appOrderId, String cancelComments) throws ApplicationException {

		OrderData orderData = new OrderService(context).getOrderData4AppOrderId(appOrderId);
		
		// Payment pending is cleared on the in-memory order before either path uses it.
		orderData.setPaymentPendingFlag("N");
		boolean flag = false;

		//Dont Cancel if any giftcard order item exists with this AppOrderId and purchased GiftCard used.
		ArrayList<OrderDetailData> giftCardODList = DatabaseManager.getInstance(context).getOrderDetailDBHandler().getOrderDetailList4GiftCard(appOrderId);

		// An order with a server id but no gift card items skips this branch and takes the local
		// or online path below.
		if (orderData.getOrderId() > 0 && giftCardODList.size() > 0) {
			ApplicationException appException = new ApplicationException("APP_EXCEP_VAL01  Order can not be cancelled. Because your purchased Gift Card with this order is used. You can cancel order item individually.");
			for (OrderDetailData orderDetailData: giftCardODList) {
				PartialPaymentDBHandler paymentDBHandler = DatabaseManager.getInstance(context).getPartialPaymentDBHandler();
				ArrayList<PartialPaymentData> giftCardPmtList = paymentDBHandler.getPartialPmtList4GiftCard(orderDetailData.getGiftCardNo());
				if (giftCardPmtList != null && giftCardPmtList.size() > 0) {
                    throw appException;
				}
			}
			
			orderData.setOrderCancelComments(cancelComments);
			flag = new OrderService(context).cancelOrder_sync(orderData);
			if (!flag) {
				throw appException;
			}
			new AppService(context).removeLastSelectedCatId4Order(orderData.getAppOrderId());
			// After a successful sync cancel the updated time is changed and inventory is
			// reversed; failure throws before any of this runs.
			new OrderService(context).changeUpdatedTime(appOrderId, 0);
			new InventoryService(context).createReverseCreditEntryOnCancelOrder(orderData);
		} else {
			// An object id of 0 or less marks an online order, whose status is set to "OCL"
			// through OrderService and not cancelled locally.
			if (orderData.getOrderObjId()<=0){
				new OrderService(context).updateOnlineOrderStatus(orderData.getOrderId(), "OCL", cancelComments, orderData.isExternalOrder());
			} else {
				DatabaseManager.getInstance(context).getOrderDBHandler().setSyncFlagON(appOrderId);
				DatabaseManager.getInstance(context).getTableHistoryDBHandler().deleteTableRecord(appOrderId);
				OrderSplitUtil.removeOrderSplitData4Order(appOrderId, context);

				DatabaseManager.getInstance(context).getOrderDBHandler().updateOrderStatus(appOrderId, 0, "OCL", cancelComments, (new Date()).getTime());

				new AppService(context).removeLastSelectedCatId4Order(orderData.getAppOrderId());
				new InventoryService(context).createReverseCreditEntryOnCancelOrder(orderData);

				// Loyalty points consumed or credit applied are reverted and audited, since the
				// cancel happens before the order reached the cloud.
				if (orderData.getLoyaltyPointConsumed() > 0 || orderData.getCreditApplied()>0){ //revert LP and Gift Card benefits
					new DeviceAuditService(context).createDeviceAuditEntry("Order " + orderData.getDisplayOrderId() + " : LoyaltyPoints / GiftCard Credit benefit reverted, because order is cancelled before sycing to cloud." +
							" LoyaltyPoints Discount= $"+orderData.getLoyaltiAmtApplied() + " ("+orderData.getLoyaltyPointConsumed() + " points),  " +
							"GiftCard Credit="+orderData.getCreditApplied(),
						"Z", "J");
					DatabaseManager.getInstance(context).getOrderDBHandler().revertBenefitsOnOrderCancelBeforeSync2Cloud(orderData.getAppOrderId());
				}
			}
			flag = true;
		}

		PosServiceManager posServiceManager = new PosServiceManager(context);
		posServiceManager.startOrderSyncService4OrderChanges(orderData.getDisplayOrderId() + ": Cancel Order");
		
		return flag;
	}
	
	/**
	 * Closes an order and returns the number of rows updated. Online orders (object id 0 or less)
	 * are set to "OD" and synced, and nothing else. Other orders are marked closed with pending
	 * cleared, the SMS flag from config and close times, saved, then their split data, table
	 * history and last category are removed. Sync starts at once, or for gift card orders only
	 * after the running sync service stops; inventory debits are written last.
	 */
	public int closeOrder(final OrderData orderData, String screenCode) throws ApplicationException {
		// NOTE: Balance amount, cash given back, discount calculation and Fun type is done when processing the payment. So it is not calculated her

		int count=0;
		if (orderData.getOrderObjId()<=0){
			count = DatabaseManager.getInstance(context).getOrderDBHandler().updateOnlineOrderStatus(orderData.getAppOrderId(), "OD", "", orderData.isExternalOrder());
			PosServiceManager posServiceManager = new PosServiceManager(context);
			posServiceManager.startOrderSyncService4OrderChanges(orderData.getDisplayOrderId() + ": Close Online Order");
			return count;
		}

		// These fields are set on the passed object before updateOrderRecord writes it, so the
		// caller's object reflects the closed state too.
		orderData.setOrderStatus("OD");
		orderData.setSyncFlagClosedOrder("Y");
		orderData.setPaymentPendingFlag("N");
		orderData.setSendSms( POSOrderConfigUtil.isSendSmsToTrackRewardAfterClosed(context, orderData.getDeliveryType()) ? "Y": "N");
		orderData.setUpdatedTime((new Date()).getTime());
		orderData.setOrderClosedTime(new Date().getTime());

		count = DatabaseManager.getInstance(context).getOrderDBHandler().updateOrderRecord(orderData);

		OrderSplitUtil.removeOrderSplitData4Order(orderData.getAppOrderId(), context);
		DatabaseManager.getInstance(context).getTableHistoryDBHandler().deleteTableRecord(orderData.getAppOrderId());

		AppLoggingUtility.logDebug(context, "POSServer: Close Order " + orderData.getDisplayOrderId() + " in POS Server. Rows Updated= ," + count + ", UserIdKey: " + screenCode);
		new AppService(context).removeLastSelectedCatId4Order(orderData.getAppOrderId());

		//CASE 1: Gift card orders - wait until the running sync service stops, then start it again
		ArrayList<OrderDetailData> giftCardODList = DatabaseManager.getInstance(context).getOrderDetailDBHandler().getOrderDetailList4GiftCard(orderData.getAppOrderId());
		// For gift card orders a Timer polls on its own thread every 2000 ms, starting 2000 ms
		// after scheduling, and closeOrder returns without waiting. When the sync service is not
		// running it is started at once and the timer stops; otherwise waiting stops once the
		// counter reaches 50000, i.e. on the 26th run counting from 0, about 52 seconds in.
		if (giftCardODList != null && giftCardODList.size() > 0) {

			try {

				final Timer myTimer = new Timer();

				TimerTask closeOrderTimerTask = new TimerTask() {
					@Override
					public void run() {

						AppService appService = new AppService(context);
						boolean isPosServiceRunning = appService.isSyncServiceRunning();

						if (!isPosServiceRunning) {
							new PosServiceManager(context).startOrderSyncServiceAlarmImmidiate();
							// Both the task and its Timer are cancelled so the Timer's thread ends
							// and the task does not run again.
							cancel();
							myTimer.cancel();
						} else if(currentRetryTimeInMills>=RETRY_DURATION_START_SYNC_SERVICE){
							cancel();
							myTimer.cancel();
							AppLoggingUtility.logError(context, "Force Close order timer cancelled. It exceeds the limit of 50 seconds");
						}
						currentRetryTimeInMills += HANDLER_DELAY_IN_Millisecond;
					}

				};
				myTimer.schedule(closeOrderTimerTask, HANDLER_DELAY_IN_Millisecond, HANDLER_DELAY_IN_Millisecond);
			}catch (Throwable t){
				AppLoggingUtility.logError(context, t, CLASS_ID+": closeOrder: TimerTask: ");
			}
		}
		//CASE 2: Just start Server sync Service
		else {
			PosServiceManager posServiceManager = new PosServiceManager(context);
			posServiceManager.startOrderSyncService4OrderChanges(orderData.getDisplayOrderId() + ": Close Order");
		}

		InventoryService inventoryService = new InventoryService(context);
		inventoryService.createInventoryDebitEntry4Order(orderData.getAppOrderId());

		return count;
	}

	/**
	 * Prints through printReceipt. When "Y" is at index 3 of the print result, it searches LAN
	 * printers and, if one has the last selected printer's MAC, switches to that printer's
	 * address; receipt printers ("PTR") are then printed again. With no remembered MAC both
	 * addresses are cleared first, so the retry picks a printer from setup again.
	 */
	public static PrintReqResponse startPrint (PrintReqResponse printReqData, Context context) {

		PrintReqResponse printResult = printReceipt(printReqData, context);
		// printReceipt returns the same request object it was given, so printReqData and
		// printResult hold the same data here.
		boolean printFailed = "Y".equalsIgnoreCase(AppUtil.getValAtIndex(printReqData.getPrintResult(),3));

		if (printFailed) {
			// Store the mac address of the last selected printer
			String lastSelectedPrinterMac = printReqData.getSelectedPrinterMacAddress();
			PrinterService printerService  = new PrinterService(context);
			ArrayList<PrinterData> availablePrinters = printerService.searchStarPrinters("LAN");
			if (availablePrinters != null && availablePrinters.size() > 0) {
				DeviceAuditService devAuditService= new DeviceAuditService(context);
				devAuditService.createDeviceAuditEntry("Printers found while auto searching printers.", "M", "P");

				if (!AppUtil.isBlankCheckNullStr(lastSelectedPrinterMac)) {
					boolean lastPrinterFound = false;
					for (PrinterData printerData : availablePrinters) {
						if (lastSelectedPrinterMac.equalsIgnoreCase(printerData.getMacAddress())) {
							if ("PTK".equalsIgnoreCase(printReqData.getPrinterType())) {
								printReqData.setKitchenPrinterIp(printerData.getPrinterIp());
							} else {
								printReqData.setPrinterIp(printerData.getPrinterIp());
							}
							lastPrinterFound = true;
							break;
						}
					}
					// The remembered printer was not found on the network.
					if (!lastPrinterFound) {
						devAuditService.createDeviceAuditEntry("Last selected print not found while auto searching. " +
								"lastSelectedPrinterMac-" + lastSelectedPrinterMac, "M", "P");
						return printReqData;
					}
				} else {
					printReqData.setKitchenPrinterIp("");
					printReqData.setPrinterIp("");
				}

				// Only "PTR" requests are printed again; for other types the returned object
				// carries the new address for the caller without a retry.
				if ("PTR".equalsIgnoreCase(printReqData.getPrinterType()))
					printResult = printReceipt(printReqData, context);
			} else {
				new DeviceAuditService(context).createDeviceAuditEntry("No printer found while auto searching printers",
						"M", "P");
			}
		}

		return printResult;
	}
	/**
	 * Picks the printer and prints. With no address given it reads the configured printers of the
	 * requested type: one printer is used directly, or returned unprinted with the PDF flag if it
	 * is a PDF printer; none gives an error result; several return the list for the caller to
	 * choose, except "PTR", which prints on each. With an address given it prints there.
	 */
	private static PrintReqResponse printReceipt (PrintReqResponse printReqData, Context context) {

		ArrayList<PrinterData> printerList;
		if (AppUtil.isBlank(printReqData.getPrinterIp()) && AppUtil.isBlank(printReqData.getKitchenPrinterIp())) {
			PrinterService printerService  = new PrinterService(context);
			printerList = printerService.getPrinterList(printReqData.getPrinterType(), printReqData.isCheck4Stations());
			if (printerList.size() == 1){
				if ("PTK".equalsIgnoreCase(printReqData.getPrinterType())) {
					printReqData.setKitchenPrinterIp(printerList.get(0).getPrinterIp());
					printReqData.setPrinterFontSize(printerList.get(0).getFontSizeKitchen());
				} else {
					printReqData.setPrinterIp(printerList.get(0).getPrinterIp());
					printReqData.setPrinterFontSize(printerList.get(0).getFontSizeInvoice());
				}
				if("Y".equalsIgnoreCase(printerList.get(0).getPdfPrinter())) { //For PDF Printer.
					printReqData.setPrinterList(printerList);
					printReqData.setPrintResult(new String[]{"N", ""});
					printReqData.setPdfPrinter(true);
					return printReqData;
				} else {
					printerList = null;
				}
			} else if (printerList.size() <= 1){
				printReqData.setPrintResult(new String[]{"N", "Could not print. Please complete the printer setup."});
				return printReqData;
			}else {
				if (!"PTR".equalsIgnoreCase(printReqData.getPrinterType())) {
					printReqData.setPrinterList(printerList);
					printReqData.setPrintResult(new String[]{"N", ""});
					return printReqData;
				}
			}
		} else {
			printerList = null;
		}

		if (printerList != null) {
			String[] printResult2Return = null;
			// A receipt is sent to each configured receipt printer in turn. The final result is
			// the last one whose index 0 was not "Y"; if all succeeded, the last printer's result
			// stands.
			for (PrinterData printerData : printerList) {
				printReqData.setPrinterIp(printerData.getPrinterIp());
				printReqData.setPrinterFontSize(printerData.getFontSizeInvoice());
				printReqData = proceedToPrint(printReqData, context);
				if (!"Y".equalsIgnoreCase(AppUtil.getValAtIndex(printReqData.getPrintResult(),0)))
					printResult2Return = printReqData.getPrintResult();
			}
			if (printResult2Return!=null){
				printReqData.setPrintResult(printResult2Return);
			}
		} else {
			printReqData = proceedToPrint(printReqData, context);
		}
		return printReqData;
	}

	/**
	 * Sends the print for one order or for each order of a split list. A kitchen print for a whole
	 * order with no specific line and no split list is skipped with an "N" result when the order
	 * has no unprinted items.
	 */
	private static PrintReqResponse proceedToPrint (PrintReqResponse printReqData, Context context) {
		if (!AppUtil.isBlank(printReqData.getKitchenPrinterIp())
			&& printReqData.getOrderDetailIdToPrint() <= 0
			&& printReqData.getListSplitedAppOrderIds() == null) {

			boolean isNotPrintedItemsExists = DatabaseManager.getInstance(context).getOrderDetailDBHandler().
					isNotPrintedItemsExists(printReqData.getAppOrderId());
			if (!isNotPrintedItemsExists) {
				printReqData.setPrintResult(new String[] {"N", "No items for kitchen receipt print"});
				return printReqData;
			}
		}
		
		if (printReqData.getListSplitedAppOrderIds()!=null) {
			// For split orders each part is printed separately and each print overwrites the
			// result, so the last part's result is the one returned.
			for (Integer appOrderId: printReqData.getListSplitedAppOrderIds()){
				OrderData orderData = new OrderService(context).getOrderData4AppOrderId(appOrderId);
				printData(printReqData, context, orderData);
			}
				
		} else {
			OrderData orderData = new OrderService(context).getOrderData4AppOrderId(printReqData.getAppOrderId());
			printData(printReqData, context, orderData);
		}
		
		return printReqData;
	}

	/**
	 * Prints one order while holding the lock object that PrinterMonitorUtil returns for the
	 * printer address (the receipt address if set, else the kitchen address), so prints to one
	 * printer from this process run one at a time. An exception becomes an "N" result with its
	 * message; the finally block starts the sync service whether or not printing worked.
	 */
	private static void printData(PrintReqResponse printReqData, Context context, OrderData orderData) {

		synchronized(PrinterMonitorUtil.getPrinter4Lock(!AndroidAppUtil.isBlank(printReqData.getPrinterIp()) ? printReqData.getPrinterIp() : printReqData.getKitchenPrinterIp(), context)) {
			try {
				PrintReceiptPosTask task = new PrintReceiptPosTask(context, orderData.getAppOrderId(), orderData.getOrderId(),
						printReqData.getOrderPart(), printReqData.getPrinterIp(), printReqData.getKitchenPrinterIp(),
						printReqData.getPrinterFontSize(), printReqData.isOrderFromPos(), printReqData.isMerchantCopy(), printReqData.isBoth(),
						printReqData.getSplitList(), printReqData.isSplitBill(), printReqData.getOrderDetailIdToPrint(),
						printReqData.isPrintReceipt4OrderSplit(), printReqData.isReprintPrintFailedItems(),
						printReqData.isAutoPrintRequest());
				printReqData.setPrintResult(task.printReceipt());
			} catch (Throwable t) {
				printReqData.setPrintResult(new String[]{"N", t.getMessage()});
				AppLoggingUtility.logError(context, t, CLASS_ID + "printData:  ");
			} finally {
				PosServiceManager posServiceManager = new PosServiceManager(context);
				posServiceManager.startOrderSyncService4OrderChanges(AndroidAppUtil.isBlank(printReqData.getPrinterIp()) ? orderData.getDisplayOrderId() + ": Kitchen Receipt" : orderData.getDisplayOrderId() + ": Print Receipt");
			}
		}
	}

	/**
	 * Stores the receipt email and the do-not-send flag on the order; returns the row count.
	 */
	public int setSendReceiptEmailFlag(int appOrderId, String email, String doNotSendReceipt){
		int updateCount = DatabaseManager.getInstance(context).getOrderDBHandler().updateSendReceiptEmail(
				appOrderId, email, doNotSendReceipt);
		return updateCount;
	}
	
	/**
	 * Stores the rounded loyalty discount and points used, recalculates totals, starts sync and
	 * notifies the client socket. Passing 0 and 0 removes the points. Throws if the order is not
	 * open.
	 */
	public int applyLoyaltyPoint(int appOrderId, float loyaltyDiscountAmt, int noOfRedeemablePoints) throws ApplicationException { 
		validateOrderIsOpen(null, appOrderId);

		int updateCount = DatabaseManager.getInstance(context).getOrderDBHandler().updateLoyaltyPoints
													(appOrderId, AndroidAppUtil.roundDecimalNumber(loyaltyDiscountAmt), noOfRedeemablePoints);

		// Recalculate the total with the discount
		new OrderService(context).recalculateOrderTotals(appOrderId, false);
		PosServiceManager posServiceManager = new PosServiceManager(context);
		posServiceManager.startOrderSyncService4OrderChanges("Apply LoyaltyPoints, AppOrderId: " + appOrderId);
		ClientSocketMsgProcessor.sendMsgToClientSocketService(context, "0003");
		return updateCount;
	}

	/**
	 * Updates an order's contact details and returns five strings: success "Y" or "N", customer
	 * id, name, email and loyalty point balance. When nothing changed, or when phone, name, email
	 * and source are all blank, it returns the current values without writing. A change clears the
	 * customer id and loyalty discount so the customer is matched again, and the sync service is
	 * started.
	 */
	public String[] sendPhNoValidationLink (int appOrderId, String phoneNumber, String customerName, String customerEmail,
											boolean sendSms, String orderSource, boolean onTabEnterOnlyValue, String celebrationType, String screenCode) throws ApplicationException{
		
		String[] returnData = new String[]{"","","","",""};
		OrderData orderData = new OrderService(context).getOrderData4AppOrderId(appOrderId);

		// Without a phone number, only name, email and source can change; the link is marked not
		// to be sent and the validation status is "N" if the order has no phone number, "S" if it
		// has one.
		if (AndroidAppUtil.isBlank(phoneNumber)) {
			if (AndroidAppUtil.isBlank(customerName) && AndroidAppUtil.isBlank(customerEmail) && AndroidAppUtil.isBlank(orderSource)){
				returnData[0] = "Y";
				returnData[1] = String.valueOf(orderData.getCustomerId());

				returnData[2] = orderData.getCustomerName();
				returnData[3] = orderData.getEmailId();
				returnData[4] = String.valueOf(orderData.getTotalLoyaltyPointBal4Customer());
				return returnData;
			}

			if(AndroidAppUtil.getStringValue(customerName).equalsIgnoreCase(AndroidAppUtil.getStringValue(orderData.getCustomerName()))
					&& AndroidAppUtil.getStringValue(customerEmail).equalsIgnoreCase(AndroidAppUtil.getStringValue(orderData.getEmailId()))){
				//No change in O.Name, O.Email.
				returnData[0] = "Y";
				returnData[1] = String.valueOf(orderData.getCustomerId());
				returnData[2] = orderData.getCustomerName();
				returnData[3] = orderData.getEmailId();
				returnData[4] = String.valueOf(orderData.getTotalLoyaltyPointBal4Customer());
				return returnData;
			}

			orderData.setPhoneNumber(orderData.getPhoneNumber());
			orderData.setDntSndValidtnLink("Y");
			orderData.setCustomerName(!AppUtil.isBlankCheckNullStr(customerName) ? customerName : orderData.getCustomerName());
			orderData.setEmailId(customerEmail);

			orderData.setValidationStatus(AppUtil.isBlankCheckNullStr(orderData.getPhoneNumber()) ? "N" : "S"); //No phNo
			orderData.setOrderSource(orderSource);

			//Remove and validate customer data.
			orderData.setCustomerId(0);
			orderData.setLoyaltiAmtApplied(0);
			orderData.setLoyaltyPointConsumed(0);
			orderData.setCeleberationType(celebrationType);
			orderData.setSyncFlagOrder("Y");

			int count = DatabaseManager.getInstance(context).getOrderDBHandler().updateOrderRecord(orderData);
			new DeviceAuditService(context).createDeviceAuditEntry("Order " + orderData.getDisplayOrderId() + "- Contact info updated without phone number | Rows Updated= "+ count + " | Source-"+screenCode, "Z", orderData.getOrderId(), "P");
			returnData[0] = count > 0 ? "Y" : "N";
			returnData[1] = String.valueOf(orderData.getCustomerId());

		} else {

			if(phoneNumber.equalsIgnoreCase(orderData.getPhoneNumber())
					&& AndroidAppUtil.getStringValue(customerName).equalsIgnoreCase(AndroidAppUtil.getStringValue(orderData.getCustomerName()))
					&& AndroidAppUtil.getStringValue(customerEmail).equalsIgnoreCase(AndroidAppUtil.getStringValue(orderData.getEmailId()))){
				returnData[0] = "Y";
				returnData[1] = String.valueOf(orderData.getCustomerId());
				returnData[2] = orderData.getCustomerName();
				returnData[3] = orderData.getEmailId();
				returnData[4] = String.valueOf(orderData.getTotalLoyaltyPointBal4Customer());
				return returnData;
			}

			// With a phone number, the number replaces the order's, a blank name keeps the old
			// one, and the loyalty balance is reset to 0 along with the customer id, so the result
			// returns customer id "0" and balance "0".
			orderData.setPhoneNumber(phoneNumber);
			orderData.setCustomerName(!AppUtil.isBlankCheckNullStr(customerName) ? customerName : orderData.getCustomerName());
			orderData.setEmailId(customerEmail);
			orderData.setOrderSource(orderSource);

			//Remove and validate customer data.
			orderData.setCustomerId(0);
			orderData.setLoyaltiAmtApplied(0);
			orderData.setLoyaltyPointConsumed(0);
			orderData.setCeleberationType(celebrationType);
			orderData.setTotalLoyaltyPointBal4Customer(0);
			orderData.setSyncFlagOrder("Y");
			orderData.setValidationStatus("S");

			DatabaseManager.getInstance(context).getOrderDBHandler().updateOrderRecord(orderData);

			returnData[0] = "Y";
			returnData[1] = String.valueOf(orderData.getCustomerId());
			returnData[2] = orderData.getCustomerName();
			returnData[3] = orderData.getEmailId();
			returnData[4] = String.valueOf(orderData.getTotalLoyaltyPointBal4Customer());
			new DeviceAuditService(context).createDeviceAuditEntry("Order " + orderData.getDisplayOrderId() + "- Contact info updated. Source-"+screenCode, "Z", orderData.getOrderId(), "P");
		}
		PosServiceManager posServiceManager = new PosServiceManager(context);
		posServiceManager.startOrderSyncService4OrderChanges(orderData.getDisplayOrderId() + ": Add Phone Number");
		
		return returnData;
	}

	/**
	 * Marks the order's phone number as valid, through OTP or by hand, and returns the same
	 * five-slot result as sendPhNoValidationLink. A blank name or email keeps the order's current
	 * value. With a blank phone number the order is only saved, and slot 0 tells whether a row was
	 * updated.
	 */
	public String[] markValidPhoneNo4Order(int appOrderId, String phoneNumber,
										   String customerName, String customerEmail, boolean isCustomerEnabledOTP) throws ApplicationException{

		String[] returnData = new String[]{"","","","",""};
		OrderData orderData = new OrderService(context).getOrderData4AppOrderId(appOrderId);

		if (!AndroidAppUtil.isBlank(phoneNumber)) {
			orderData.setPhoneNumber(phoneNumber);
			orderData.setCustomerName(AppUtil.isBlank(customerName) ? orderData.getCustomerName() : customerName);
			orderData.setEmailId(AppUtil.isBlank(customerEmail) ? orderData.getEmailId() : customerEmail);

			// Slot 0 takes whatever OrderService.markValidPhoneNo4Order returns; slots 1 to 4 are
			// read from the order object afterwards.
			returnData[0] = new OrderService(context).markValidPhoneNo4Order(orderData, isCustomerEnabledOTP);
			if (isCustomerEnabledOTP) {
				new DeviceAuditService(context).createDeviceAuditEntry("Order " + orderData.getDisplayOrderId() + " validated by OTP",
						"Z", orderData.getOrderId(), "P");
			} else {
				new DeviceAuditService(context).createDeviceAuditEntry("Order " + orderData.getDisplayOrderId() + " mark phone number as valid manually.",
						"Z", orderData.getOrderId(), "P");
			}
			returnData[1] = String.valueOf(orderData.getCustomerId());
			returnData[2] = orderData.getCustomerName();
			returnData[3] = orderData.getEmailId();
			returnData[4] = String.valueOf(orderData.getTotalLoyaltyPointBal4Customer());

		} else {

			orderData.setPhoneNumber(phoneNumber);
			orderData.setCustomerName(AppUtil.isBlank(customerName) ? orderData.getCustomerName() : customerName);
			orderData.setEmailId(AppUtil.isBlank(customerEmail) ? orderData.getEmailId() : customerEmail);

			int count = DatabaseManager.getInstance(context).getOrderDBHandler().updateOrderRecord(orderData);
			returnData[0] = count > 0 ? "Y" : "N";
			returnData[1] = String.valueOf(orderData.getCustomerId());
		}
		PosServiceManager posServiceManager = new PosServiceManager(context);
		posServiceManager.startOrderSyncService4OrderChanges(orderData.getDisplayOrderId() + ": Mark Valid PhoneNo");

		return returnData;

	}

	/**
	 * Clears the customer data on the order through the order handler; returns its result.
	 */
	public int removeCustomerInfoFromOrder (int appOrderId) {

		return DatabaseManager.getInstance(context).getOrderDBHandler().resetCustomerDetails(appOrderId);
	}
	
	/**
	 * Inserts the options from the map under one line item; the map keys only group the lists.
	 * With optionsUpdated true the line's existing options are deleted first, so the map replaces
	 * them; with a null map nothing is inserted.
	 */
	private void createOrderDetailOption(HashMap<Integer, ArrayList<OrderDetailOptionData>> optionMap, int orderDetailId, boolean optionsUpdated){
		Iterator<Integer> odLineItemIdIterator = null;
		Integer odLineItemId = null;
		ArrayList<OrderDetailOptionData> list = null;
		OrderDetailOptionDBHandler odOptionDBHandler = DatabaseManager.getInstance(context).getWaiterOrderDetailOptionDBHandler();
		
		//Just delete all the exisiting OD Options and add new one.
		if (optionsUpdated){
			odOptionDBHandler.deleteAllOrdDetailOptions(orderDetailId, 0);
		}
		
		if (optionMap != null) {
			odLineItemIdIterator = optionMap.keySet().iterator();
			while(odLineItemIdIterator.hasNext()){
				odLineItemId = odLineItemIdIterator.next();
				list = optionMap.get(odLineItemId);
				for (OrderDetailOptionData odo: list){
					// The line item id is written into each option object before the insert, so
					// the caller's map objects are changed.
					odo.setOrderDetailId(orderDetailId);
					odOptionDBHandler.createOrderDetailOptionRecord(odo);
				}
			}
		}
	}

	/**
	 * Inserts the menu's default options for a line item added by quick add. A default selection
	 * is used with its price when the price map has one (otherwise the option's price is left
	 * unset); without a default, the first option and its price are used.
	 */
	private void createOdOptions4QuickAdd(OrderDetailData orderDetailData) {
		ArrayList<MenuItemOptionData> listMIOPs = new MenuItemOptionService(context).
				getMenuItemOptionList_app(orderDetailData.getMenuId(), null);

		for (MenuItemOptionData miod : listMIOPs) {
			OrderDetailOptionData newOptionData = new OrderDetailOptionData();
			newOptionData.setMenuOptionId(miod.getMenuOptionId());
			if (!AppUtil.isBlankCheckNullStr(miod.getDefaultSelectedOption())) {
				newOptionData.setMenuOption(miod.getDefaultSelectedOption());
				HashMap<String, Float> optionPriceMap = miod.getOptionPriceMap();
				if (optionPriceMap.containsKey(miod.getDefaultSelectedOption())){
					newOptionData.setPrice(optionPriceMap.get(miod.getDefaultSelectedOption()));
				}

			} else {
				newOptionData.setMenuOption(miod.getOption1());
				newOptionData.setPrice(miod.getOptionPrice1());
			}

			newOptionData.setOptionDesc(miod.getOptionDesc());
			newOptionData.setOrderDetailId(orderDetailData.getAppOrderDetailId());
			DatabaseManager.getInstance(context).getWaiterOrderDetailOptionDBHandler().
					createOrderDetailOptionRecord(newOptionData);
		}
	}

	/**
	 * Replaces a line item's options. All its existing options are first flagged cancelled "Y";
	 * then for each option in the map the matching saved option is deleted and a new one is
	 * inserted. Saved options not in the map stay flagged cancelled, and a null map leaves every
	 * saved option flagged.
	 */
	private void updateOrderDetailOptions(HashMap<Integer, ArrayList<OrderDetailOptionData>> optionMap, int orderDetailId) {
		Iterator<Integer> odLineItemIdIterator = null;
		Integer odLineItemId = null;
		ArrayList<OrderDetailOptionData> list = null;
		OrderDetailOptionDBHandler odOptDBHandler = DatabaseManager.getInstance(context).getWaiterOrderDetailOptionDBHandler();

		odOptDBHandler.updateCancelStatus(orderDetailId, "Y");

		if (optionMap != null) {
			odLineItemIdIterator = optionMap.keySet().iterator();
			while(odLineItemIdIterator.hasNext()){
				odLineItemId = odLineItemIdIterator.next();
				list = optionMap.get(odLineItemId);

				for (OrderDetailOptionData odo: list){
					odOptDBHandler.deleteOrderDetailOption(orderDetailId, odo.getMenuOptionId(),odo.getMenuOption());
				}
				for (OrderDetailOptionData odo: list){

					odo.setOrderDetailId(orderDetailId);
					odOptDBHandler.createOrderDetailOptionRecord(odo);
				}

			}
		}
	}
	
	/**
	 * Loads an order's payments, gift card payments included or not. Each is marked done, and the
	 * refunded total for its payment intent id is added when the refund map has that id.
	 */
	public ArrayList<PartialPaymentData> getPartialPaymentList (int appOrderId, boolean includeGiftCard) {
		PartialPaymentDBHandler partialPaymentDBHandler = DatabaseManager.getInstance(context).getPartialPaymentDBHandler();
		ArrayList<PartialPaymentData> listPartialPaymentData = partialPaymentDBHandler.
				getPartialPaymentList(appOrderId, 0, includeGiftCard);

		HashMap<String, Float> refundPmtList = partialPaymentDBHandler.getPartialPmtList4Refunds(appOrderId);
		for (PartialPaymentData data: listPartialPaymentData) {
			data.setPaymentDone(true);

			if (refundPmtList.containsKey(data.getPaymentIntentId())){
				data.setTotalAmtRefunded(refundPmtList.get(data.getPaymentIntentId()));
			}
		}
		return listPartialPaymentData;
	}
	
	/**
	 * Records a payment for an open order and returns the new payment id. It refuses an order that
	 * is already paid, charges online card payments ("OC") first, marks split data as paid, adds a
	 * negative cash entry for change returned, and adds any tip to the order's tip.
	 */
	public int createPartialPaymentEntry(PartialPaymentData partialPaymentData, OrderData orderData) throws ApplicationException {
		validateOrderIsOpen(orderData, orderData.getAppOrderId());

		partialPaymentData.setSyncFlagPost2Cloud("Y");
		partialPaymentData.setGlobalPmtUniqueId(new Date().getTime());
		// The server order id is filled in from the order when the payment lacks one.
		if (partialPaymentData.getOrderID()<=0 && orderData.getOrderId()>0){
			partialPaymentData.setOrderID(orderData.getOrderId());
		}

		PartialPaymentService pmtService = new PartialPaymentService(context);
		boolean isPmtDone= pmtService.isPaymentDone4Order(orderData);
		if (isPmtDone){
			throw new ApplicationException("APP_EXCEP_VAL01  Payment is already done for this order.");
		}

		if ("OC".equalsIgnoreCase(partialPaymentData.getPaymentSettlement())) {
			try {
				OrderService orderService = new OrderService(context);
				boolean isPmtSuccess = orderService.processOnlineCreditCardPayment4Order(partialPaymentData);
				// A failed online card payment throws, and the catch below adds the validation
				// prefix to the message, so no payment row is written.
				if (!isPmtSuccess)
					throw new ApplicationException("Something went wrong. Please try again.");

			} catch (ApplicationException ae) {
				throw new ApplicationException("APP_EXCEP_VAL01  " + ae.getMessage());
			}
		}
		PartialPaymentService partialPaymentService = new PartialPaymentService(context);
		int partialPmtId = partialPaymentService.createPartialPayment(partialPaymentData);

		//Mark Split OrderData also paid.
		OrderSplitData splitData = OrderSplitUtil.getOrderSplitData(partialPaymentData.getAppOrderId(), context);
		if (partialPmtId > 0 && splitData!=null) {
			splitData.setPartialPaymentDone(true);
			OrderSplitUtil.saveOrderSplitData(splitData, context);
		}

		// create a cash entry for the change returned
		if (partialPaymentData.getAmountPaid() > partialPaymentData.getAmount()) {
			PartialPaymentData changePmt = new PartialPaymentData();
			changePmt.setOrderID(partialPaymentData.getOrderID());
			changePmt.setAppOrderId(partialPaymentData.getAppOrderId());
			changePmt.setPaymentSettlement("CA");
			changePmt.setAmount(partialPaymentData.getAmount() - partialPaymentData.getAmountPaid()); //saving negative value as it is a return change.
			changePmt.setAmountPaid(0);
			changePmt.setSyncFlagPost2Cloud("Y");
			changePmt.setGlobalPmtUniqueId(new Date().getTime());
			if (changePmt.getAmount()<0) {
				partialPaymentService.createPartialPayment(changePmt);
			}
		}

		// The payment's tip is added to the order's current tip, e.g. 2.00 plus 3.00 gives 5.00,
		// rounded when stored; the caller's order object is updated too.
		if (partialPaymentData.getTipAmount()>0) {
			float orderTip = orderData.getTipAmount() + partialPaymentData.getTipAmount();
			DatabaseManager.getInstance(context).getOrderDBHandler().updateOrderTipAmount(orderData.getAppOrderId(), AndroidAppUtil.roundDecimalNumber(orderTip),
					"N");
			orderData.setTipAmount(orderTip);
			orderData.setSyncFlagOrder("Y");
		}

		return partialPmtId;
	}

	/**
	 * Returns the saved split data for the order via OrderSplitUtil.
	 */
	public OrderSplitData getOrderSplitData(int appOrderId){
		return OrderSplitUtil.getOrderSplitData(appOrderId, context);
	}

	/**
	 * Creates the split orders through OrderService and returns their app order ids.
	 */
	public ArrayList<Integer> updateOrderSplitData(OrderSplitData orderSplitData){
		return new OrderService(context).createOrders4Split(orderSplitData);
	}
	
	public void removeOrderSplitData(int appOrderId){
		OrderSplitUtil.removeOrderSplitData4Order(appOrderId, context);
	}

	/**
	 * Maps today's table moves by source table id; when one source table appears in more than one
	 * record, the last record read wins.
	 */
	public HashMap<Integer, TableHistoryData> getAllTableHistoryMap(){

		ArrayList<TableHistoryData> tableHistoryDataList = DatabaseManager.getInstance(context).getTableHistoryDBHandler().
				getAllTableHistoryList(DateUtil.getTodaysStartTime(context));
		HashMap<Integer, TableHistoryData> fromTable2TableHistoryMap = new HashMap<Integer, TableHistoryData>();
		for(TableHistoryData data : tableHistoryDataList){
			fromTable2TableHistoryMap.put(data.getTableFrom(), data);
		}
		return fromTable2TableHistoryMap;
	}

	/**
	 * Deleting the order's earlier record first keeps one table history record per order move;
	 * returns the create result.
	 */
	public int createTableHistory4Order(TableHistoryData tableHistory){
		//First delete any record if exist for this order move...then create it.
		DatabaseManager.getInstance(context).getTableHistoryDBHandler().deleteTableRecord(tableHistory.getOrderId());
		return DatabaseManager.getInstance(context).getTableHistoryDBHandler().createTableHistory(tableHistory);
	}

	/**
	 * Sums credit used per display order id for closed orders not yet synced. Each string from the
	 * payment handler holds entries separated by "##", each entry "displayId~amount"; e.g.
	 * "101~5.0##102~2.5" and "101~1.0" give 101 mapped to 6.0 and 102 to 2.5.
	 */
	public HashMap<Integer, Float> getUsedCreditMap4_UnsyncedClosedOrders(){
		OrderDBHandler orderDBHandler = DatabaseManager.getInstance(context).getOrderDBHandler();

		String appOrderIds = orderDBHandler.getOrderIds4_ClosedOrderNotSynced();

		PartialPaymentDBHandler pmtDBHandler = DatabaseManager.getInstance(context).getPartialPaymentDBHandler();

		ArrayList<String> creditAppliedEntry = pmtDBHandler.getPartialPmtList4AppOrderIds(appOrderIds);
		HashMap<Integer, Float> creditUsedDispOrderIdMap= new HashMap<>();

		for (String pmt: creditAppliedEntry) {

			String values[] =pmt.split("##");
			for (int i=0;i<values.length;i++) {

				String noteELement[] = AppUtil.getValAtIndex(values, i).split("~");
				int dispOrderId = AppUtil.getIntValAtIndex(noteELement, 0);
				float amount  = AppUtil.getFloatValAtIndex(noteELement, 1);

				if (creditUsedDispOrderIdMap.containsKey(dispOrderId)){
					creditUsedDispOrderIdMap.put(dispOrderId, creditUsedDispOrderIdMap.get(dispOrderId) + amount);
				} else{
					creditUsedDispOrderIdMap.put(dispOrderId, amount);
				}
			}
		}

		return creditUsedDispOrderIdMap;
	}

	/**
	 * Returns the customer's delivery addresses. When the list is empty or null and a selected
	 * address id is given, that address is loaded by app id and returned as the only entry, so a
	 * newly added address still shows.
	 */
	public ArrayList<DelAddressData> getDelAddressList (int customerAppId, int selectedDelAddressId) throws ApplicationException{
		ArrayList<DelAddressData> delAddressDataList = new DelAddressService(context).getDelAddressList_appSync(customerAppId, selectedDelAddressId);

		//Case Address List is Empty and NEwly Del Address Added
		if (selectedDelAddressId>0 && (delAddressDataList==null || delAddressDataList.size()<=0)) {
			if (delAddressDataList==null) {
				delAddressDataList = new ArrayList<DelAddressData>();
			}
			delAddressDataList.add(new DelAddressService(context).getAddressDataByAppId(selectedDelAddressId));
		}

		return delAddressDataList;
	}

	/**
	 * Deletes a delivery address and returns true whether or not it existed. An address known to
	 * the server (positive server id) is only flagged for delete sync; a local-only address is
	 * deleted at once. The order loses its address info when it pointed to this address.
	 */
	public boolean deleteDeliveryAddressData (int appAddressId, int appOrderId) throws ApplicationException{

		DelAddressData delAddressData = new DelAddressService(context).getAddressDataByAppId(appAddressId);
		if (delAddressData == null) {//Invalid appAddressId
			return true;
		}

		if (delAddressData.getDelAddressId() > 0) {
			delAddressData.setSyncFlagDeleteAddress("Y");
			DatabaseManager.getInstance(context).getDeliveryAddressDBHandler().updateAddressRecord(delAddressData);
		}else {
			DatabaseManager.getInstance(context).getDeliveryAddressDBHandler().deleteDeliveryAddress(0,
					delAddressData.getAppAddressId());
		}

		OrderData orderData = new OrderService(context).getOrderData4AppOrderId(appOrderId);

		if (orderData.getAppDeliveryAddressId() > 0 && orderData.getAppDeliveryAddressId() == appAddressId) {
			DatabaseManager.getInstance(context).getOrderDBHandler().removeDeliveryAddressInfo(appOrderId);
		}

		return true;

	}

	/**
	 * Inserts the address when its app id is 0 or less, otherwise updates it; both mark it for
	 * sync. Returns the address's app id.
	 */
	public int createOrUpdateDelieryAddress (DelAddressData addressData) throws ApplicationException{

		addressData.setSyncFlagSyncAddress("Y");
		int appDelAddressId;

		if (addressData.getAppAddressId() <= 0) {
			appDelAddressId = DatabaseManager.getInstance(context).getDeliveryAddressDBHandler().createAddressRecord(addressData);
		} else{
			DatabaseManager.getInstance(context).getDeliveryAddressDBHandler().updateAddressRecord(addressData);
			appDelAddressId = addressData.getAppAddressId();
		}

		return appDelAddressId;
	}

	/**
	 * Sets an order's delivery address and charges. A missing server address id is looked up from
	 * the app id, and the address text is read again, or left empty when no app id is given;
	 * charges are rounded. Starts sync and returns true when a row changed.
	 */
	public boolean updateDeliveryCharges4Order (int appOrderId, int appDelAddressId, int delAddressServerId,
														  float delCharges, String delChargesInfo) throws ApplicationException {

		if (delAddressServerId <=0 && appDelAddressId>0) {
			DelAddressData addressData = new DelAddressService(context).getAddressDataByAppId(appDelAddressId);
			delAddressServerId = addressData.getDelAddressId();
		}

		DelAddressData addressData=null;
		if (appDelAddressId>0) {
			addressData = DatabaseManager.getInstance(context).getDeliveryAddressDBHandler().getAddressData(delAddressServerId, appDelAddressId);
		}

		String delAddressDesc = addressData!=null? addressData.getAddressDesc() : "";
		int count = DatabaseManager.getInstance(context).getOrderDBHandler().
				updateDelAddressAppIdAndCharges(appOrderId, appDelAddressId, delAddressServerId,
						AndroidAppUtil.roundDecimalNumber(delCharges), delChargesInfo, delAddressDesc);

		PosServiceManager posServiceManager = new PosServiceManager(context);
		posServiceManager.startOrderSyncService4OrderChanges("Update Delivery Charges, AppOrderId: " + appOrderId);
		return count > 0 ? true : false;
	}

	/**
	 * Changes an order's expected delivery time. For order type "N" whose calendar date changes, a
	 * new display id is generated for the new date and audited. Returns true when the time row was
	 * updated.
	 */
	public boolean updateExpectedDeliveryTime4Order (int appOrderId, long newDelDateTime, long oldDelDateTime) {
		boolean isDataUpdated = false;
		OrderData orderData = new OrderService(context).getOrderData4AppOrderId(appOrderId);

		// Create new Disp. Id, If date is changed updated..and create audit logs
		boolean isDelDateChanged =  "N".equalsIgnoreCase(orderData.getOrderType());
		if (isDelDateChanged) {
			isDelDateChanged = DateUtil.compareOnlyDates(newDelDateTime, oldDelDateTime) != 0;
		}

		if (isDelDateChanged) {
			// If this order holds the last normal display id and its old date is today or earlier,
			// the last id is lowered by one before the new id is generated, e.g. last id 57 held
			// by this order becomes 56.
			if (orderData.getDisplayOrderId() == RestoAppCache.getAppState(context).getLastNormalDisplayOrderId() &&
					DateUtil.compareOnlyDates(new Date(oldDelDateTime), new Date()) < 1) { //NOT-Future DISP ID Orders.
				new AppService(context).updateLastNormalDispOrderId(RestoAppCache.getAppState(context).getLastNormalDisplayOrderId() -1);
			}

			int displayOrderId = DisplayOrderIdGenerator.getInstance().generateDisplayOrderId(context,
					"C".equalsIgnoreCase(orderData.getOrderType()),
					"Y".equalsIgnoreCase(orderData.getEstimateOrderFlag()),
					newDelDateTime);

			DatabaseManager.getInstance(context).getOrderDBHandler().updateNewDisplayOrderId(appOrderId, displayOrderId);

			new DeviceAuditService(context).createDeviceAuditEntry("Display Order Id changed. Old Disp.Id: "
							+ orderData.getDisplayOrderId() + ", New  Disp.Id: " + displayOrderId +
							". Exp Del Time changed from "+DateUtil.getDateTimeStr(context, oldDelDateTime)+
							" to "+ DateUtil.getDateTimeStr(context, newDelDateTime),
					"Z", orderData.getOrderId(), "J");
		}

		long rowsUpdated = DatabaseManager.getInstance(context).getOrderDBHandler().updateExpectedDeliveryTime4Order(appOrderId, newDelDateTime);
		isDataUpdated = rowsUpdated > 0 ? true : false;

		return isDataUpdated;
	}

	/**
	 * Stores the order's notes text and returns the row count.
	 */
	public int addOrderNotes(int appOrderId, String orderNotes) {
		OrderDBHandler orderDBHandler = DatabaseManager.getInstance(context).getOrderDBHandler();
		return orderDBHandler.updateOrderComments(appOrderId, orderNotes);
	}

	/**
	 * Sets the order to "OP" with the confirming user and comments, then asks OrderService to sync
	 * it with the server at once and returns that result.
	 */
	public boolean confirmOrder(int appOrderId, String userId, String comments)  throws ApplicationException {

		DatabaseManager.getInstance(context).getOrderDBHandler().confirmOrder(appOrderId, "OP", userId, comments);

		return new OrderService(context).syncOrderWithServerOnDemand(appOrderId);
	}

	public int getOrderItemCount(int appOrderId) {

		return DatabaseManager.getInstance(context).getOrderDetailDBHandler().
				getOrderItemCount(appOrderId);
	}

	/**
	 * Returns, per menu id, the quantity map from MenuItemService plus the quantities of the
	 * order's items that are not cancelled ("OC"), e.g. 1.0 in the map plus an item of quantity 2
	 * gives 3.0.
	 */
	public HashMap<Integer, Float> getMenuQtyCountMap4Order(int appOrderId){
		MenuItemService menuItemService = new MenuItemService(context);
		HashMap<Integer, Float> menuQtyCountMap = menuItemService.getMenuQtyMap("");

		OrderDetailService odService = new OrderDetailService(context);
		ArrayList<OrderDetailData> listOrderDetailData = odService.getOrderDetailListMap(appOrderId, 0, false, false, 0);

		for (OrderDetailData orderDetailData: listOrderDetailData) {
			if (!"OC".equalsIgnoreCase(orderDetailData.getOrderDetailStatus())) {
				float qty = menuQtyCountMap.get(orderDetailData.getMenuId());
				qty = qty + orderDetailData.getMenuQuantity();
				menuQtyCountMap.put(orderDetailData.getMenuId(), qty);
			}
		}

		return menuQtyCountMap;
	}

	/**
	 * Option rows for the whole order from the option handler.
	 */
	public ArrayList<OrderDetailOptionData> getOrderDetailOptionList(int appOrderId) {

		return DatabaseManager.getInstance(context).getWaiterOrderDetailOptionDBHandler().
				getOrderDetailOptionList(appOrderId, true, "");
	}

	/**
	 * Collects the table ids of today's active dine-in orders (type "N", status "D"); duplicates
	 * fold into one set entry.
	 */
	public Set<Integer> getActiveTableOrderMap(){
		OrderDBHandler orderDBHandler = DatabaseManager.getInstance(context).getOrderDBHandler();
		boolean isShowPrintedOrder = POSAppConfigsUtil.isShowPrintedOrderInClosedOrder(context);
		String orderType = "N";
		String orderStatus = "D";
		ArrayList<OrderData> orders = orderDBHandler.getPOSActiveOrderList(DateUtil.getTodaysStartTime(context), orderStatus, orderType, isShowPrintedOrder);

		Set<Integer> occupiedTables = new HashSet<Integer>();
		for(OrderData data: orders){
			occupiedTables.add(data.getRestaurantTableId());
		}

		return occupiedTables;
	}

	/**
	 * Today's online orders with the kitchen-pending flag and first item text added. Catering
	 * orders are included when the app is the POS or monitor app and the catering feature is on;
	 * external orders are excluded unless the feature to show them is on.
	 */
	public ArrayList<OrderData> getOnlineOrderList(){
		OrderDBHandler orderDBHandler = DatabaseManager.getInstance(context).getOrderDBHandler();

		boolean isSysGen4CateringOrder = (AndroidAppUtil.isPOSApp() || AndroidAppUtil.isMonitorApp()) &&
				FeatureUtil.isCateringOrderFeatureEnabled(context);
		ArrayList<OrderData> orderDatas = orderDBHandler.getOnlineOrderList(DateUtil.getTodaysStartTime(context), isSysGen4CateringOrder, !FeatureUtil.isShowExternalOrder(context));

		for (OrderData orderData:orderDatas){
			orderData.setKitchenPrintPending(DatabaseManager.getInstance(context).getOrderDetailDBHandler().isNotPrintedItemsExists(orderData.getAppOrderId()));
			orderData.setFirstOrderItemDesc(DatabaseManager.getInstance(context).getOrderDetailDBHandler().getFirstOrderItemDesc(orderData.getAppOrderId()));
		}

		return orderDatas;
	}

	/**
	 * Works out how many loyalty points can be redeemed on an order. Returns null when no setup
	 * exists, an error result when the customer has too few points or today's limit is used up,
	 * otherwise the discount and points. Points go in steps of the minimum, each step worth the
	 * max redeem amount, until the order amount is passed, the points run out or the daily limit
	 * is crossed; the discount is then capped at the order amount and by the per-order limit.
	 */
	public LoyaltiPointResult getRedeemableLoyaltyPoints4Order (int appOrderId) {
		LoyaltiPointSetupData lpSetupData = DatabaseManager.getInstance(context).getLoyaltyPointSetupDBHandler().getLoyaltiPointSetupData();
		if (lpSetupData==null)
			return null;

		LoyaltiPointResult lpResult = new LoyaltiPointResult();

		int minRedeemablePt = lpSetupData.getMinRedeemPoint();
		float maxRedeemAmt = lpSetupData.getMaxRedeemAmount();
		int maxRedeemableDay = lpSetupData.getMaxRedeemPtPerDay();
		int maxRedeemableOrder = lpSetupData.getMaxRedeemPtPerOrder();

		OrderData orderData = new OrderService(context).getOrderData4AppOrderId(appOrderId);

		int orderRedeemedPts =0; // total for order
		int totalPoints4Customer = orderData.getTotalLoyaltyPointBal4Customer();
		int totalLoyaltyPointsRedemedToday = orderData.getTotalLoyaltyPointsRedemedToday();
		
		lpResult.setAvailablePoints(totalPoints4Customer);
		lpResult.setMinRedeemPoint(lpSetupData.getMinRedeemPoint());
		lpResult.setAmountForPoint(lpSetupData.getMinRedeemPoint());
		lpResult.setNoOfPoint(lpSetupData.getNoOfPoint());
		lpResult.setMaxRedeemAmount(lpSetupData.getMaxRedeemAmount());
		lpResult.setLpFormulaDescription(lpSetupData.getLPFormulaDescription(RestoAppCache.getAppConfig(context).getCurrencyType()));

		if (totalPoints4Customer < minRedeemablePt) {
			lpResult.setErrorMessage("Can not apply LoyaltyPoints as minimum " + minRedeemablePt + " points are required!");
			return lpResult;
		}
		
		if (maxRedeemableDay > 0 && totalLoyaltyPointsRedemedToday >= maxRedeemableDay) {
			lpResult.setErrorMessage("LoyaltyPoint discount could not applied as max " + maxRedeemableDay + " loyalty points can be used per day.");
			return lpResult;
		}
		
		float orderAmt = orderData.getTotalAmount();
		float redeemedAmt=0, amtPerPoint=maxRedeemAmt;

		// Example: minimum 100, 5.00 per step, 350 points, order 12.00, no limits: steps give 5,
		// 10, 15 for 300 points; 15 is capped to 12. A per-order limit of 200 then sets points to
		// 200 and the discount to 200 * 5 / 100 = 10.00.
		while (totalPoints4Customer >= minRedeemablePt) {
			if (redeemedAmt > orderAmt)
				break;

			totalPoints4Customer = totalPoints4Customer - minRedeemablePt;
			if (maxRedeemableDay > 0) {
				totalLoyaltyPointsRedemedToday = totalLoyaltyPointsRedemedToday + minRedeemablePt;
				// With a daily limit, the step that would pass it is dropped and the loop ends.
				if (totalLoyaltyPointsRedemedToday > maxRedeemableDay) {
					// daily redeemable points exceeded..so break
					break;
				}
			}

			redeemedAmt = redeemedAmt + amtPerPoint;
			orderRedeemedPts = orderRedeemedPts + minRedeemablePt;
		}

		if (redeemedAmt > orderAmt) //Correct Rediscount as it is exceeding Order amt
			redeemedAmt = orderAmt;
		
		if (maxRedeemableOrder>0 && orderRedeemedPts > maxRedeemableOrder) { // if points exceeding allowed points
			orderRedeemedPts = maxRedeemableOrder;
			redeemedAmt = orderRedeemedPts * maxRedeemAmt/minRedeemablePt;
		}

		if (redeemedAmt > 0 ) {
			lpResult.setSuccessMessage(RestoAppCache.getAppConfig(context).getCurrencyType() + " "
					+ AppUtil.formatNumber(redeemedAmt) + " discount is applied by redeeming " + orderRedeemedPts + " loyalty points.");

			lpResult.setRedemableDiscount(redeemedAmt);
			lpResult.setRedemablePoints(orderRedeemedPts);
		} else {
			lpResult.setErrorMessage("LoyaltyPoint discount could not be applied.");
		}

		return lpResult;
	}

	/**
	 * Stores the count of people charged and the price per person, recalculates totals when a row
	 * changed, and starts sync either way.
	 */
	public int updateNoOfPplAndPricPP(int appOrderId, int chargePerPersonCount, float pricePerPerson){
		int updateCount = DatabaseManager.getInstance(context).getOrderDBHandler().
				updateNoOfPplAndPricPP(appOrderId, chargePerPersonCount, pricePerPerson);
		if (updateCount>0){
			new OrderService(context).recalculateOrderTotals(appOrderId, false);
		}

		PosServiceManager posServiceManager = new PosServiceManager(context);
		posServiceManager.startOrderSyncService4OrderChanges("Change NoOfPeople and Price Per person, AppOrderId: " + appOrderId);

		return updateCount;
	}

	/**
	 * Notes for the order from the comment handler.
	 */
	public ArrayList<OrderCommentData> getOrderNoteList4Order (int appOrderId){
		OrderCommentDBHandler orderCommentDBHandler = DatabaseManager.getInstance(context).getOrderCommentDBHandler();
		return orderCommentDBHandler.getOrderCommentList4Order(appOrderId);
	}

	/**
	 * Marks the note for sync, inserts it and starts sync; returns the inserted id.
	 */
	public int addNewOrderNote (OrderCommentData orderCommentData){

		orderCommentData.setSyncFlag("Y");

		OrderCommentDBHandler orderCommentDBHandler = DatabaseManager.getInstance(context).getOrderCommentDBHandler();
		int updateCount = orderCommentDBHandler.createRecord(orderCommentData);

		PosServiceManager posServiceManager = new PosServiceManager(context);
		posServiceManager.startOrderSyncService4OrderChanges("Add Order Note, AppOrderId: " + orderCommentData.getAppOrderId());

		return updateCount; //This is the inserted ID, not update count
	}

	/**
	 * Updates the note text, starts sync and returns the row count.
	 */
	public int updateOrderNote (int orderCommentId, String note) {
		OrderCommentDBHandler orderCommentDBHandler = DatabaseManager.getInstance(context).getOrderCommentDBHandler();
		int updateCount = orderCommentDBHandler.updateOrderNote(orderCommentId, note);

		PosServiceManager posServiceManager = new PosServiceManager(context);
		posServiceManager.startOrderSyncService4OrderChanges("Update Order Note");

		return updateCount;
	}

	/**
	 * A note with no server id (null or id 0 or less) is deleted outright without sync; a note
	 * known to the server goes through deleteOrderNote and sync is started.
	 */
	public int deleteOrderNote (int orderCommentId){
		int updateCount =0;
		OrderCommentData orderCommentData = DatabaseManager.getInstance(context).getOrderCommentDBHandler().getCommentData(orderCommentId);

		if (orderCommentData==null || orderCommentData.getCommentId() <=0 ){
			updateCount = DatabaseManager.getInstance(context).getOrderCommentDBHandler().deleteRecord(orderCommentId);
		} else{
			updateCount = DatabaseManager.getInstance(context).getOrderCommentDBHandler().deleteOrderNote(orderCommentId);

			PosServiceManager posServiceManager = new PosServiceManager(context);
			posServiceManager.startOrderSyncService4OrderChanges("Delete Order Note, AppOrderId: " + orderCommentData.getAppOrderId());

		}

		return updateCount;
	}

	/**
	 * Writes the whole order record and returns the row count.
	 */
	public int updateOrder(OrderData orderData){
		return DatabaseManager.getInstance(context).getOrderDBHandler().updateOrderRecord(orderData);
	}
	
	/**
	 * Marks one line item as printed and returns the handler's result.
	 */
	public int markOrderDetailAsPrinted(int appOrderDetailId){
		return DatabaseManager.getInstance(context).getOrderDetailDBHandler().markOrderDetailAsPrinted(appOrderDetailId);
	}

	/**
	 * Re-checks discounts after an order change. The adhoc discount is removed when comparing its
	 * bill to the discount returns -1. An applied coupon is validated again against the net
	 * subtotal and removed if a message comes back, otherwise applied again so a percentage
	 * follows the new total; a coupon that cannot be loaded is removed when the subtotal compared
	 * to the discount returns -1. Loyalty points are removed when comparing the total to the
	 * loyalty amount returns -1. Each apply call recalculates totals, starts sync and notifies the
	 * client socket.
	 */
	private void recalculateDiscountsOnOrderUpdate(OrderData orderData) throws ApplicationException {

		validateOrderIsOpen(orderData, orderData.getAppOrderId());

		if (orderData.getAdhocDiscount() > 0 && AndroidAppUtil.compareFloat(orderData.getTotalBill4AdhocDiscount(), orderData.getAdhocDiscount()) == -1) {
			applyAdhocDiscount(orderData.getAppOrderId(), 0, "");
			new DeviceAuditService(context).createDebugLogs("Adhoc Discount removed for Order " +
					orderData.getDisplayOrderId() + " after updating order", "Z");
		}

		if (orderData.getAppliedCouponId() > 0 ) {
			CouponService couponService = new CouponService(context);
			CouponData couponData = couponService.getAppliedCoupon(orderData.getAppliedCouponId());
			if (couponData != null) {
				String couponMsg = couponService.validateCoupon(couponData, orderData.getNetOrderSubTotal());
				if (AppUtil.isNotBlank(couponMsg)) {
					applyCoupon(orderData.getAppOrderId(), null);

					new DeviceAuditService(context).createDebugLogs("Coupon Discount removed for Order " +
									orderData.getDisplayOrderId() + " after updating order", "Z");
				} else {
					applyCoupon(orderData.getAppOrderId(), couponData);
				}

			} else if (AndroidAppUtil.compareFloat(orderData.getNetOrderSubTotal(), orderData.getDiscountAmt()) == -1) {
				applyCoupon(orderData.getAppOrderId(), null);
				new DeviceAuditService(context).createDebugLogs("Coupon Discount removed for Order " +
						orderData.getDisplayOrderId() + " after updating order", "Z");
			}

		}

		if (orderData.getLoyaltiAmtApplied() > 0 && AndroidAppUtil.compareFloat(orderData.getTotalAmount(), orderData.getLoyaltiAmtApplied()) == -1) {
			applyLoyaltyPoint(orderData.getAppOrderId(), 0, 0);

			new DeviceAuditService(context).createDebugLogs("LoyaltyPoints removed for Order " +
					orderData.getDisplayOrderId() + " after updating order", "Z");
		}
	}

	/**
	 * Accepts the OTP when it matches the order's stored OTP, ignoring case, and was created no
	 * more than 180 minutes ago; otherwise it throws with an expiry or mismatch message.
	 */
	public boolean validateOtp4ApplyLoyaltyPoint(int appOrderId, String otpValue) throws ApplicationException{
		boolean isOTP_TNXVerified = true;
		OrderData orderData = new OrderService(context).getOrderData4AppOrderId(appOrderId);
		double diffInMin = AndroidAppUtil.getTimeDifferenceInMin(new Date().getTime(), orderData.getOtpCreatedTime());

		if (diffInMin > 180){
			throw new ApplicationException("APP_EXCEP_VAL01  OTP expired. Please resend SMS.");
		}

		if(orderData.getValidationOTP().equalsIgnoreCase(otpValue)){
			return isOTP_TNXVerified;

		}else{
			throw new ApplicationException("APP_EXCEP_VAL01  OTP does not match. Please enter correct OTP.");
		}
	}

	/**
	 * Builds the menu's default options in memory, without a line item id, using the same rules as
	 * createOdOptions4QuickAdd, so compareMenuOptions can compare them without writing.
	 */
	private ArrayList<OrderDetailOptionData> getOdOptions4QuickAdd(OrderDetailData orderDetailData) {

		ArrayList<MenuItemOptionData> listMIOPs = new MenuItemOptionService(context).
				getMenuItemOptionList_app(orderDetailData.getMenuId(), null);

		ArrayList<OrderDetailOptionData> listOODs = new ArrayList<>();

		for (MenuItemOptionData miod : listMIOPs) {
			OrderDetailOptionData newOptionData = new OrderDetailOptionData();
			newOptionData.setMenuOptionId(miod.getMenuOptionId());
			if (!AppUtil.isBlankCheckNullStr(miod.getDefaultSelectedOption())) {
				newOptionData.setMenuOption(miod.getDefaultSelectedOption());
				HashMap<String, Float> optionPriceMap = miod.getOptionPriceMap();
				if (optionPriceMap.containsKey(miod.getDefaultSelectedOption())){
					newOptionData.setPrice(optionPriceMap.get(miod.getDefaultSelectedOption()));
				}

			} else {
				newOptionData.setMenuOption(miod.getOption1());
				newOptionData.setPrice(miod.getOptionPrice1());
			}
			listOODs.add(newOptionData);
		}

		return listOODs;
	}

	/**
	 * Compares the last added item's saved options with the menu's default options, not with the
	 * caller's option map. It returns true when both lists have the same size and the count of
	 * pairs with equal option id and equal value (ignoring case) equals that size, e.g. two
	 * defaults that each match a saved option give 2 == 2.
	 */
	private boolean compareMenuOptions(OrderDetailData orderDetailData, OrderDetailData orderDetailData_Last) {

		OrderDetailOptionDBHandler odOptionDBHandler = DatabaseManager.getInstance(context).getWaiterOrderDetailOptionDBHandler();
		ArrayList<OrderDetailOptionData> lastAddedListODOs = odOptionDBHandler.getOrderDetailOptionList(
				orderDetailData_Last.getAppOrderDetailId(), false, null);

		ArrayList<OrderDetailOptionData> currentListODOs = getOdOptions4QuickAdd(orderDetailData);

		int lastListSize = lastAddedListODOs !=null? lastAddedListODOs.size() : 0;
		int currentListSize = currentListODOs !=null? currentListODOs.size() : 0;

		boolean ret = false;

		if (lastListSize == currentListSize) {
			int matchCount=0;

			for (OrderDetailOptionData currod: currentListODOs ) {
				if (lastAddedListODOs!=null) {
					for (OrderDetailOptionData lastod : lastAddedListODOs) {
						if (currod.getMenuOptionId() == lastod.getMenuOptionId()
								&& currod.getMenuOption().equalsIgnoreCase(lastod.getMenuOption())) {
							matchCount++;
						}
					}
				}
			}

			if (currentListSize == matchCount)
				ret = true;
		}

		return ret;
	}

	/**
	 * Writes the gratuity amount straight to the order without recalculating totals.
	 */
	public void updateGratuityAmountManually(int appOrderId, float gratuityAmt){
		DatabaseManager.getInstance(context).getOrderDBHandler().updateGratuityAmountManually(appOrderId, gratuityAmt);
	}
}
