/*
 * Keeps the device's local order database in step with the cloud server and supplies the order
 * bookkeeping the POS screens use. syncOrders drives a pass. When no restaurant owner is logged
 * in, it pushes each kind of pending local change in a fixed sequence. It then pulls today's
 * orders through getOrderDataListFromServer and getExternalOrderDataListFromServer, and finally
 * pushes configuration and setup changes. Each server call builds a map from createRequestObject,
 * reads the first reply row's status, and clears the matching local sync flag only on "Y", so
 * anything still flagged is retried on the next pass. Other methods recalculate totals, split
 * orders, apply customer-page discounts and close the business day.
 */
package com.elvania.pos.common.service;
import android.content.Context;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.service.ServerCommunicationService;
import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.common.util.FeatureUtil;
import com.elvania.common.util.POSAppConfigsUtil;
import com.elvania.pos.common.db.DatabaseManager;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.DelAddressData;
import com.elvania.pos.common.vo.OrderData;
import com.elvania.pos.common.vo.WaiterData;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import android.text.TextUtils;
import com.elvania.pos.common.vo.MenuItemData;
import com.elvania.pos.common.vo.OrderDetailData;
import com.elvania.pos.common.vo.ResponseVO;
import com.elvania.pos.common.vo.RowVO;
import com.elvania.pos.common.vo.TableVO;
import java.util.List;
import java.util.Map;
import com.elvania.common.util.POSOrderConfigUtil;
import com.elvania.pos.common.vo.PartialPaymentData;
import org.json.JSONException;
import org.json.JSONObject;
import com.elvania.pos.common.and.PosServiceManager;
import com.elvania.pos.common.util.DateUtil;
import com.elvania.pos.common.vo.AppConfigData;
import com.elvania.pos.common.vo.AppStateData;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import com.elvania.pos.common.db.OrderDetailOptionDBHandler;
import com.elvania.pos.common.util.OrderSplitUtil;
import com.elvania.pos.common.vo.OrderDetailOptionData;
import android.app.PendingIntent;
import android.content.Intent;
import com.elvania.pos.common.vo.OrderDetailSplitData;
import com.elvania.pos.common.vo.OrderListResponse4MobNo;
import com.elvania.pos.common.vo.OrderSplitData;
import com.elvania.pos.server.service.DisplayOrderIdGenerator;
import java.util.Calendar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.elvania.common.exception.ValidationException;
import com.elvania.pos.client.and.tasks.RestoCommonTask;
import com.elvania.pos.client.ui.CloseOrderActivityNew;
import com.elvania.pos.common.db.OrderDBHandler;
import com.elvania.pos.common.vo.CouponData;
import android.graphics.Color;
import android.os.Bundle;
import com.elvania.common.util.OrderUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.common.db.PartialPaymentDBHandler;
import com.elvania.pos.common.vo.DeliveryRequestData;
import com.elvania.pos.common.vo.KeyValueRefData;
import java.util.HashMap;
import com.elvania.pos.client.and.tasks.CommonAsynkTask;
import com.elvania.pos.server.service.POSOrderService;

/**
 * context, createRequestObject, the processServerRequestInSyncMode variants and the
 * ORDER_SPLIT_ROWTYPE_ constants used throughout are inherited from ServerCommunicationService.
 * Every request built here starts from the map createRequestObject returns for the current
 * AppConfig.
 */
public class OrderService extends ServerCommunicationService {

	@SuppressWarnings("unused")
	private static final String CLASS_ID = "OrderService:";

	/**
	 * Order source codes that downloaded orders treat as having no source.
	 * getOrderDataListFromServer and downloadOrderOnDemand_sync store the source as blank when it
	 * is in this set. The set is static and filled once by the static block.
	 */
	private static Set<String> setDefaultOrderSources = new HashSet<String>();
	
	static {
		// Set.contains compares case-sensitively, so a downloaded source of lower-case "a" is kept
		// as it is and not blanked.
		setDefaultOrderSources.add("A");
		setDefaultOrderSources.add("D");
		setDefaultOrderSources.add("I");
		setDefaultOrderSources.add("W");
		setDefaultOrderSources.add("H");
	}
	
	/**
	 * The class declares no instance fields of its own, which is why the code freely creates fresh
	 * OrderService instances partway through a flow.
	 */
	public OrderService(Context context) {
		super(context);
	}

	/**
	 * Runs one full sync pass and returns a response instead of letting step failures escape. Any
	 * Throwable is logged, its message is stored in errorMsg, and the response is returned.
	 * syncConfigOnly is passed to syncOrderWithServer as throwErrorIfFailed, and also to the
	 * post-close, payment and printer pushes. With true, a single failing order throws, lands in
	 * the outer catch and skips every later step. markDayClose relies on this: it calls
	 * syncOrders(true) and then checks isOrderPending4Sync.
	 */
	public OrderListSyncResponse syncOrders(boolean syncConfigOnly) {
		
		OrderListSyncResponse orderListSyncResponse = new OrderListSyncResponse();
		boolean proceed = true;
		try {
	
			// An owner login skips the whole push block and the notification-status push. It still
			// pulls orders, and it pushes config or setup only when the owner flags in AppConfig
			// allow it.
			boolean isRestOwnerLoggedIn = AndroidAppUtil.isRestOwnerLoggedIn(context);
			if (!isRestOwnerLoggedIn) {

				//Sync POS Server IP
				if("Y".equalsIgnoreCase(RestoAppCache.getAppState(context).getSyncFlag4PosServerIp())) {
					// Runs only while the app state's POS-server-IP sync flag is "Y". This method
					// does not reset the flag itself.
					UserService  userService = new UserService(context);
					userService.syncPosServerIp2Cloud();
				}
				
				//Sync Reader Serial NO
				if("Y".equalsIgnoreCase(RestoAppCache.getAppConfig(context).getSyncFlag4SReadeSerialNo()) || new WaiterService(context).isSyncReaderSerialNo()) {
					// Either condition alone is enough: the config flag being "Y", or
					// WaiterService reporting that the reader serial number needs syncing.
					UserService  userService = new UserService(context);
					userService.syncReaderSerialNo();
				}

				//Sync Only Online Order Status
				ArrayList<OrderData> orderList = DatabaseManager.getInstance(context).getOrderDBHandler().getOnlineOrders4NotSyncedOrderStatus(true);
				// isOrderPending4Sync is rewritten by nearly every step, so it works as a progress
				// marker rather than a count. Steps set it true before risky work and false after.
				// Because the catch leaves it untouched, an exception mid-pass returns the last
				// value written. The final false at the end of the try marks a pass that ran to
				// completion.
				orderListSyncResponse.setOrderPending4Sync(orderList.size() > 0);
				// This loop uses the true-flag query and routes external orders to their own
				// endpoint. Both helpers declare ApplicationException, and one thrown here ends
				// the pass in the outer catch.
				for(OrderData orderData: orderList) {
					if(orderData.isExternalOrder()) {
						syncExternalOnlineOrdersForOrderStatus(orderData);
					}else {
						syncOnlineOrdersForOrderStatus(orderData);
					}
				}

				//Sync DeliveryDoneBy to server (if needed)
				if("B".equalsIgnoreCase(RestoAppCache.getAppConfig(context).getDeliveryDoneBy())) {
					// Runs only when the configured delivery-done-by mode is "B".
					// updateDeliveryDoneBy_Sync re-flags the row when its request throws, so that
					// order comes back on the next pass.
					orderList = DatabaseManager.getInstance(context).getOrderDBHandler().getOrders4DeliveryDoneBySync();
					for(OrderData orderData: orderList) {
						updateDeliveryDoneBy_Sync(orderData.getOrderId(), orderData.getDeliveryDoneBy(), orderData.getAppOrderId());
					}
				}
				
				//SendValidationLink to the user
				orderList = DatabaseManager.getInstance(context).getOrderDBHandler().getOrderList4SendValidationLink();
				// This is a background call: isSrvcFlag is true, there is no resend and no throw.
				// A request that throws sets the order's validation status to "N", or to "F" if it
				// was "S", and zeroes its loyalty balance instead of aborting the pass.
				for(OrderData orderData: orderList) {
					sendValidationLink(orderData, orderData.getPhoneNumber(), orderData.getEmailId(), true, false, false);
				}

				//Sync validate-phone-no-for-order
				orderList = DatabaseManager.getInstance(context).getOrderDBHandler().getOrderList4MarkForceValidate();
				for(OrderData orderData: orderList) {
					// retainLoyaltyPointOnFailure is false here. A request that throws still
					// writes validation "Y" locally, but zeroes the stored loyalty balance.
					markValidPhoneNo4Order(orderData, false);
				}
				
				//Sync Address to Server
				ArrayList<DelAddressData> addresslist = DatabaseManager.getInstance(context).getDeliveryAddressDBHandler().getAddressList_SyncDeletedAddress2Cloud();
				orderListSyncResponse.setOrderPending4Sync(addresslist.size() > 0);
				DelAddressService delAddressService = new DelAddressService(context);
				for(DelAddressData addr: addresslist) {
					delAddressService.deleteDeliveryAddress_sync(addr.getDelAddressId());
				}
				
				addresslist = DatabaseManager.getInstance(context).getDeliveryAddressDBHandler().getAddressList_Sync2Cloud();
				orderListSyncResponse.setOrderPending4Sync(addresslist.size() > 0);
				for(DelAddressData addr: addresslist) {
					delAddressService.createOrUpdateDelieryAddress_sync(addr);
				}

				orderListSyncResponse.setOrderPending4Sync(true);
			
				orderListSyncResponse.setOrderPending4Sync(false);
				// Main push: each order flagged for sync goes through syncOrderWithServer. A false
				// result writes an unsync-log entry of type "PO" plus an audit record. A true
				// result deletes that entry, so the log keeps only orders that are still failing.
				orderList = DatabaseManager.getInstance(context).getOrderDBHandler().getOrderList4Sync();
				orderListSyncResponse.setOrderPending4Sync(orderList.size() > 0);
				// Read once before the loop. The same flag drives the per-order progress
				// notifications and the finally block's removal of notification id 0.
				boolean isAppTestModeEnabled = POSAppConfigsUtil.isAppTestModeEnabled(context);
				UnSyncDataLogService unSyncDataLogService = new UnSyncDataLogService(context);
				for(OrderData orderData: orderList) {

					if(isAppTestModeEnabled) {
						// The notification id is the order's appOrderId, so each order gets its
						// own progress notification. The closing "done" message uses id 0.
						showOrderSyncNotification("Order sync in progress: " + orderData.getDisplayOrderId(), orderData.getAppOrderId());
					}

					// proceed is reassigned for every order, so after the loop it holds the result
					// of the last order pushed; with an empty list it stays true. Later steps read
					// it to decide whether to push print status, close orders and pull orders from
					// the server.
					proceed = syncOrderWithServer(orderData, syncConfigOnly);
					if(!proceed) {					
						unSyncDataLogService.createUnSyncDataLog(orderData.getAppOrderId(), orderData.getAppOrderId(),"PO");
						DeviceAuditService auditService = new DeviceAuditService(context);
						auditService.createDeviceAuditEntry("Error occured while posting order data "+orderData.getDisplayOrderId(), "Z", orderData.getOrderId(), "P");
					}else {
						unSyncDataLogService.deleteUnSyncDataLog(orderData.getAppOrderId(), orderData.getAppOrderId(),"PO");
					}
				}

				if(isAppTestModeEnabled && orderList.size() > 0) {
					showOrderSyncNotification("Order sync done.", 0);
				}
		
				//Send SMS
				ArrayList<OrderData> ordersList4SendSms = DatabaseManager.getInstance(context).getOrderDBHandler().getOrderList4SendSms();
				for(OrderData orderData : ordersList4SendSms) {
					sendOrderStartSMS(orderData);
				}
			
				//Sync Only Online Order Status
				orderList = DatabaseManager.getInstance(context).getOrderDBHandler().getOnlineOrders4NotSyncedOrderStatus(false);
				orderListSyncResponse.setOrderPending4Sync(orderList.size() > 0);
				for(OrderData orderData: orderList) {
					syncOnlineOrdersForOrderStatus(orderData);
				}

				//Sync Print status for Orders
				orderListSyncResponse.setOrderPending4Sync(false);
				// Print status is pushed only while proceed is true. The external-order print push
				// runs whenever that feature is on and overwrites proceed with its own result,
				// which then governs the close loop and the main pull.
				if(proceed) {
					proceed = syncPrintStatusToServer();
				}
				if(FeatureUtil.isShowExternalOrder(context)) {
					proceed = syncPrintStatusToServer4ExternalOrder();
				}

				//Sync close Order data
				orderList = DatabaseManager.getInstance(context).getOrderDBHandler().getClosedOrderList4Sync();
				orderListSyncResponse.setOrderPending4Sync(orderList.size() > 0);
				for(OrderData orderData: orderList) {
					
					if("S".equalsIgnoreCase(orderData.getOrderSyncFailedStatus())) {
						DeviceAuditService auditService = new DeviceAuditService(context);
						auditService.createDeviceAuditEntry("Order " + orderData.getDisplayOrderId() + " Closing skipped because there was error while syncing order.", "Z", orderData.getOrderId(),"J");
					}else {
						if(proceed) {						
							proceed = closeOrder(orderData);
							if(!proceed) {			
								unSyncDataLogService.createUnSyncDataLog(orderData.getAppOrderId(), orderData.getAppOrderId(),"CO");
								DeviceAuditService auditService = new DeviceAuditService(context);
								auditService.createDeviceAuditEntry("Error occured while closing order "+orderData.getDisplayOrderId(), "Z", orderData.getOrderId(),"J");
							}else {
								unSyncDataLogService.deleteUnSyncDataLog(orderData.getAppOrderId(), orderData.getAppOrderId(),"CO");
							}
							
						}
					}
				}
				
				orderListSyncResponse.setOrderPending4Sync(false);
				// Receipt emails go out after closes. sendReceiptAfterClosingOrder_sync declares
				// ApplicationException; one thrown here ends the whole pass in the outer catch
				// rather than skipping only that order.
				orderList = DatabaseManager.getInstance(context).getOrderDBHandler().getOrderList4SendReceiptEmail();
				for(OrderData orderData: orderList) {
					sendReceiptAfterClosingOrder_sync(orderData);
				}
				orderListSyncResponse.setOrderPending4Sync(orderList.size() > 0);
				
				//Sync changes made after closing the order
				orderList = DatabaseManager.getInstance(context).getOrderDBHandler().getOrderList4SyncChangesAfterCloseOrder();
				for(OrderData orderData: orderList) {
					OrderService orderService = new OrderService(context);
					boolean isSuccess = orderService.syncChangesAfterCloseOrder2Cloud(orderData, syncConfigOnly);
					if(!isSuccess) {					
						unSyncDataLogService.createUnSyncDataLog(orderData.getAppOrderId(), orderData.getAppOrderId(),"OC");
					}else {
						unSyncDataLogService.deleteUnSyncDataLog(orderData.getAppOrderId(), orderData.getAppOrderId(),"OC");
					}
				}
				
				//Post Orders Notes to Server
				orderListSyncResponse.setOrderPending4Sync(true);
				// Order notes, partial payments and inventory are pushed by their own services. An
				// exception from any of them ends the pass through the outer catch, leaving the
				// progress marker true.
				OrderCommentService orderCommentService = new OrderCommentService(context);
				orderCommentService.postOrderNotes2Cloud();

				//Post Partial Payment to Cloud
				PartialPaymentService partialPaymentService = new PartialPaymentService(context);
				partialPaymentService.postUnSyncedPartialPmts2Cloud(syncConfigOnly);
				
				//Post Inventory to Cloud
				orderListSyncResponse.setOrderPending4Sync(true);
				InventoryService inventoryService = new InventoryService(context);
				inventoryService.postInventory2Cloud();
			}
		
			orderListSyncResponse.setOrderPending4Sync(false);

			// Notification-status pushes run only for non-owner logins. Both helpers catch their
			// own errors, so they do not stop the pass.
			if(!isRestOwnerLoggedIn) {
				syncOrderNotifStatus2Server();
				if(FeatureUtil.isShowExternalOrder(context)) {
					syncExternalOrderNotifStatus2Server();
				}
			}
			
			//Retrive orders from Server
			AppService appService = new AppService(context);
			// The main pull replaces the push-phase response object with a new one from
			// getOrderDataListFromServer, so flags set above are dropped and errorMsg starts
			// empty. The main pull is skipped when proceed is false. The external pull runs
			// whenever that feature is on and adds to whichever response object is current.
			if(proceed) {
				orderListSyncResponse = getOrderDataListFromServer(appService.getLastOrderTime());
			}
			if(FeatureUtil.isShowExternalOrder(context)) {
				orderListSyncResponse = getExternalOrderDataListFromServer(orderListSyncResponse, appService.getLastOrderTime());
			}
			// The stored watermark is the response's lastOrderTime: either the value the server
			// returned, or 0 when no main pull ran or the server returned no row. The last-sync
			// time is stamped as now whatever was pulled.
			appService.setLastOrderTime(orderListSyncResponse.getLastOrderTime());
			appService.setLastOrderSyncTime((new Date()).getTime());

			// With a PDF printer enabled, the invoice and kitchen receipt files are fetched for
			// each downloaded non-external order that has no local copy yet. syncOrderWithServer
			// deletes the order's invoice file after a successful push, so the next pass downloads
			// a fresh one.
			if(POSAppConfigsUtil.isPdfPrinterEnabled(context)) {
				if(orderListSyncResponse.getOrdList() != null){
					Context orderContext = context;
					int facilityId = RestoAppCache.getAppState(orderContext).getFacilityId();
					for(OrderData orderData : orderListSyncResponse.getOrdList()){
						if (orderData.isExternalOrder()) {
							continue;
						}
						// The file name comes from the facility id and the server order id.
						// AndroidAppUtil.getReceiptFile maps the name to a local File, and
						// exists() decides whether to download.
						String fileName = AppUtil.getInvoiceFileName(facilityId, orderData.getOrderId());
						File f = AndroidAppUtil.getReceiptFile(context, fileName);
						if(!f.exists()){
							//Cloud FileRenderUrl
							MiscService miscService = new MiscService(orderContext);
							// The download URL is the cloud base URL plus FileRendererServlet,
							// with fileName and reportReq=Y as query parameters.
							String url = miscService.getBaseUrl() + "FileRendererServlet?fileName=" +fileName+"&reportReq=Y";
							FileDownloadService fileDownloadService = new FileDownloadService(orderContext);
							fileDownloadService.downloadFile(f, url);
						}
						
						// Same existence check and download for the kitchen receipt, whose name
						// comes from getKitchenInvoiceFileName.
						String kitchenRecFileName = AppUtil.getKitchenInvoiceFileName(facilityId, orderData.getOrderId());
						File f1 = AndroidAppUtil.getReceiptFile(context, kitchenRecFileName);
						if(!f1.exists()){
							//Cloud FileRenderUrl
							MiscService miscService = new MiscService(orderContext);
							String url = miscService.getBaseUrl() + "FileRendererServlet?fileName=" +kitchenRecFileName+"&reportReq=Y";
							FileDownloadService fileDownloadService = new FileDownloadService(orderContext);
							fileDownloadService.downloadFile(f1, url);
						}
					}
				}
			}
			

			//Post POSConfig Changes to Cloud
			orderListSyncResponse.setOrderPending4Sync(true);
			// Config changes are pushed for non-owner logins, or for owners when AppConfig's
			// allow-config-for-owner flag is "Y". The setup block below uses the separate
			// allow-setup flag in the same way.
			if(!isRestOwnerLoggedIn || "Y".equalsIgnoreCase(RestoAppCache.getAppConfig(context).getAllowConfig4RestOwner())) {
				orderListSyncResponse.setOrderPending4Sync(true);
				POSConfigMapService  configService = new POSConfigMapService(context);
				configService.postPOSConfigChangesToCloud();
			}
			
			//Post Setup Changes to cloud
			if(!isRestOwnerLoggedIn || "Y".equalsIgnoreCase(RestoAppCache.getAppConfig(context).getAllowSetup4RestOwner())) {
				
				//Printer Config Change
				orderListSyncResponse.setOrderPending4Sync(true);
				// Pushed in this order: printer config, menu-station allocations, flagged waiters
				// (one by one through createOrUpdateWaiter_sync), menu sequence updates and
				// immediate audit records.
				PrinterService printerService = new PrinterService(context);
				printerService.syncPrinterConfig2Server(syncConfigOnly);

				//Menu station alloc Change
				MenuStationService menuStationService = new MenuStationService(context);
				menuStationService.postMenuStationAlloc2Cloud();
				
				//Waiter Config Change
				DatabaseManager databaseManager = DatabaseManager.getInstance(context);
				ArrayList<WaiterData> waiterList = databaseManager.getWaiterListDBHandler().getWaiterList4Sync();
				WaiterService waiterService = new WaiterService(context);
				for(WaiterData waiterData: waiterList) {
					waiterService.createOrUpdateWaiter_sync(waiterData, false, false);
				}

				//Post Menu Update details to cloud
				MenuSequenceUpdateService menuSequenceUpdateService = new MenuSequenceUpdateService(context);
				menuSequenceUpdateService.postMenuSyncUpdatesToCloud();
				
				//Device Audit data
				DeviceAuditService deviceAuditService = new DeviceAuditService(context);
				deviceAuditService.postImmidiateAuditRecords();
			}
			// Reached only when no step threw. Clearing the marker tells markDayClose that nothing
			// is left pending.
			orderListSyncResponse.setOrderPending4Sync(false);
			
		} catch (Throwable t) {
			// Catching Throwable keeps errors such as OutOfMemoryError from reaching the caller.
			// getMessage can be null for some throwables, and markDayClose substitutes a default
			// text when the stored message is blank.
			AppLoggingUtility.logErrorAndDndPost(context, t, "OrderSyncService OrderSyncTask: ");
			orderListSyncResponse.setErrorMsg(t.getMessage());
		}finally {
			// The test-mode notification with id 0 is removed even after an error.
			if(POSAppConfigsUtil.isAppTestModeEnabled(context)) {
				AndroidAppUtil.removeNotification(context, 0);
			}
		}
		
		return orderListSyncResponse;
	}

	/**
	 * Reloads the order by appOrderId and pushes it with throwErrorIfFailed true. A push that
	 * throws therefore surfaces as ApplicationException rather than a false return, after the
	 * sync-failed status has been written.
	 */
	public boolean syncOrderWithServerOnDemand(int appOrderId) throws ApplicationException {
		
		boolean isSuccess = true;
	
		OrderData orderData = getOrderData4AppOrderId(appOrderId);
		isSuccess = syncOrderWithServer(orderData, true);
		
		return isSuccess;
	}

    /**
     * Pushes one order and its pending details to the server, then copies server ids back into the
     * local rows. Estimate orders return true untouched, and external orders only have their sync
     * flag cleared. Any Throwable records sync-failed status "S" and is either rethrown as
     * ApplicationException or logged. The finally then decides whether the sync flag can be
     * cleared. Returns true only when the server answered result "Y" and all local follow-up,
     * including special-menu sends, completed.
     */
    private boolean syncOrderWithServer(OrderData orderData, boolean throwErrorIfFailed) throws ApplicationException {
        if("Y".equalsIgnoreCase(orderData.getEstimateOrderFlag())){
            return true; //it will not be synced. So returning true
        }else if("Y".equalsIgnoreCase(orderData.getIsExternalOrder())){
            // External orders are marked synced without any request, and an audit note records the
            // external display id.
            DatabaseManager.getInstance(context).getOrderDBHandler()
                    .markSyncFlagOFF(orderData.getAppOrderId());
            DeviceAuditService auditService = new DeviceAuditService(context);
            auditService.createDeviceAuditEntry("Sync order skipped. Its external order "
                    + orderData.getExtDisplayOrderId()
                    + ", OrderId: " + orderData.getOrderId(), "Z", 0, "P");
            return true; //Do not sync external orders
        }
        boolean isSuccess = false;
        try{
            int appOrderId = orderData.getAppOrderId();
            // The order of these pending details fixes the position of every "~"-joined field
            // below. The server's returned orderDetailIds are matched back to the details by that
            // same position.
            List<OrderDetailData> list = DatabaseManager.getInstance(context).getOrderDetailDBHandler()
                    .getOrderDetailList4SyncProcess(appOrderId);
            // A fresh database copy supplies the guest phone, email and name sent below, and the
            // current status checked before the local status update. Most other fields come from
            // the snapshot passed in.
            OrderData tempOrderData = getOrderData4AppOrderId(appOrderId);

            // finalOrderStatus is the status sent to the server, and the earlier checks win. "NP",
            // "OCL" and "CDS" pass through unchanged, so a new order at "NP" stays "NP". A new
            // order (orderId 0), or one at "OIP" or "OP", becomes "OP". An existing order at "OCF"
            // stays "OCF". An existing order at any other status, e.g. orderId 42 at "ORD",
            // becomes "", which also skips the local status rewrite after success.
            String finalOrderStatus = "OCF";
            if("NP".equalsIgnoreCase(orderData.getOrderStatus())){
                finalOrderStatus = "NP";
            }else if("OCL".equalsIgnoreCase(orderData.getOrderStatus())){
                finalOrderStatus = "OCL";
            }else if("CDS".equalsIgnoreCase(orderData.getOrderStatus())){
                finalOrderStatus = "CDS";
            }else if(orderData.getOrderId() == 0
                    || "OIP".equalsIgnoreCase(orderData.getOrderStatus())
                    || "OP".equalsIgnoreCase(orderData.getOrderStatus())){
                finalOrderStatus = "OP";
            }else if(orderData.getOrderId() != 0
                    && ! "OCF".equalsIgnoreCase(orderData.getOrderStatus())){
                finalOrderStatus = "";
            }

            // Starts from the config-derived base map. Every value put below is a String, with
            // numbers converted by String.valueOf.
            Map<String, String> params = createRequestObject(RestoAppCache.getAppConfig(context));
            params.put("orderId", String.valueOf(orderData.getOrderId()));
            params.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
            params.put("orderStatus", finalOrderStatus);
            params.put("orderDate", String.valueOf(orderData.getOrderTime()));
            params.put("expDelivery", String.valueOf(orderData.getExpDeliveryTime()));
            params.put("totalAmt", String.valueOf(orderData.getTotalAmount()));
            params.put("tipAmt", String.valueOf(orderData.getTipAmount()));
            params.put("taxAmt", String.valueOf(orderData.getTaxAmount()));
            params.put("discountAmt", String.valueOf(orderData.getDiscountAmt()));
            params.put("appliedCouponId", String.valueOf(orderData.getAppliedCouponId()));
            params.put("orderType", orderData.getOrderType());
            params.put("frCode", orderData.getFrCode());
            params.put("frComments", orderData.getFrComment());
            params.put("comments", orderData.getComments());
            params.put("deliveryType", orderData.getDeliveryType());
            params.put("loyaltyPointConsumed", String.valueOf(orderData.getLoyaltyPointConsumed()));
            params.put("deliveryCharges", String.valueOf(orderData.getDeliveryCharges()));
            params.put("loyaltiDiscount", String.valueOf(orderData.getLoyaltiAmtApplied()));

            params.put("favouriteOrder", orderData.getFavouriteOrder());
            params.put("favouriteOrderTag", orderData.getFavouriteOrderTag());

            params.put("token", orderData.getToken());
            params.put("cardNumber", orderData.getCardNumber());
            params.put("cvc", orderData.getCvc());
            params.put("expMonth", String.valueOf(orderData.getExpMonth()));
            params.put("expYear", String.valueOf(orderData.getExpYear()));
            params.put("cardType", orderData.getCardType());
            params.put("receiptEmail", orderData.getReceiptEmail());
            params.put("currTime", String.valueOf(new Date().getTime()));
            params.put("cardConvFees", String.valueOf(orderData.getCardConvCharges()));


            params.put("asapFlag", orderData.getAsapFlag());
            params.put("restaurantTableId", String.valueOf(orderData.getRestaurantTableId()));
            // The server's waiterId parameter carries the order's object id, and ordObjType
            // carries its type.
            params.put("waiterId", String.valueOf(orderData.getOrderObjId()));
            params.put("ordObjType", orderData.getOrderObjType());
            params.put("validationStatus", orderData.getValidationStatus());
            params.put("dineInNumberofGuest", String.valueOf(orderData.getDineInNumberofGuest()));

            params.put("adhocDiscAmt", String.valueOf(orderData.getAdhocDiscount()));
            params.put("adhocDiscNote", orderData.getAdhocDiscountNote());

            params.put("displayOrderId", String.valueOf(orderData.getDisplayOrderId()));
            params.put("globalOrdUniqueId", String.valueOf(orderData.getGlobalOrdUniqueId()));

            params.put("customerId", String.valueOf(orderData.getCustomerId()));
            // These contact fields come from tempOrderData, the database copy, not from the
            // snapshot passed in.
            params.put("guestUserPhone", tempOrderData.getPhoneNumber());
            params.put("guestUserEmailId", tempOrderData.getEmailId());
            params.put("guestUserLName", tempOrderData.getCustomerName());

            // For delivery type "H", when there is no server address id but there is a local
            // address, the server id is looked up through DelAddressService. syncOrders pushes
            // addresses before orders. In every other case the stored server id is sent, which may
            // be 0.
            int addressId = orderData.getDeliveryAddressServerId();
            if("H".equalsIgnoreCase(orderData.getDeliveryType())
                    && addressId <= 0
                    && orderData.getAppDeliveryAddressId() > 0){
                DelAddressService delAddressService = new DelAddressService(context);
                addressId = delAddressService.getAddressDataByAppId(orderData.getAppDeliveryAddressId()).getDelAddressId();
            }
            params.put("deliveryAddressId", String.valueOf(addressId));
            params.put("deliveryChargeNotes", orderData.getDeliveryChargeNotes());

            params.put("sendOrderConfirmSMSFlag", orderData.getSendOrderConfirmSMSFlag());
            params.put("sendOrderConfirmEmailFlag", orderData.getSendOrderConfirmEmailFlag());
            params.put("orderSource", orderData.getOrderSource());

            // Split children point at their parent. When only the parent's local id is known, the
            // parent row supplies its server id, or 0 when that row is gone. A parent that has not
            // been synced itself still has server id 0, so the child is sent with 0 too.
            int parentServerOrderId = orderData.getParentServerOrderId();
            if(parentServerOrderId <= 0 && orderData.getParentAppOrderId() > 0){
                OrderData orderData4AppOrderId = getOrderData4AppOrderId(orderData.getParentAppOrderId());
                if(orderData4AppOrderId != null){
                    parentServerOrderId = orderData4AppOrderId.getOrderId();
                }else{
                    parentServerOrderId = 0;
                }
            }
            params.put("parentOrderId", String.valueOf(parentServerOrderId));
            params.put("orderSplitCount", String.valueOf(orderData.getOrderSplitCount()));



            // Per-detail fields are built as parallel "~"-joined strings, one entry per detail in
            // list order. finalSeparator is empty for the first entry, so two details with menuIds
            // 5 and 9 give "5~9". Blank price labels, notes and tags are sent as the literal text
            // "null".
            String orderDetailIds = "";
            String menuIds = "";
            String quantities = "";
            String prices = "";
            String priceLabels = "";
            String orderDetailsNotes =  "";
            String orderNotes = "";
            String orderTags = "";
            String objIdTypes = "";
            String orderDetailStatus = "";
            String orderParts = "";
            String globalOdUniqueIds = "";
            String giftCardNo = "";
            String odSplitCounts = "";
            String toGoOrderFlags = "";
            String barcodes = "";

            String categoryNames = "";
            String menuNames = "";
            String menuUsageTypes = "";
            String actualValues = "";

            String finalSeparator = "";
            for(OrderDetailData orderDetailData : list){
                orderDetailIds = orderDetailIds + finalSeparator + orderDetailData.getOrderDetailId();
                menuIds = menuIds + finalSeparator + orderDetailData.getMenuId();
                quantities = quantities + finalSeparator + orderDetailData.getMenuQuantity();
                prices = prices + finalSeparator + orderDetailData.getPrice();
                priceLabels = priceLabels + finalSeparator + (AndroidAppUtil.isBlank(orderDetailData.getPriceLabel()) ? "null" : orderDetailData.getPriceLabel());
                // getMenuOptionString returns {option text, total option price}. The text is sent
                // for each detail, and the price feeds the base amount shown in the discount note.
                String[] odOptionStr = getMenuOptionString(orderDetailData.getAppOrderDetailId());
                orderDetailsNotes = orderDetailsNotes + finalSeparator + AppUtil.getValAtIndex(odOptionStr, 0);

                // A discounted detail gets a readable discount note. Type "A" renders the value in
                // the configured currency followed by " OFF". Any other type renders the formatted
                // number followed by "% OFF", so a value of 10 gives 10 then "% OFF". When the
                // menu item is found, " on " and the item price from getMenuPrice (label, option
                // total, quantity) are appended.
                if(orderDetailData.getDiscountValue() > 0){
                    String discStr;
                    if("A".equalsIgnoreCase(orderDetailData.getDiscountType())){
                        discStr = AppUtil.formatWithCurrency(orderDetailData.getDiscountValue(), RestoAppCache.getAppConfig(context).getCurrencyType()) + " OFF";
                    }else{
                        discStr = AppUtil.formatNumber(orderDetailData.getDiscountValue()) + "% OFF";
                    }
                    MenuItemData menuItemData = DatabaseManager.getInstance(context).getMenuItemDBHandler().getMenuItem(orderDetailData.getMenuId(), orderDetailData.getPriceLabel());
                    if(menuItemData != null){
                        discStr = discStr + " on " + AppUtil.formatWithCurrency(menuItemData.getMenuPrice(orderDetailData.getPriceLabel(),
                                AppUtil.getFloatValAtIndex(odOptionStr, 1),  orderDetailData.getMenuQuantity()), RestoAppCache.getAppConfig(context).getCurrencyType());
                    }
                    // Existing notes are kept, and the discount text goes on a new line after
                    // them.
                    if(AppUtil.isNotBlank(orderDetailData.getOrderNotes())){
                        orderNotes = orderNotes + finalSeparator + orderDetailData.getOrderNotes() + "\n" + discStr;
                    }else{
                        orderNotes = orderNotes + finalSeparator + discStr;
                    }
                }else{
                    orderNotes = orderNotes + finalSeparator + (AndroidAppUtil.isBlank(orderDetailData.getOrderNotes()) ? "null" : orderDetailData.getOrderNotes());
                }
                orderTags = orderTags + finalSeparator + (AndroidAppUtil.isBlank(orderDetailData.getOrderTags()) ? "null" : orderDetailData.getOrderTags());
                // Object id and type travel together as "id##type" inside each "~" slot.
                objIdTypes = objIdTypes + finalSeparator + orderDetailData.getOrdDetailObjectId() + "##"+ orderDetailData.getOrdDetailObjectType();
                // Blank or "NP" detail statuses are changed to "OP" on the in-memory object before
                // joining. That changed status is also what gets written back to the local row
                // after a successful push.
                if(AndroidAppUtil.isBlank(orderDetailData.getOrderDetailStatus())
                        || "NP".equalsIgnoreCase(orderDetailData.getOrderDetailStatus())){
                    orderDetailData.setOrderDetailStatus("OP");
                }
                orderDetailStatus = orderDetailStatus + finalSeparator + orderDetailData.getOrderDetailStatus();
                orderParts = orderParts + finalSeparator + orderDetailData.getOrderPart();
                globalOdUniqueIds = globalOdUniqueIds + finalSeparator + orderDetailData.getGlobalODUniqueId();
                giftCardNo =  giftCardNo + finalSeparator + orderDetailData.getGiftCardNo();
                odSplitCounts = odSplitCounts + finalSeparator + orderDetailData.getOdSplitCount();
                toGoOrderFlags = toGoOrderFlags + finalSeparator + orderDetailData.getToGoOrderFlag();
                barcodes = barcodes + finalSeparator + orderDetailData.getBarcode();
                menuNames = menuNames + finalSeparator + orderDetailData.getItemName();
                categoryNames = categoryNames + finalSeparator + orderDetailData.getCategoryName();
                menuUsageTypes = menuUsageTypes + finalSeparator + orderDetailData.getMenuUsageType();
                actualValues = actualValues + finalSeparator + orderDetailData.getActualValue();
                finalSeparator = "~";
            }

            params.put("orderDetailIds", orderDetailIds);
            params.put("menuIds", menuIds);
            params.put("menuQtys", quantities);
            params.put("prices", prices);
            params.put("priceLabels", priceLabels);
            params.put("orderDetailOptions",  orderDetailsNotes);
            params.put("orderNotes", orderNotes);
            params.put("orderTags", orderTags);
            params.put("objIdType", objIdTypes);
            params.put("ordDetailStatus", orderDetailStatus);
            params.put("orderParts", orderParts);

            params.put("orderDetailUniqueIds", globalOdUniqueIds);
            params.put("gcNumbers", giftCardNo);
            params.put("odSplitCounts", odSplitCounts);
            params.put("toGoOrderFlags", toGoOrderFlags);
            params.put("barcodes", barcodes);

            params.put("catBuftOrdFlag", orderData.getCateringBuffetOrderFlag());
            params.put("pricepp", String.valueOf(orderData.getPricePerPerson()));
            params.put("celebType", orderData.getCeleberationType());

            params.put("orderClosedTime", String.valueOf(orderData.getOrderClosedTime()));

            params.put("cgstAmount", String.valueOf(orderData.getCgstAmount()));
            params.put("sgstAmount", String.valueOf(orderData.getSgstAmount()));
            params.put("serviceTaxAmount", String.valueOf(orderData.getServiceTaxAmount()));
            params.put("gratuityAmount", String.valueOf(orderData.getGratuityAmt()));


            params.put("categoryNames", categoryNames);
            params.put("menuNames", menuNames);
            params.put("menuUsageTypes", menuUsageTypes);
            params.put("actualValues", actualValues);

            // Only a first row whose result is "Y" counts. A null or empty response, or any other
            // result, leaves isSuccess false without an exception. The finally then changes
            // nothing, so the order stays flagged for the next pass.
            ResponseVO resObj = processServerRequestInSyncMode(params, "a1034" , "s003");
            if(resObj != null && resObj.getTable() != null && resObj.getTable().size() > 0 ){
                TableVO table = resObj.getTable();
                RowVO row = table.get(0);

                if("Y".equalsIgnoreCase(row.get("result"))){
                    // Payment comment, status, transaction number and order part from the server
                    // are set on the in-memory snapshot only; this method does not store them.
                    String transComment = row.get("paymentComment");
                    orderData.setPaymentComment(transComment);
                    orderData.setPaymentStatus(row.get("paymentStatus"));
                    orderData.setPaymentTransactionNo(row.get("paymentTransId"));
                    orderData.setOrderPart(AppUtil.parseInt(row.get("orderPart")));

                    // The server order id goes to inventory rows, and the confirm-SMS flag is
                    // cleared, on every successful push. The order row itself, and its split
                    // children's parent ids, are updated only when the order had no server id
                    // before.
                    int serverOrderId = AndroidAppUtil.parseInt(row.get("orderId"));
                    DatabaseManager.getInstance(context).getInventoryDBHandler().updateServerOrderId(appOrderId, serverOrderId);
                    DatabaseManager.getInstance(context).getOrderDBHandler().markSendOrderConfirmSMSFlagAsDone(orderData.getAppOrderId());

                    if(orderData.getOrderId() <= 0){
                        DatabaseManager.getInstance(context).getOrderDBHandler().updateServerOrderId2AppOrderId(appOrderId, serverOrderId);
                        DatabaseManager.getInstance(context).getOrderDBHandler().updateParentOrderIds(appOrderId, serverOrderId);
                    }
                    // Partial payments of this order are given the server order id.
                    DatabaseManager.getInstance(context).getPartialPaymentDBHandler()
                            .updateServerId(orderData.getAppOrderId(), serverOrderId);

                    // The local status is rewritten only when finalOrderStatus is non-blank and
                    // the database copy was not already "OD" (Order Delivered) when this push
                    // started. An order delivered by then keeps that status.
                    if(!AppUtil.isBlank(finalOrderStatus) && ! "OD".equals(tempOrderData.getOrderStatus())){
                        DatabaseManager.getInstance(context).getOrderDBHandler()
                                .updateOrderStatusInSyncProcess(appOrderId, finalOrderStatus);
                    }
                    // The server answers with detail ids "~"-joined in the order they were sent.
                    // values[count] is used only for details without a server id; 0 is passed for
                    // details that already had one. The loop expects at least as many returned ids
                    // as details sent.
                    String orderDetailIdStr = row.get("orderDetailIds");
                    String[] values = orderDetailIdStr.split("~");
                    int count = 0;
                    for(OrderDetailData orderDetailData : list){
                        DatabaseManager.getInstance(context).getOrderDetailDBHandler()
                                .updateOrderDetailServerIdAndStatus(orderDetailData.getAppOrderDetailId(),
                                        orderDetailData.getOrderDetailStatus(),
                                        (orderDetailData.getOrderDetailId() > 0 ? 0 : AppUtil.parseInt(values[count])));
                        count++;
                    }

                    // Deletes the cached invoice PDF so that it is downloaded again. A failure
                    // here is logged and does not fail the push.
                    try{
                        File invoiceFile = AndroidAppUtil.getReceiptFile(context,AppUtil.getInvoiceFileName(RestoAppCache.getAppState(context).getFacilityId(), orderData.getOrderId()));
                        invoiceFile.delete();
                    }catch (Exception ex){
                        AppLoggingUtility.logError(context, ex, "OrderService:" );
                    }

                    // Special-menu lines are then replayed. Lines at "OC" are cancelled through
                    // OrderDetailService; the rest go through sendOrderLineItem. That method
                    // throws on a non-"Y" answer, which sends the whole push into the catch with
                    // status "S". Price labels are collected only for the audit text.
                    OrderDetailService odService = new OrderDetailService(context);
                    ArrayList<OrderDetailData> updatedoderDetailList = odService.getOrderDetailSpecialMenuList(orderData.getAppOrderId(), 0, false, true, 0, 0);
                    List<String> orderedSpMenuAddedList = new ArrayList<String>();
                    List<String> orderedSpMenuCancelledList = new ArrayList<String>();
                    for(OrderDetailData updatedoderDetailData: updatedoderDetailList){
                        if("OC".equalsIgnoreCase(updatedoderDetailData.getOrderDetailStatus())){
                            odService.cancelOrderDetail(appOrderId, updatedoderDetailData);
                            orderedSpMenuCancelledList.add(updatedoderDetailData.getPriceLabel());
                        }else{
                            sendOrderLineItem(updatedoderDetailData);
                            orderedSpMenuAddedList.add(updatedoderDetailData.getPriceLabel());
                        }
                    }
                    // isSuccess turns true only after the special-menu work, so the finally clears
                    // the sync flag only for a fully completed push.
                    isSuccess = true;

                    DeviceAuditService auditService = new DeviceAuditService(context);
                    auditService.createDeviceAuditEntry("Order "
                            + orderData.getDisplayOrderId() + " is synced with server." + " MenuIds: " + menuIds
                            + ", Added Sp.Menu: " + TextUtils.join(",", orderedSpMenuAddedList)
                            + ", Cancelled Sp.Menu: " + TextUtils.join(",", orderedSpMenuCancelledList)
                            , "Z", orderData.getOrderId(), "P");

                    if("OD".equalsIgnoreCase(finalOrderStatus)){
                        auditService.createDeviceAuditEntry("Already Closed Order "
                                + orderData.getDisplayOrderId() + " is synced with server.", "Z", orderData.getOrderId(), "J");
                    }

                    // As the last step, local order comments are given the server order id.
                    DatabaseManager.getInstance(context).getOrderCommentDBHandler()
                            .updateServerOrderId(appOrderId, serverOrderId);
                }
            }
        }catch(Throwable th){
            // Records sync-failed status "S", which syncOrders checks in order to skip closing
            // this order.
            DatabaseManager.getInstance(context).getOrderDBHandler().updateOrderSyncFailedStatus(orderData.getAppOrderId(), "S");
            // With throwErrorIfFailed, the original exception is rethrown as ApplicationException
            // carrying only its message. The log line below is then skipped, but the finally still
            // runs.
            if(throwErrorIfFailed){
                throw new ApplicationException(th.getMessage());
            }
            AppLoggingUtility.logError(context, " Order "
                    + orderData.getDisplayOrderId() + " Syncing Failed. ErrMsg:" + th.getMessage());
        }finally{
            // After success, the sync flag is cleared only if nothing changed the order since the
            // snapshot: the database's last update time must not exceed the snapshot's
            // updatedTime. Example: snapshot 1000 and database now 1005 means an edit arrived
            // during the push. The flag stays on and sync-failed status is set to "N", so a fresh
            // push runs next pass.
            if(isSuccess){
                long currDbLastUpdTime = DatabaseManager.getInstance(context).getOrderDBHandler().getLastOrderUpdateTime(orderData.getAppOrderId());
                if(currDbLastUpdTime <= orderData.getUpdatedTime()){
                    DatabaseManager.getInstance(context).getOrderDBHandler().markSyncFlagOFF(orderData.getAppOrderId());
                }else{
                    DatabaseManager.getInstance(context).getOrderDBHandler().updateOrderSyncFailedStatus(orderData.getAppOrderId(), "N");
                }
            }
        }
        return isSuccess;
    }

	/**
	 * Tells the server an order is closed, sending totals, payer details and the serialized
	 * partial payments, then marks the local row "OD" and close-synced. Estimate orders, and
	 * orders whose details are still pending, return true without any request. External orders are
	 * only marked done locally. Returns false on a missing or non-"Y" response, and on any
	 * Throwable raised before the server confirmed.
	 */
	private boolean closeOrder(OrderData orderData) throws ApplicationException {
		boolean status = false;

		try {
			
			if ("Y".equalsIgnoreCase(orderData.getEstimateOrderFlag())) {
				return true;
			}else if ("Y".equalsIgnoreCase(orderData.getIsExternalOrder())) {
				DatabaseManager.getInstance(context).getOrderDBHandler().markSyncFlagOFF(orderData.getAppOrderId());
				DatabaseManager.getInstance(context).getOrderDBHandler().markOrderClosedSyncStatusAsDone(orderData.getAppOrderId());
				
				DeviceAuditService devAuditService = new DeviceAuditService(context);
				devAuditService.createDeviceAuditEntry("Sync Close order skipped. Its external order "+orderData.getExtDisplayOrderId()+", OrderId: "+orderData.getOrderId(), "Z", 0, "P");
				
				return true;
			} else {
				// Details still waiting to sync mean the order push has to run first. The sync
				// flag is switched back on and true is returned, so syncOrders records no close
				// failure. Close sync is not marked done, so the close is tried again on a later
				// pass.
				if (DatabaseManager
						.getInstance(context).getOrderDetailDBHandler()
						.getOrderDetailList4SyncProcess(
								orderData.getAppOrderId()).size() > 0) {
					DatabaseManager.getInstance(context).getOrderDBHandler()
							.setSyncFlagON(orderData.getAppOrderId());
					
					DeviceAuditService devAuditService = new DeviceAuditService(context);
					devAuditService.createDeviceAuditEntry("There are few order details added when sync process was in progress. Ignoring close order for this occurance " +orderData.getDisplayOrderId(), "Z", orderData.getOrderId(), "J");
					
					return true;
				}
			}

			// From here the request carries the final money fields and payer contact. Empty
			// strings replace a blank token and card number, and guestUserLName is sent as "".
			Map<String, String> serviceRequestMap = createRequestObject(RestoAppCache.getAppConfig(context));
			int appOrderId = orderData.getAppOrderId();
			serviceRequestMap.put("orderId", String.valueOf(orderData.getOrderId()));
			serviceRequestMap.put("tipAmt", String.valueOf(orderData.getTipAmount()));
			serviceRequestMap.put("taxAmt", String.valueOf(orderData.getTaxAmount()));
			serviceRequestMap.put("discountAmt", String.valueOf(orderData.getDiscountAmt()));
			serviceRequestMap.put("appliedCouponId", String.valueOf(orderData.getAppliedCouponId()));
			serviceRequestMap.put("couponCode", orderData.getCouponCode());
			serviceRequestMap.put("loyaltyPointConsumed", String.valueOf(orderData.getLoyaltyPointConsumed()));
			serviceRequestMap.put("loyaltiDiscount", String.valueOf(orderData.getLoyaltiAmtApplied()));
			serviceRequestMap.put("token", (AndroidAppUtil.isBlank(orderData.getToken()))?"":orderData.getToken());
			serviceRequestMap.put("cardNumber", (AndroidAppUtil.isBlank(orderData.getCardNumber()))?"":orderData.getCardNumber());
			serviceRequestMap.put("cvc", orderData.getCvc());
			serviceRequestMap.put("expMonth", String.valueOf(orderData.getExpMonth()));
			serviceRequestMap.put("expYear", String.valueOf(orderData.getExpYear()));
			serviceRequestMap.put("cardType", orderData.getCardType());
			serviceRequestMap.put("receiptEmail", orderData.getEmailId());
			serviceRequestMap.put("currTime", String.valueOf(new Date().getTime()));
			serviceRequestMap.put("lastName", orderData.getCustomerLName());
			serviceRequestMap.put("firstName", orderData.getCustomerFName());
			serviceRequestMap.put("customerId", String.valueOf(orderData.getCustomerId()));
			serviceRequestMap.put("guestUserPhone", orderData.getPhoneNumber());
			serviceRequestMap.put("guestUserEmailId", orderData.getEmailId());
			serviceRequestMap.put("guestUserFName", orderData.getCustomerName());
			serviceRequestMap.put("guestUserLName", "");
			serviceRequestMap.put("cardConvFees", String.valueOf(orderData.getCardConvCharges()));
			serviceRequestMap.put("adhocDiscAmt", String.valueOf(orderData.getAdhocDiscount()));
			serviceRequestMap.put("adhocDiscNote", orderData.getAdhocDiscountNote());
			serviceRequestMap.put("sendEmail", orderData.getSendEmail());
			serviceRequestMap.put("sendSms", orderData.getSendSms());
			serviceRequestMap.put("validationStatus", orderData.getValidationStatus());
			serviceRequestMap.put("masterFacId", String.valueOf(RestoAppCache.getAppConfig(context).getMasterFacilityId()));
			serviceRequestMap.put("pmtSettlementType", orderData.getPmtSettlementType());
			serviceRequestMap.put("amountPaid", String.valueOf(orderData.getAmountPaid()));
			serviceRequestMap.put("pmtAddInfo", orderData.getPmtAdditionalInfo());

			PartialPaymentService pmtService = new PartialPaymentService(context);
			// The payment service returns a pair. Index 0 is the serialized payment list sent as
			// paymentSettlement; index 1 is passed to markSyncFlagPost2CloudAsDone once the server
			// accepts the close.
			String[] partialPmts = pmtService.getAllPartialPmtList4Order2PostCloud(orderData.getAppOrderId(), orderData.getOrderId(), false);
			serviceRequestMap.put("paymentSettlement", AppUtil.getValAtIndex(partialPmts, 0));
			
			serviceRequestMap.put("orderClosedTime", String.valueOf(orderData.getOrderClosedTime()));
			serviceRequestMap.put("cgstAmount", String.valueOf(orderData.getCgstAmount()));
			serviceRequestMap.put("sgstAmount", String.valueOf(orderData.getSgstAmount()));
			serviceRequestMap.put("serviceTaxAmount", String.valueOf(orderData.getServiceTaxAmount()));
			serviceRequestMap.put("gratuityAmount", String.valueOf(orderData.getGratuityAmt()));

			ResponseVO respTranfer = this.processServerRequestInSyncMode(serviceRequestMap, "a1034",
					"s2076");

			RowVO row = null;
			if (respTranfer != null && respTranfer.getTable() != null
					&& respTranfer.getTable().size() > 0) {
				row = respTranfer.getTable().get(0);
			}
			// Three outcomes: no row, a status other than "Y", or confirmation. Only the
			// confirmation branch touches local data.
			if (row == null) {
				status = false;
			} else if (!"Y".equalsIgnoreCase(row.get("status"))) {
				status = false;
			} else {
				// Server confirmed the close; later local failures don't change the result
				status = true;
				
				// Earned loyalty points from the response are set on the passed object only.
				orderData.setLoyaltyPointEarned(AppUtil.parseInt(row.get("loyaltyPointEarned")));
				
				DatabaseManager.getInstance(context).getPartialPaymentDBHandler().markSyncFlagPost2CloudAsDone(AppUtil.getValAtIndex(partialPmts, 1));
				// The local status becomes "OD", and changeUpdatedTime stamps the row with the
				// current time and notification count 0.
				DatabaseManager.getInstance(context).getOrderDBHandler().updateOrderStatusInSyncProcess(appOrderId,"OD");
				changeUpdatedTime(orderData.getAppOrderId(), 0);

				// Add sms log
				if (!AndroidAppUtil.isBlank(orderData.getPhoneNumber())) {
					if("Y".equals(orderData.getSendSms())){
						SMSLogsService smsService = new SMSLogsService(context);
						smsService.createSMSRecord(orderData.getPhoneNumber(), "Thank you SMS");
					}
				}
				// Clears the receipt-email request, keeping the order's email, before close sync
				// is marked done.
				DatabaseManager.getInstance(context).getOrderDBHandler().updateSendReceiptEmail(orderData.getAppOrderId(), "N", orderData.getEmailId());

				DatabaseManager.getInstance(context).getOrderDBHandler().markOrderClosedSyncStatusAsDone(orderData.getAppOrderId());
				AppLoggingUtility.logDebug(context,"Order " + orderData.getDisplayOrderId() + " Close synced.");
			}

			return status;

		} catch (Throwable th) {
			AppLoggingUtility.logError(context,
					" closeOrder: " + th.getMessage());
		}
		return status;
	}

	/**
	 * Charges a card for one partial payment through the server's JSON endpoint. An order without
	 * a server id is pushed first with throwErrorIfFailed true and then reread, so the charge can
	 * carry the new id; a push that throws becomes ApplicationException. Returns false when the
	 * response is missing or its status is not "Y". A "Y" reply without a dataMap object throws
	 * ApplicationException.
	 */
	public boolean processOnlineCreditCardPayment4Order(PartialPaymentData pmtData) throws ApplicationException {
		boolean status = true;

		OrderData orderData = getOrderData4AppOrderId(pmtData.getAppOrderId());
		if (orderData.getOrderId() <= 0) {
			try {
				OrderService orderService = new OrderService(context);
				orderService.syncOrderWithServer(orderData, true);
				orderData = getOrderData4AppOrderId(pmtData.getAppOrderId());
			} catch (Throwable th) {
				throw new ApplicationException(th.getMessage());
			}
		}

		Map<String, String> dataToBeSendMap = createRequestObject(RestoAppCache.getAppConfig(context));
		dataToBeSendMap.put("orderId", String.valueOf(orderData.getOrderId()));
		dataToBeSendMap.put("paymentAmount", String.valueOf(pmtData.getAmount()));
		dataToBeSendMap.put("token", pmtData.getPaymentToken());
		dataToBeSendMap.put("cardNumber", pmtData.getCardNumber());
		dataToBeSendMap.put("cvc", pmtData.getCvc());
		dataToBeSendMap.put("expMonth", String.valueOf(pmtData.getExpMonth()));
		dataToBeSendMap.put("expYear", String.valueOf(pmtData.getExpYear()));
		dataToBeSendMap.put("cardType", pmtData.getCardType());
		dataToBeSendMap.put("receiptEmail", pmtData.getReceiptEmail4CreditCardPmt());
		dataToBeSendMap.put("currTime", String.valueOf(new Date().getTime()));
		
		ResponseVO respTranfer = this.processServerRequestInSyncMode_Json(dataToBeSendMap, "a1034", "s2316");

		JSONObject jsonObj=null;
		if(respTranfer != null){
			jsonObj = respTranfer.getJsonResponse();
		}
		
		if (jsonObj != null && "Y".equalsIgnoreCase(jsonObj.optString("status"))) {
			try {
				JSONObject dataMap = jsonObj.getJSONObject("dataMap");
				pmtData.setPaymentChargeId(dataMap.optString("paymentTransId"));
				
				// Keeps only the last four characters of the card number on the payment object,
				// e.g. "98765432" gives "5432". Blank numbers are left alone.
				if(AppUtil.isNotBlank(pmtData.getCardNumber())){
					pmtData.setCardNoWithLast4Digit(pmtData.getCardNumber().substring(pmtData.getCardNumber().length()-4, pmtData.getCardNumber().length()));
				}
			} catch (JSONException e) {
				AppLoggingUtility.logError(context,	"processOnlineCreditCardPayment4Order : SUBACTION_OnlineCreditCardPmt4Pos: "+ e.getMessage());
				throw new ApplicationException(e.getMessage());
			}
		} else {
			status = false;
		}

		return status;
	}
	
	/**
	 * Single lookup behind the wrappers below: callers pass either a local appOrderId or a server
	 * orderId, with 0 for the other. Callers using the server-id wrapper treat a null result as
	 * order not found.
	 */
	public OrderData getOrderData(int appOrderId, int orderId, boolean aggrOrderFlag) {
		OrderData data = null;
		data = DatabaseManager.getInstance(context).getOrderDBHandler().getOrderData(appOrderId, orderId, aggrOrderFlag);
		return data;
	}
	
	public OrderData getOrderData4AppOrderId(int appOrderId) {
		return getOrderData(appOrderId, 0, false);
	}
	
	/**
	 * Lookup by global unique id, the fallback key used when a server id matches no local order.
	 */
	public OrderData getOrderData4GlobalOrdUniqueId(long globalOrdUniqueId){
		return DatabaseManager.getInstance(context).getOrderDBHandler().getOrderData4GlobalOrdUniqueId(globalOrdUniqueId);
	}
	
	public OrderData getOrderData4ServerOrderId(int orderId, boolean aggrOrderFlag) {
		return getOrderData(0, orderId, aggrOrderFlag);
	}
	
	/**
	 * Deletes every local order, detail, detail option, partial payment and delivery address, not
	 * only one order's rows. clearOrder is the per-order counterpart.
	 */
	public void deleteAllOrders() {
		DatabaseManager.getInstance(context).getOrderDBHandler().deleteAllOrders();
		DatabaseManager.getInstance(context).getOrderDetailDBHandler().deleteAllOrderDetails();
		DatabaseManager.getInstance(context).getWaiterOrderDetailOptionDBHandler().deleteAllOrdDetailOptions();
		DatabaseManager.getInstance(context).getPartialPaymentDBHandler().deleteAllPartialRecord();
		DatabaseManager.getInstance(context).getDeliveryAddressDBHandler().deleteAllAddresses();
	}

	/**
	 * Full form, used after server lookups: stores status, OTP, customer id, name, email and the
	 * send-SMS flag, with resend false.
	 */
	public void updateValidationStatus(int appOrderId, String valStatus, String valOtp, int customerId, String customerName, String customerEmailId, String sendSmsFlag) {
		DatabaseManager.getInstance(context).getOrderDBHandler().updateValidationStatus(appOrderId, valStatus, valOtp, customerId, customerName, customerEmailId, false, sendSmsFlag);
	}
	
	/**
	 * Short form: passes only status and the resend flag, with null OTP, name and email, customer
	 * id 0 and send-SMS "N".
	 */
	public void updateValidationStatus(int appOrderId, String valStatus,boolean isResendSms) {
		DatabaseManager.getInstance(context).getOrderDBHandler().updateValidationStatus(appOrderId, valStatus, null, 0, null, null, isResendSms, "N");
	}

	public void updateReceiptPrintStatus(int appOrderId, String printStatus, String receiptType) {
		DatabaseManager.getInstance(context).getOrderDBHandler().updateReceiptPrintStatus(appOrderId, printStatus, receiptType);
	}

	/**
	 * Asks the server to start phone validation for an order. Returns "Y" on success, "N" on a
	 * non-"Y" answer, or "" when the phone is blank. On success, blank customer name and email are
	 * filled from the server, the server's OTP and its creation time are stored, validation is
	 * written as "N" with the server's customer id, and loyalty balances are refreshed. isSrvcFlag
	 * and isResendSms shape only the audit text and the failure status.
	 */
	public String sendValidationLink(OrderData orderData, String phoneNo, String emailId, boolean isSrvcFlag, boolean isResendSms, boolean throwErrorOnFailure) throws ApplicationException {
		String smsStatusOutput = "Y";
		// A phone that is blank according to isBlankCheckNullStr skips the request entirely and
		// writes validation "N" with customer id 0.
		if(AppUtil.isBlankCheckNullStr(phoneNo)){
			DeviceAuditService devAuditService = new DeviceAuditService(context);
			devAuditService.createDeviceAuditEntry("Order "+ orderData.getDisplayOrderId() +": MobNo getting blank. Validation skipped,.isBgSync="+isSrvcFlag+", isResendSMS="+isResendSms,"Z", orderData.getOrderId(),"P");
			this.updateValidationStatus(orderData.getAppOrderId(), "N", null, 0, orderData.getCustomerName(), orderData.getEmailId(), "N");
			return "";
		}else{
			try {
				Map<String, String> dataToBeSendMap = createRequestObject(RestoAppCache.getAppConfig(context));
				dataToBeSendMap.put("phoneNo", phoneNo);
				dataToBeSendMap.put("emailId", emailId);
				dataToBeSendMap.put("orderDate", String.valueOf(orderData.getOrderTime()));
				dataToBeSendMap.put("globalOrdUniqueId", String.valueOf(orderData.getGlobalOrdUniqueId()));
				dataToBeSendMap.put("objectType", RestoAppCache.getAppConfig(context).getUserType());
				dataToBeSendMap.put("objectId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
				dataToBeSendMap.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
				dataToBeSendMap.put("customerName",orderData.getCustomerName());
				dataToBeSendMap.put("displayOrderId",String.valueOf(orderData.getDisplayOrderId()));
				String sendValidationSMS = "N";
				
				// The validation SMS is requested only for order types other than "C" whose
				// delivery type is enabled by POSOrderConfigUtil.isSendValidationMsg. Otherwise
				// the server is called with sendValidationSMS "N".
				if(!"C".equalsIgnoreCase(orderData.getOrderType()) && POSOrderConfigUtil.isSendValidationMsg(context, orderData.getDeliveryType())){
					sendValidationSMS = "Y";
				}
				dataToBeSendMap.put("sendValidationSMS",sendValidationSMS);
				
				ResponseVO respTranfer = this.processServerRequestInSyncMode(dataToBeSendMap, "a1034", "s2182");
				RowVO row = null;
				if (respTranfer != null && respTranfer.getTable() != null && respTranfer.getTable().size() > 0) {
					row = respTranfer.getTable().get(0);
				}
				if (row != null && "Y".equalsIgnoreCase(row.get("status"))) {
					SMSLogsService smsService = new SMSLogsService(context);
					smsService.createSMSRecord(phoneNo, "Number Validation SMS");

					String customerName = row.get("customerName");
					String emailAddress = row.get("custEmail");
					int customerId = AppUtil.parseInt(row.get("personId"));

					//Get Customer Name and EmailId from Cloud DB
					if(AppUtil.isBlank(orderData.getCustomerName())){
						orderData.setCustomerName(customerName);
					}
					if(AppUtil.isBlank(orderData.getEmailId())){
						orderData.setEmailId(emailAddress);
					}
					
					//update order info for target person id
					DatabaseManager.getInstance(context).getOrderDBHandler().updateValidationStatus(orderData.getAppOrderId(), "N", null, customerId, orderData.getCustomerName(), orderData.getEmailId(), false, "N");
					orderData.setValidationStatus("N");
					orderData.setTotalLoyaltyPointBal4Customer(AppUtil.parseInt(row.get("availablePoints")));
					orderData.setTotalLoyaltyPointsRedemedToday(AppUtil.parseInt(row.get("totalPointsRedemedToday")));
					orderData.setCustomerId(customerId);
					
					// IMPORTANT : Update OTP from Cloud DB 
					String valOtp = row.get("generatedOTP");
					long valOTPCreatedTime = AppUtil.parseLong(row.get("OTPCreatedTime"));
					DatabaseManager.getInstance(context).getOrderDBHandler().updateValidationOTP(orderData.getAppOrderId(), valOtp, valOTPCreatedTime);
					
					DatabaseManager.getInstance(context).getOrderDBHandler().updateTotalLoyaltyPointBal4Customer(orderData.getAppOrderId(), orderData.getTotalLoyaltyPointBal4Customer(), orderData.getTotalLoyaltyPointsRedemedToday());
					// After the server confirms, the order's send-SMS status is set to "Y".
					DatabaseManager.getInstance(context).getOrderDBHandler().updateSendSmsStatus(orderData.getAppOrderId(),"Y");
					
					DeviceAuditService devAuditService = new DeviceAuditService(context);
					devAuditService.createDeviceAuditEntry("Order "+ orderData.getDisplayOrderId() +" Updated for Phone Number Validation. isBackgroundSync="+isSrvcFlag+", isResendSMS="+isResendSms,"Z", orderData.getOrderId(),"P");
				} else {
					//status as false
					smsStatusOutput = "N";
				}
			} catch (Throwable th) {
				AppLoggingUtility.logError(context, th, "OrderService: MobNoValidation - Order "+ orderData.getDisplayOrderId() +": ", orderData.getOrderId());
				
				// Failure status: an order already at "S" moves to "F". Otherwise background or
				// resend calls fall back to "N", and interactive calls to "F". Example: an
				// interactive call on an order at "N" ends at "F".
				if("S".equalsIgnoreCase(orderData.getValidationStatus())){
					orderData.setValidationStatus("F");
				}else{					
					orderData.setValidationStatus((isSrvcFlag || isResendSms)?"N":"F");
				}
				this.updateValidationStatus(orderData.getAppOrderId(), orderData.getValidationStatus(), null, 0, null, null, "N");
				// Either rethrows with the APP_EXCEP_VAL01 prefix, or clears the loyalty balance
				// shown for the order, both in memory and in the database.
				if(throwErrorOnFailure){
					throw new ApplicationException("APP_EXCEP_VAL01  "+th.getMessage());
				}else{
					orderData.setTotalLoyaltyPointBal4Customer(0);
					DatabaseManager.getInstance(context).getOrderDBHandler().updateTotalLoyaltyPointBal4Customer(orderData.getAppOrderId(),0,0);
				}
			}
		}
		return smsStatusOutput;
	}
	
	/**
	 * Asks the server to send the order-start SMS and stores the OTP it returns. Orders with no
	 * phone, or with a total of 0 or less, are skipped with an audit note and return "N". Returns
	 * "Y" on success and "N" on a missing or non-"Y" reply. After an exception it returns
	 * smsSentStatus.
	 */
	public String sendOrderStartSMS(OrderData orderData) {
		
		String sendSmsApiResponse = "Y";
		if(AppUtil.isBlankCheckNullStr(orderData.getPhoneNumber())){
			DeviceAuditService devAuditService = new DeviceAuditService(context);
			devAuditService.createDeviceAuditEntry("Order "+ orderData.getDisplayOrderId() +": SMS sending skipped because phone number not found.","Z", orderData.getOrderId(),"P");
			return "N";
		}
		if(orderData.getTotalAmount() <= 0){
			DeviceAuditService devAuditService = new DeviceAuditService(context);
			devAuditService.createDeviceAuditEntry("Order "+ orderData.getDisplayOrderId() +": SMS sending skipped because no items in order.","Z", orderData.getOrderId(),"P");
			return "N";
		}
			
		
		String generatedOTP = "";
		long otpTime = 0;
		// Result used when the request fails; becomes "Y" once the OTP has been stored
		String smsSentStatus = "";
		try {
		Map<String,String> serviceRequestMap = createRequestObject(RestoAppCache.getAppConfig(context));
		serviceRequestMap.put("phoneNo", orderData.getPhoneNumber());
		serviceRequestMap.put("displayOrderId", String.valueOf(orderData.getDisplayOrderId()));
		serviceRequestMap.put("personId", String.valueOf(orderData.getCustomerId()));
		
		ResponseVO respTranfer = this.processServerRequestInSyncMode(serviceRequestMap,"a1034","s2378");
		
		RowVO row = null;
		if(respTranfer!=null && respTranfer.getTable()!=null&& respTranfer.getTable().size() > 0){
			row = respTranfer.getTable().get(0);
		}
		if(row!=null){
			if("Y".equalsIgnoreCase(row.get("status"))) {
				SMSLogsService smsService = new SMSLogsService(context);
				smsService.createSMSRecord(orderData.getPhoneNumber(), "Number Validation SMS");
				generatedOTP = row.get("generatedOTP");
				otpTime = AppUtil.parseLong(row.get("OTPCreatedTime"));
				DatabaseManager.getInstance(context).getOrderDBHandler().updateSendSmsApiResponse(orderData.getAppOrderId(), generatedOTP, otpTime, "N");
				smsSentStatus = "Y";
				
				DeviceAuditService devAuditService = new DeviceAuditService(context);
				devAuditService.createDeviceAuditEntry("Order "+ orderData.getDisplayOrderId() +": Order start SMS sent.","Z", orderData.getOrderId(),"P");
			}else{
				sendSmsApiResponse = "N";
			}
		}else{
			sendSmsApiResponse = "N";
		}
		} catch (Throwable th) {
			// On failure, the stored OTP is cleared and its time set to 0. The status argument
			// becomes "F" if the order's send-SMS status was "Y", and "N" otherwise.
			DatabaseManager.getInstance(context).getOrderDBHandler().updateSendSmsApiResponse(orderData.getAppOrderId(), "", 0, (("Y".equalsIgnoreCase(orderData.getSendSmsStatus())? "F":"N")));
			AppLoggingUtility.logError(context,"SendOrderStartSMS: "+ th.getMessage());
			sendSmsApiResponse = smsSentStatus;
		}
		return sendSmsApiResponse;
	}
	
	/**
	 * Fetches the text of the order SMS from the server. Returns "" when the reply has no row or a
	 * non-"Y" status; any error is logged, not thrown, and also gives "".
	 */
	public String getOrderSMSFromServer(int appOrderId){
		String orderSMS = "";
		try {
			OrderData orderData = getOrderData4AppOrderId(appOrderId);
			Map<String,String> serviceRequestMap = createRequestObject(RestoAppCache.getAppConfig(context));
			serviceRequestMap.put("phoneNo", orderData.getPhoneNumber());
			serviceRequestMap.put("displayOrderId", String.valueOf(orderData.getDisplayOrderId()));
			serviceRequestMap.put("personId", String.valueOf(orderData.getCustomerId()));

			ResponseVO respTranfer = this.processServerRequestInSyncMode(serviceRequestMap,"a1034","s2397");

			RowVO row = null;
			if(respTranfer!=null && respTranfer.getTable()!=null&& respTranfer.getTable().size() > 0){
				row = respTranfer.getTable().get(0);
			}
			if(row!=null){
				if("Y".equalsIgnoreCase(row.get("status"))) {
					orderSMS = row.get("msg");
				}
			}
		} catch (Throwable th) {
			AppLoggingUtility.logError(context,"SendOrderStartSMS: "+ th.getMessage());
		}
		return orderSMS;
	}
	
	/**
	 * Asks the server to send the order SMS to sendToPhNo, passing the customer's own phone
	 * separately. Returns the server's raw status string, or "" when there was no row or the call
	 * failed.
	 */
	public String sendOrderSMSManually_sync(int appOrderId, String sendToPhNo){
			
		String result = "";
		try {
		OrderData orderData = getOrderData4AppOrderId(appOrderId);
		Map<String,String> serviceRequestMap = createRequestObject(RestoAppCache.getAppConfig(context));
		serviceRequestMap.put("customerPhNo", orderData.getPhoneNumber());
		serviceRequestMap.put("displayOrderId", String.valueOf(orderData.getDisplayOrderId()));
		serviceRequestMap.put("personId", String.valueOf(orderData.getCustomerId()));
		serviceRequestMap.put("sendToPhNo", sendToPhNo);
		
		ResponseVO respTranfer = this.processServerRequestInSyncMode(serviceRequestMap,"a1034","s2398");
		
		RowVO row = null;
		if(respTranfer!=null && respTranfer.getTable()!=null&& respTranfer.getTable().size() > 0){
			row = respTranfer.getTable().get(0);
		}
		if(row != null){
			result = row.get("status");
		}
		} catch (Throwable th) {
			AppLoggingUtility.logError(context,"sendOrderSMSManually_sync: "+ th.getMessage());
		}
		return result;
	}

	/*Fetches the phone number validation status from the server for all orders
	  whose validation status is pending sync and stores the validated ones locally.*/
	public void syncAllPhoneNoValidationStatus() throws ApplicationException {
		Map<Long, OrderData> orderMap = DatabaseManager.getInstance(this.context).getOrderDBHandler().getOrderMap4SyncValidationStatus();
		
		// No request is made when no order awaits validation.
		if(orderMap.size() <= 0 )
			return;

		// Builds a comma list of global unique ids; e.g. 17 and 18 give "17,18".
		StringBuilder sb = new StringBuilder();
		String comma = "";
		for(OrderData ordData : orderMap.values()) {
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
			// mobNoValStatus holds "~"-separated rows of "globalId##status##customerId"; blank
			// text gives no rows. Example: "17##Y##55~18##N##0" updates order 17 to "Y" with
			// customer 55 and skips order 18, because rows with status "N" are ignored.
			String mobNoValStatusRows[] = (AppUtil.isBlank(mobNoValStatusText)) ? new String[0] : mobNoValStatusText.split("~");
			String mobValStatusCols[];
			for(String mobNoValStatus : mobNoValStatusRows) {
				mobValStatusCols = mobNoValStatus.split("##");
				if(!"N".equalsIgnoreCase(AppUtil.getValAtIndex(mobValStatusCols, 1))) {
					// Ids returned by the server that are not in the local map are ignored.
					OrderData ordData = orderMap.get(AppUtil.getLongValAtIndex(mobValStatusCols, 0));
					if(ordData != null)
						updateValidationStatus(ordData.getAppOrderId(), AppUtil.getValAtIndex(mobValStatusCols, 1), 
								null, AppUtil.getIntValAtIndex(mobValStatusCols, 2), null, null, "N");
				}
			}
		}
	}

	/**
	 * Asks the server to treat the order's phone as validated and mirrors the result locally,
	 * returning "Y" or "N". On a "Y" reply the order gets validation "Y", the server's customer
	 * id, blank name and email filled from the server, fresh loyalty balances and syncFlagOrder
	 * "Y". When the request throws, validation "Y" is still written locally with customer id 0 and
	 * send-SMS "Y". Loyalty balances are zeroed unless retainLoyaltyPointOnFailure is set.
	 */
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
				// Set on the object and persisted by the updateOrderRecord call at the end.
				ordData.setSyncFlagOrder("Y");
				
			} else {
				status = "N";
			}
		} catch(Throwable t) {
			this.updateValidationStatus(ordData.getAppOrderId(), "Y", null,	0, ordData.getCustomerName(), ordData.getEmailId(), "Y");
			
			if(!retainLoyaltyPointOnFailure) {
				//Update loyalty points balance
				DatabaseManager.getInstance(this.context).getOrderDBHandler().updateTotalLoyaltyPointBal4Customer(ordData.getAppOrderId(), 0, 0);
				ordData.setTotalLoyaltyPointBal4Customer(0);
			}
			
			AppLoggingUtility.logError(this.context, t, "OrderService: markValidPhoneNo4Order - Order " + ordData.getDisplayOrderId() + ": ", ordData.getOrderId());
		}
		
		// Runs on every path and writes the in-memory order, including whatever fields were
		// changed above, back to its row.
		DatabaseManager.getInstance(this.context).getOrderDBHandler().updateOrderRecord(ordData);

		return status;
	}

	/**
	 * Sends one special-menu line to the server after recomputing the order's totals, so the
	 * request carries the current tax and total. lineItemData.getOrderId() is used as the local
	 * app order id for both the recalculation and the lookup, as createOrders4Split also stores
	 * it. A "Y" reply stores the server line-item id and marks the line "OP" with server sync "N".
	 * Any other status throws ApplicationException. An empty reply table returns null and changes
	 * nothing.
	 */
	private String sendOrderLineItem(OrderDetailData lineItemData) throws ApplicationException {
		
		OrderService orderService = new OrderService(context);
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
		if(!orderTbl.isEmpty()) {
			rowVO = orderTbl.getRow(0);
			status = rowVO.get("status");
			if("Y".equals(status)) {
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
			// false selects non-external orders. syncPrintStatusToServer4ExternalOrder passes true
			// and has no line-item list.
			ordersToSync = DatabaseManager.getInstance(context).getOrderDBHandler().getReceiptPrintedAndNotSyncedOrders(false);

			ordersDetailToSync = DatabaseManager.getInstance(context).getOrderDetailDBHandler().getKitchenPrintedAndNotSyncedOrderDetailIds(false);
			lineItemsToSync = DatabaseManager.getInstance(context).getOrderDetailDBHandler().getKitchenPrintedAndNotSyncedOrderLineItemIds();

			// Returns true at once when there is nothing to report, so an idle pass makes no
			// request.
			if (AppUtil.isBlank(ordersToSync)
					&& AppUtil.isBlank(ordersDetailToSync)
					&& AppUtil.isBlank(lineItemsToSync)) {
				return true;
			}

			Map<String, String> params = this.createRequestObject(RestoAppCache.getAppConfig(this.context));
			params.put("orderIds", ordersToSync);
			params.put("orderDetailIds", ordersDetailToSync);
			params.put("lineItemIds", lineItemsToSync);
			// printStatus is always "Y": this call only reports prints.
			params.put("printStatus", "Y");
			ResponseVO response = this.processServerRequestInSyncMode(params, "a1034", "s2139");
			
			TableVO tblStatus = response.getTable();

			RowVO rowVO;
			// An empty reply table counts as failure, and the local print-sync flags stay pending.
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
						// Each list is marked done only if it was non-blank. Details and line
						// items both go through OrderDetailService, with the other argument left
						// empty.
						DatabaseManager.getInstance(context).getOrderDBHandler().updateReceiptPrintSyncStatus(ordersToSync, "N",false);
					}
					
					if(!AndroidAppUtil.isBlank(ordersDetailToSync)) {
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
	 * External-order counterpart of syncPrintStatusToServer. It uses the external id lists and its
	 * own endpoint, and it has no line items.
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

	/**
	 * Asks the server to email the receipt for a closed order, and clears the local send-receipt
	 * request on "Y". Orders without a server id return false after a diagnostic audit entry, so
	 * the request stays pending for a later pass. Exceptions from the server call propagate to the
	 * caller.
	 */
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
			DatabaseManager.getInstance(this.context).getOrderDBHandler().updateSendReceiptEmail(orderData.getAppOrderId(), "N", orderData.getEmailId());
		}
		
		return status;
	}

	/**
	 * orderMode is forwarded unchanged to the database count.
	 */
	public long getNewOrderCount4OnlineOrder(int orderMode) {
		return DatabaseManager.getInstance(this.context).getOrderDBHandler().getNewOrderCount4OnlineOrder(orderMode);
	}

	/**
	 * Counts catering orders whose expected delivery falls in today's window, using DateUtil's
	 * start and end of day.
	 */
	public long getCateringOrderCount4ExpDel4Today() {
		return DatabaseManager.getInstance(this.context).getOrderDBHandler().getCateringOrderCount4ExpDel4Today(DateUtil.getTodaysStartTime(this.context), DateUtil.getTodaysEndTime(this.context));
	}
	
	public void updateOnlineOrderStatus(int appOrderId, String newStatus, String terminalId, boolean updateSyncFlag) {
		DatabaseManager.getInstance(this.context).getOrderDBHandler().updateOnlineOrderStatus(appOrderId, newStatus, terminalId, updateSyncFlag);
	}

	/**
	 * Changes the local status and reason, then starts the order sync service so the change gets
	 * pushed. The service is labelled with the display id, e.g. "57: Order Status Change".
	 */
	public void updateOrderStatus(int appOrderId, int displayOrderId, String newOrderStatus, String statusChangeReason) {
		
		DatabaseManager.getInstance(this.context).getOrderDBHandler().changeOrderStatus(appOrderId, newOrderStatus, statusChangeReason);
		new PosServiceManager(context).startOrderSyncService4OrderChanges(displayOrderId + ": Order Status Change");
	}

	public void changeOnlineOrderNotifyStatus(int appOrderId, String currentStatus, boolean orderNotify) {
		DatabaseManager.getInstance(this.context).getOrderDBHandler().updateOnlineOrderNotifyStatus(appOrderId, currentStatus, orderNotify);
	}

    /**
     * Pulls today's orders changed since lastOrderTimeFromUI and merges them into the database.
     * The first row holds "status", "lastOrderTime" and one entry per order, whose value is a
     * "~"-joined field list read by position. Each order is matched to a local row by server id,
     * then by global unique id, and is updated or inserted. Its details, partial payments and
     * catering comments are fetched as needed. Orders skipped because of local unsynced changes
     * are left out of the response.
     */
    public OrderListSyncResponse getOrderDataListFromServer(long lastOrderTimeFromUI) throws ApplicationException {
        OrderListSyncResponse resp = new OrderListSyncResponse();
        AppStateData appStateData = RestoAppCache.getAppState(context);
        Map<String, String> postMap = createRequestObject(RestoAppCache.getAppConfig(context));
        postMap.put("restaurantId", String.valueOf(appStateData.getSelectedRestoId()));
        postMap.put("fromDate", String.valueOf(DateUtil.getTodaysStartTime(context)));
        postMap.put("toDate", String.valueOf(DateUtil.getTodaysEndTime(context)));
        postMap.put("lastOrderTimeFromUI", String.valueOf(lastOrderTimeFromUI));

        // An empty table returns a response with no orders and lastOrderTime 0, which syncOrders
        // then stores as the watermark.
        TableVO table = processServerRequestInSyncMode(postMap, "a1040", "s1073").getTable();
        RowVO row = null;
        if (!table.isEmpty()) {
            row = table.getRow(0);
        }
        if (row == null) return resp;

        resp.setHasChanges("Y".equalsIgnoreCase(row.get("status")));
        // status and lastOrderTime are removed so that only order entries remain when the keys are
        // iterated below.
        row.remove("status");
        resp.setLastOrderTime(AppUtil.parseLong(row.get("lastOrderTime")));
        row.remove("lastOrderTime");

        OrderDetailService orderDetSer = new OrderDetailService(context);
        PartialPaymentService partialPaymentService = new PartialPaymentService(context);
        Iterator<String> ordRowKeys = row.keySet().iterator();
        DeviceAuditService auditSer = new DeviceAuditService(context);
        DelAddressService delAddressSer = null;
        while (ordRowKeys.hasNext()) {
            String ordStr = row.get(ordRowKeys.next());
            String[] ordAtr = ordStr.split("~");
            int orderId = AndroidAppUtil.getIntValueAtIndex(ordAtr, 0);
            // Position 55 is the global unique id. It is read early because it is the fallback key
            // when no local row has this server id.
            long globalOrderUniqId = AppUtil.getLongValAtIndex(ordAtr, 55);

            OrderData orderData = getOrderData4ServerOrderId(orderId, false);
            if (orderData == null) {
                if (globalOrderUniqId > 0) {
                    orderData = DatabaseManager.getInstance(context).getOrderDBHandler().getOrderData4GlobalOrdUniqueId(globalOrderUniqId);
                }
                if (orderData != null) {
                    DeviceAuditService devSer = new DeviceAuditService(context);
                    devSer.createOrderLogs(orderId, "Some Error condition because of that got the app order data based on global order id. Need more troubleshooting for this condition", "J");
                }
            }
            OrderData nOrderData = null;
            // An existing order is cloned so that local-only fields survive, and the server's
            // values are laid over the copy. A new order starts empty.
            if (orderData != null) {
                nOrderData = orderData.cloneObj(context);
            } else {
                nOrderData = new OrderData();
            }
            // Fields are read by fixed position; positions 16 and 60 are not read in this list.
            nOrderData.setOrderId(AndroidAppUtil.getIntValueAtIndex(ordAtr, 0));
            nOrderData.setDisplayOrderId(AndroidAppUtil.getIntValueAtIndex(ordAtr, 1));
            nOrderData.setCustomerName(AndroidAppUtil.getValueAtIndex(ordAtr, 2));
            nOrderData.setOrderStatusDesc(AndroidAppUtil.getValueAtIndex(ordAtr, 3));
            nOrderData.setExpDeliveryTime(AndroidAppUtil.getLongValueAtIndex(ordAtr, 4));
            nOrderData.setDeliveryTypeDesc(AndroidAppUtil.getValueAtIndex(ordAtr, 5));
            nOrderData.setOrderType(AndroidAppUtil.getValueAtIndex(ordAtr, 6));
            nOrderData.setOrderStatus(AndroidAppUtil.getValueAtIndex(ordAtr, 7));
            nOrderData.setPhoneNumber(AndroidAppUtil.getValueAtIndex(ordAtr, 8));
            nOrderData.setOrderTime(AndroidAppUtil.getLongValueAtIndex(ordAtr, 9));
            nOrderData.setEmailId(AndroidAppUtil.getValueAtIndex(ordAtr, 10));
            nOrderData.setDeliveryType(AndroidAppUtil.getValueAtIndex(ordAtr, 11));
            nOrderData.setPaymentStatusDesc(AndroidAppUtil.getValueAtIndex(ordAtr, 12));
            nOrderData.setOrderObjId(AndroidAppUtil.getIntValueAtIndex(ordAtr, 13));

            nOrderData.setRestaurantTableId(AndroidAppUtil.getIntValueAtIndex(ordAtr, 14));
            nOrderData.setAsapFlag(AndroidAppUtil.getValueAtIndex(ordAtr, 15));
            nOrderData.setUpdatedTime(AndroidAppUtil.getLongValueAtIndex(ordAtr, 17));

            nOrderData.setTaxAmount(AndroidAppUtil.getFloatValueAtIndex(ordAtr, 18));
            nOrderData.setTipAmount(AndroidAppUtil.getFloatValueAtIndex(ordAtr, 19));
            nOrderData.setTotalAmount(AndroidAppUtil.getFloatValueAtIndex(ordAtr, 20));
            nOrderData.setCustomerId(AndroidAppUtil.getIntValueAtIndex(ordAtr, 21));
            nOrderData.setAppliedCouponId(AndroidAppUtil.getIntValueAtIndex(ordAtr, 22));
            nOrderData.setDiscountAmt(AndroidAppUtil.getFloatValueAtIndex(ordAtr, 23));

            nOrderData.setFrCode(AndroidAppUtil.getValueAtIndex(ordAtr, 24));
            nOrderData.setFrComment(AndroidAppUtil.getValueAtIndex(ordAtr, 25));
            nOrderData.setDeliveryAddressServerId(AndroidAppUtil.getIntValueAtIndex(ordAtr, 26));
            nOrderData.setDeliveryCharges(AndroidAppUtil.getFloatValueAtIndex(ordAtr, 27));
            nOrderData.setLoyaltiAmtApplied(AndroidAppUtil.getFloatValueAtIndex(ordAtr, 28));

            String payFlag = AndroidAppUtil.getValueAtIndex(ordAtr, 29);
            String payStatus = AndroidAppUtil.getValueAtIndex(ordAtr, 30);
            String payComment = AndroidAppUtil.getValueAtIndex(ordAtr, 31);

            // Positions 29 to 31 hold a flag, a status code and a comment. Flag "P" makes them
            // payment fields and clears the refund fields; any other flag makes them refund
            // fields. For an order with no local id and no object id, a refund status of "D" is
            // also copied to the payment status.
            if ("P".equalsIgnoreCase(payFlag)) {
                nOrderData.setPaymentStatus(payStatus);
                nOrderData.setPaymentComment(payComment);
                nOrderData.setRefundStatus("");
                nOrderData.setRefundComments("");
            } else {
                nOrderData.setRefundStatus(payStatus);
                nOrderData.setRefundComments(payComment);
                if (nOrderData.getAppOrderId() <= 0 && nOrderData.getOrderObjId() <= 0) {
                    if ("D".equalsIgnoreCase(nOrderData.getRefundStatus())) {
                        nOrderData.setPaymentStatus("D");
                    }
                }
            }
            nOrderData.setPaymentTransactionNo(AndroidAppUtil.getValueAtIndex(ordAtr, 32));
            nOrderData.setRefundTransactionNo(AndroidAppUtil.getValueAtIndex(ordAtr, 33));

            nOrderData.setCardConvCharges(AndroidAppUtil.getFloatValueAtIndex(ordAtr, 34));
            nOrderData.setDeliveryAddressDesc(AndroidAppUtil.getValueAtIndex(ordAtr, 35));
            nOrderData.setDelAddressInstructions(AndroidAppUtil.getValueAtIndex(ordAtr, 36));
            nOrderData.setAndroidOrIosPayDesc(AndroidAppUtil.getValueAtIndex(ordAtr, 37));
            nOrderData.setCardType(AndroidAppUtil.getValueAtIndex(ordAtr, 38));
            nOrderData.setCardNumber(AndroidAppUtil.getValueAtIndex(ordAtr, 39));
            nOrderData.setCreditApplied(AndroidAppUtil.getFloatValueAtIndex(ordAtr, 40));
            nOrderData.setTipInCash(AndroidAppUtil.getValueAtIndex(ordAtr, 41));
            nOrderData.setCouponCode(AndroidAppUtil.getValueAtIndex(ordAtr, 42));
            nOrderData.setNonMonetoryCoupon(AndroidAppUtil.getValueAtIndex(ordAtr, 43));
            nOrderData.setRefundAmt(AndroidAppUtil.getFloatValueAtIndex(ordAtr, 44));
            nOrderData.setAdhocDiscountNote(AndroidAppUtil.getValueAtIndex(ordAtr, 45));
            nOrderData.setAdhocDiscount(AndroidAppUtil.getFloatValueAtIndex(ordAtr, 46));
            nOrderData.setOrderNotificationStatus(AndroidAppUtil.getValueAtIndex(ordAtr, 47));
            nOrderData.setOrderObjType(AndroidAppUtil.getValueAtIndex(ordAtr, 48));
            nOrderData.setPmtSettlementType(AppUtil.getValAtIndex(ordAtr, 49));
            nOrderData.setPmtAdditionalInfo(AppUtil.getValAtIndex(ordAtr, 50));
            nOrderData.setAmountPaid(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(ordAtr, 51)));
            nOrderData.setDineInNumberofGuest(AppUtil.getIntValAtIndex(ordAtr, 52));
            nOrderData.setValidationStatus(AppUtil.getValAtIndex(ordAtr, 53));
            nOrderData.setPersonType(AppUtil.getValAtIndex(ordAtr, 54));
            nOrderData.setGlobalOrdUniqueId(AppUtil.getLongValAtIndex(ordAtr, 55));
            nOrderData.setDeliveryChargeNotes(AppUtil.getValAtIndex(ordAtr, 56));
            nOrderData.setComments(AppUtil.getValAtIndex(ordAtr, 57));
            nOrderData.setOrderSource(AppUtil.getValAtIndex(ordAtr, 58));
            nOrderData.setParentServerOrderId(AppUtil.getIntValAtIndex(ordAtr, 59));
            nOrderData.setOrderCancelComments(AppUtil.getValAtIndex(ordAtr, 61));
            nOrderData.setCateringBuffetOrderFlag(AppUtil.getValAtIndex(ordAtr, 62));
            nOrderData.setPricePerPerson(AppUtil.getFloatValAtIndex(ordAtr, 63));
            nOrderData.setOrderClosedTime(AppUtil.getLongValAtIndex(ordAtr, 64));
            nOrderData.setCgstAmount(AppUtil.getFloatValAtIndex(ordAtr, 65));
            nOrderData.setSgstAmount(AppUtil.getFloatValAtIndex(ordAtr, 66));
            nOrderData.setServiceTaxAmount(AppUtil.getFloatValAtIndex(ordAtr, 67));
            nOrderData.setAppliedGcCode(AppUtil.getValAtIndex(ordAtr, 68));
            nOrderData.setIsPosWebOrder(AppUtil.getValAtIndex(ordAtr, 69));
            nOrderData.setLoyaltyPointConsumed(AppUtil.getIntValAtIndex(ordAtr, 70));
            nOrderData.setPublicOrderId4Pos(AppUtil.getValAtIndex(ordAtr, 71));
            nOrderData.setDeliveryDoneBy(AppUtil.getValAtIndex(ordAtr, 72));
            nOrderData.setCustServiceCharge(AppUtil.getFloatValAtIndex(ordAtr, 73));
            nOrderData.setUnderValueDeliveryCharge(AppUtil.getFloatValAtIndex(ordAtr, 74));
            nOrderData.setCouponPublisher(AppUtil.getValAtIndex(ordAtr, 75));
            nOrderData.setDeliveryStatus(AppUtil.getValAtIndex(ordAtr, 76));
            nOrderData.setDeliveryCancelReason(AppUtil.getValAtIndex(ordAtr, 77));
            nOrderData.setLocationBasedDelivery(AppUtil.getValAtIndex(ordAtr, 78));
            nOrderData.setGratuityAmt(AppUtil.getFloatValAtIndex(ordAtr, 79));
            nOrderData.setRestName(AppUtil.getValAtIndex(ordAtr, 80));

            // Sources found in setDefaultOrderSources are stored as blank.
            if (setDefaultOrderSources.contains(nOrderData.getOrderSource())) {
                nOrderData.setOrderSource("");
            }
            // A server notification status of "NR" is switched to "RC" locally, flagged for sync
            // and timestamped, so that syncOrderNotifStatus2Server reports it back.
            if ("NR".equalsIgnoreCase(nOrderData.getOrderNotificationStatus())) {
                nOrderData.setOrderNotificationStatus("RC");
                nOrderData.setSyncFlagOrderNotifStatus("Y");
                nOrderData.setOrderNotifStatusUpdateTime((new java.util.Date()).getTime());
            }
            // Guest handling for person type "GUS". An open "OP" order with an object id drops its
            // customer id and blanks the placeholder names "Guest User" and "Guest User - Guest
            // User". A catering "C" order, with the catering feature on and a payment status other
            // than "D", only drops its customer id.
            if (nOrderData.getOrderObjId() > 0 && "OP".equalsIgnoreCase(nOrderData.getOrderStatus())
                    && "GUS".equalsIgnoreCase(nOrderData.getPersonType())) {
                nOrderData.setCustomerId(0);
                if (nOrderData.getCustomerName().equalsIgnoreCase("Guest User - Guest User") || nOrderData.getCustomerName().equalsIgnoreCase("Guest User")) {
                    nOrderData.setCustomerName("");
                }
            } else if (FeatureUtil.isCateringOrderFeatureEnabled(context) &&
                    "C".equalsIgnoreCase(nOrderData.getOrderType())
                    && "GUS".equalsIgnoreCase(nOrderData.getPersonType()) && !"D".equalsIgnoreCase(nOrderData.getPaymentStatus())) {
                nOrderData.setCustomerId(0);
            }

            if (orderData != null) {
                // The local id is kept so that the update targets the existing row.
                nOrderData.setAppOrderId(orderData.getAppOrderId());
                // Local unsynced edits take priority for orders with an object id that are not POS
                // web orders. The downloaded copy is dropped, logged and not added to the
                // response.
                if ("Y".equalsIgnoreCase(orderData.getSyncFlagOrder()) && orderData.getOrderObjId() > 0 && !"Y".equalsIgnoreCase(orderData.getIsPosWebOrder())) {
                    DeviceAuditService devSer = new DeviceAuditService(context);
                    devSer.createOrderLogs(nOrderData.getOrderId(), "Order " + nOrderData.getDisplayOrderId() + ": Local unsync changes found. Order ignored while downloading from cloud", "J");
                    continue;
                }

                StringBuilder sb = null;
                // Differences in tip, ad hoc discount or loyalty amount between the local and
                // downloaded copies go into one audit line together with the local sync flags,
                // e.g. "Tip removed: 5.0 / 0.0 | SyncFlag-N | CLSyncFlag-N".
                if (AndroidAppUtil.compareFloat(orderData.getTipAmount(), nOrderData.getTipAmount()) != 0) {
                    sb = new StringBuilder();
                    sb.append("Tip removed: ").append(orderData.getTipAmount()).append(" / ").append(nOrderData.getTipAmount());
                }
                if (AndroidAppUtil.compareFloat(orderData.getAdhocDiscount(), nOrderData.getAdhocDiscount()) != 0) {
                    if (sb == null) sb = new StringBuilder();
                    sb.append("Disc removed: ").append(orderData.getAdhocDiscount()).append(" / ").append(nOrderData.getAdhocDiscount());
                }
                if (AndroidAppUtil.compareFloat(orderData.getLoyaltiAmtApplied(), nOrderData.getLoyaltiAmtApplied()) != 0) {
                    if (sb == null) sb = new StringBuilder();
                    sb.append("LP removed: ").append(orderData.getLoyaltiAmtApplied()).append(" / ").append(nOrderData.getLoyaltiAmtApplied());
                }
                if (sb != null) {
                    String syncFlagData = sb.append(" | SyncFlag-").append(orderData.getSyncFlagOrder()).append(" | CLSyncFlag-").
                            append(orderData.getSyncFlagClosedOrder()).toString();
                    DeviceAuditService devSer = new DeviceAuditService(context);
                    devSer.createOrderLogs(nOrderData.getOrderId(), "Order " + nOrderData.getDisplayOrderId() + ": Data removed. " + syncFlagData, "J");
                }
                if ("Y".equalsIgnoreCase(nOrderData.getIsPosWebOrder())) {
                    // For POS web orders, a changed total, compared as exact floats, flags the
                    // order as updated.
                    if (orderData.getTotalAmount() != nOrderData.getTotalAmount()) {
                        nOrderData.setIsPosOrderUpdated("Y");
                    }
                }

                // Local contact info still awaiting validation ("S" or "F") overrides the server's
                // phone and name. The customer id is reset to 0 and validation set to "S".
                if ("S".equalsIgnoreCase(orderData.getValidationStatus()) || "F".equalsIgnoreCase(orderData.getValidationStatus())) {
                    DeviceAuditService devSer = new DeviceAuditService(context);
                    devSer.createOrderLogs(nOrderData.getOrderId(), "Order " + nOrderData.getDisplayOrderId() + ": Unsync contact info found. Local:"
                            + orderData.getPhoneNumber() + "/" + orderData.getCustomerName() + " | Remote:" +
                            nOrderData.getPhoneNumber() + "/" + nOrderData.getCustomerName(), "J");
                    nOrderData.setPhoneNumber(orderData.getPhoneNumber());
                    nOrderData.setCustomerName(orderData.getCustomerName());
                    nOrderData.setCustomerId(0);
                    nOrderData.setValidationStatus("S");
                }

                // Non-owner devices without the POS web flow do not rewrite the local row here;
                // they only fetch details for orders that have no object id and no local details.
                // Otherwise, a server loyalty value of 0 does not overwrite local loyalty, the row
                // is rewritten and the details are fetched again.
                if (!AndroidAppUtil.isRestOwnerLoggedIn(context) && !FeatureUtil.isFeaturePOSWebFlowEnabled(context))  {
                    if (orderData.getOrderObjId() <= 0 && !orderDetSer.isOrderDetailsExits(orderData.getAppOrderId(), 0)) {
                        orderDetSer.getOrderDetailList_sync(nOrderData.getOrderId(), nOrderData.getAppOrderId(), nOrderData.getOrderStatus());
                    }
                } else {
                    if (orderData.getLoyaltyPointConsumed() > 0 && nOrderData.getLoyaltyPointConsumed() == 0) {
                        nOrderData.setLoyaltiAmtApplied(orderData.getLoyaltiAmtApplied());
                        nOrderData.setLoyaltyPointConsumed(orderData.getLoyaltyPointConsumed());
                    }
                    DatabaseManager.getInstance(context).getOrderDBHandler().updateOrderRecord(nOrderData);
                    orderDetSer.getOrderDetailList_sync(nOrderData.getOrderId(), nOrderData.getAppOrderId(), nOrderData.getOrderStatus());
                }
            } else {
                // For a new order, the server delivery address id is mapped to a local address,
                // fetched from the server when it is missing locally. 0 is stored when even that
                // returns nothing.
                if (nOrderData.getDeliveryAddressServerId() > 0) {
                    if (delAddressSer == null) delAddressSer = new DelAddressService(context);
                    DelAddressData delAddressData = delAddressSer.getAddressDataByServerId(nOrderData.getDeliveryAddressServerId());
                    if (delAddressData == null) {
                        delAddressData = delAddressSer.getDelAddressData_Sync(nOrderData.getDeliveryAddressServerId());
                        nOrderData.setAppDeliveryAddressId(delAddressData != null ? delAddressData.getAppAddressId() : 0);
                    } else {
                        nOrderData.setAppDeliveryAddressId(delAddressData.getAppAddressId());
                    }
                }
                // The order is marked updated and inserted. createOrderRecord returns the new
                // local id, which every later call in this loop uses.
                nOrderData.setIsPosOrderUpdated("Y");
                nOrderData.setAppOrderId(DatabaseManager.getInstance(context).getOrderDBHandler().createOrderRecord(nOrderData, false));

                if (nOrderData.getOrderObjId() == 0) {
                    // Download order details, retrying up to 3 times until the totals match
                    boolean ordDetailLoadStatus = false;
                    for (int i = 0; i < 3; i++) {
                        try {
                            orderDetSer.getOrderDetailList_sync(nOrderData.getOrderId(), nOrderData.getAppOrderId(), nOrderData.getOrderStatus());
                        } catch (Exception e) {
                            orderDetSer.deleteOrderDetails4Order(nOrderData.getAppOrderId());
                        }
                        ordDetailLoadStatus = isOrderDetailDownloaded(nOrderData);
                        if (ordDetailLoadStatus) break;
                        else if (i == 2) {
                            ordDetailLoadStatus = true;
                            break;
                        }
                    }
                    // The display id of the last new order without an object id is reported in the
                    // response.
                    resp.setLastOnlineOrderId(nOrderData.getDisplayOrderId());
                    // Kitchen-print instructions are created only when auto print is enabled for
                    // online orders and the polling service has a recorded run time.
                    if (POSAppConfigsUtil.isAutoKitchenPrintEnabled4OnlineOrder(context) &&
                            RestoAppCache.getAppState(context).getLastPollingSerRunningTime() > 0) {
                        GenericInstructionService insSer = new GenericInstructionService(context);
                        insSer.createInstruction4KitchenPrint4OnlineOrder(nOrderData);
                    }

                } else {
                    orderDetSer.getOrderDetailList_sync(nOrderData.getOrderId(), nOrderData.getAppOrderId(), nOrderData.getOrderStatus());
                }

                // POS web orders seen after the polling service has run are added to the ringer
                // set, which is created on first use. They may also get a kitchen-print
                // instruction.
                if ("Y".equalsIgnoreCase(nOrderData.getIsPosWebOrder()) && RestoAppCache.getAppState(context).getLastPollingSerRunningTime() > 0) {
                    if (resp.getSetOrderIds4RingerNotif() == null) {
                        resp.setSetOrderIds4RingerNotif(new HashSet<Integer>());
                    }
                    resp.getSetOrderIds4RingerNotif().add(nOrderData.getOrderId());
                    if (POSAppConfigsUtil.isAutoKitchenPrintEnabled4PosWebOrder(context)) {
                        GenericInstructionService insSer = new GenericInstructionService(context);
                        insSer.createInstruction4KitchenPrint4POSWeb(nOrderData, "Order Sync Process");
                    }
                }
                // With a recorded polling run the download is written as an order log; otherwise
                // it is written as a debug log.
                if (RestoAppCache.getAppState(context).getLastPollingSerRunningTime() > 0) {
                    auditSer.createOrderLogs(nOrderData.getOrderId(), "Order " + nOrderData.getDisplayOrderId() + " downloaded", "P");
                } else {
                    auditSer.createDebugOrderLogs(nOrderData.getOrderId(), "Order " + nOrderData.getDisplayOrderId() + " downloaded");
                }
            }

            // Partial payments are downloaded only when the order has none locally. Failures are
            // logged and do not stop the loop.
            if (partialPaymentService.getPartialPaymentListByAppOrderId(nOrderData.getAppOrderId(), true).size() <= 0) {
                try {
                    partialPaymentService.syncPartialPaymentList4Order(nOrderData.getOrderId(), nOrderData.getAppOrderId(), true);
                } catch (Throwable thw) {
                    AppLoggingUtility.logError(context, thw, "OrderService: syncPartialPaymentList4Order: ");
                }
            }
            // Catering orders also get their comments downloaded.
            if ("C".equalsIgnoreCase(nOrderData.getOrderType())) {
                OrderCommentService orderCommentService = new OrderCommentService(context);
                orderCommentService.downloadOrderComments4Order(nOrderData.getOrderId(), nOrderData.getAppOrderId());
            }
            resp.addOrder(nOrderData);
        }
        if (resp.getOrdList() != null) {
            // Sorted by orderTime ascending; comparing Dates built from the longs gives the same
            // order as comparing the longs.
            Collections.sort(resp.getOrdList(), new Comparator<OrderData>() {
                @Override
                public int compare(OrderData o1, OrderData o2) {
                    Date date1 = new Date(o1.getOrderTime());
                    Date date2 = new Date(o2.getOrderTime());
                    return date1.compareTo(date2);
                }
            });
        }
        return resp;
    }

    /**
     * Checks whether the downloaded details add up to the order's total by recalculating totals
     * with recalculateGratuity true, which also stores the recalculated amounts. Example: a total
     * of 25.00 against a recalculated 24.97 differs by 0.03 and passes. 24.90 differs by 0.10,
     * fails and writes an audit entry.
     */
    private boolean isOrderDetailDownloaded(OrderData orderData) {
        boolean result = false;
        float calTotal = recalculateOrderTotals(orderData.getAppOrderId(), true);
        int ret = Float.compare(orderData.getTotalAmount(), calTotal);
        // Totals within 0.05 are treated as equal
        if (ret != 0) ret = Math.abs(orderData.getTotalAmount() - calTotal) <= 0.05f ? 0 : -1;
        result = (ret == 0) ? true : false;

        if (!result) {
            String details = "Order " + orderData.getDisplayOrderId() + "- Order Item missed in Order detail. Order Total="
                    + orderData.getTotalAmount() + ",  Recalculated Total=" + calTotal;
            DeviceAuditService auditSer = new DeviceAuditService(context);
            auditSer.createDeviceAuditEntry(details, "Z", orderData.getOrderId(), "J");
        }

        return result;
    }

	/**
	 * Today's online orders. The third argument is the negation of
	 * FeatureUtil.isShowExternalOrder, so external orders are filtered according to that feature.
	 */
	public ArrayList<OrderData> getOnlineOrderList(boolean includeIncomplete) {
		long todayDate = DateUtil.getTodaysStartTime(context);
		return DatabaseManager.getInstance(context).getOrderDBHandler().getOnlineOrderList(todayDate, includeIncomplete,!FeatureUtil.isShowExternalOrder(context));
	}

	/**
	 * Stamps the order's updated time with the current time and stores the given notification
	 * count.
	 */
	public void changeUpdatedTime(int appOrderId, int notificationCount) {
		long nowTime = new Date().getTime();
		DatabaseManager.getInstance(context).getOrderDBHandler().changeUpdatedTime(appOrderId, notificationCount, nowTime);
	}
	
	/**
	 * Serializes a detail's options as "id_option_price_desc#" per option and sums their prices.
	 * Example: options (3, Cheese, 1.5, x) and (4, Bacon, 2.0, y) give
	 * {"3_Cheese_1.5_x#4_Bacon_2.0_y#", "3.5"}. A null list gives {"null", "0.0"}, and an empty
	 * list gives {"", "0.0"}.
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
	 * Recomputes and stores an order's amounts from its details, and returns the gross subtotal.
	 * Tax is charged on the taxable part plus delivery and under-value delivery charges. Ad hoc,
	 * coupon and loyalty discounts are deducted first unless pre-discount tax is configured, and
	 * the result is floored at 0. CGST, SGST and service tax are charged on the taxable subtotal
	 * alone. External orders return their stored total without any write.
	 */
	public float recalculateOrderTotals(int appOrderId, boolean recalculateGratuity) {
		OrderData orderData = getOrderData4AppOrderId(appOrderId);
		if(orderData.isExternalOrder()) {
			return orderData.getTotalAmount();
		}
		ArrayList<OrderDetailData> list = DatabaseManager.getInstance(context).getOrderDetailDBHandler().getOrderDetailList(appOrderId, 0, null, null);
		float grossAmt = 0.0f;
		if(list != null && list.size() > 0) {
			float finalTaxable = 0.0f;
			boolean applyTaxOnGiftCard = POSAppConfigsUtil.isApplyTaxOnBuyGiftInOrder(context);
			// Example: detail A at 10.00 x 2 with a 1.50 option, and detail B at 5.00 x 1, give
			// gross 20 + 3 + 5 = 28, all taxable. With delivery 2 and a coupon of 5, the net is
			// 25. At 8% tax that is 2.00, and 2.5% CGST on 28 is 0.70. The method returns 28.
			for(int index=0, n= list.size(); index<n; index++) {
				OrderDetailData data = list.get(index);
				grossAmt = grossAmt + (data.getPrice() * data.getMenuQuantity());
				// By operator precedence this reads as (not a gift-card category and no gift card
				// number) or tax-on-gift-cards. Gift-card sales therefore stay out of the taxable
				// part unless that is configured.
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
					// Option prices are taxable unless the detail carries a gift card number, with
					// the same configuration override.
					if(AppUtil.isBlankCheckNullStr(data.getGiftCardNo()) || applyTaxOnGiftCard) {
						finalTaxable = finalTaxable + (orderDetailOptionData.getPrice() * data.getMenuQuantity());
					}
				}
			}

			// Include catering pp charges
			if("Y".equalsIgnoreCase(orderData.getCateringBuffetOrderFlag())) {
				// Catering buffets add guests times price per person to both gross and taxable
				// amounts, e.g. 10 guests at 12.00 add 120.00.
				grossAmt += orderData.getDineInNumberofGuest() * orderData.getPricePerPerson();
				finalTaxable += orderData.getDineInNumberofGuest() * orderData.getPricePerPerson();
			}

			float netTotal = finalTaxable + orderData.getDeliveryCharges()+ orderData.getUnderValueDeliveryCharge();
			if(!"Y".equalsIgnoreCase(RestoAppCache.getAppConfig(context).getPreDiscountTaxCalculation())) {
				netTotal = netTotal - (orderData.getAdhocDiscount() + orderData.getDiscountAmt()+orderData.getLoyaltiAmtApplied());
			}
			if(netTotal < 0.0f) {
				netTotal = 0.0f;
			}

			float finalTax = (netTotal * (RestoAppCache.getAppConfig(context).getTax()/100));
			float cgst = (finalTaxable * (RestoAppCache.getAppConfig(context).getCgst()/100));
			float sgst = (finalTaxable * (RestoAppCache.getAppConfig(context).getSgst()/100));
			float serviceTax = (finalTaxable * (RestoAppCache.getAppConfig(context).getServiceTax()/100));
			float orderGratuity = 0.0F;
	    	// Gratuity applies only to orders with an object id and a positive net.
	    	// recalculateGratuity or a manual edit keeps the stored gratuity; otherwise
	    	// applyGratuity computes it from the taxable subtotal.
	    	if(orderData.getOrderObjId() > 0 && netTotal > 0) {
	    		if(recalculateGratuity || "Y".equalsIgnoreCase(orderData.getIsGratuityManuallyEdited())) {
					orderGratuity = orderData.getGratuityAmt();
				} else {
					orderGratuity = applyGratuity (orderData, finalTaxable);
				}
			}
	    	
	    	DatabaseManager.getInstance(context).getOrderDBHandler().updateOrderAmount(appOrderId, grossAmt, finalTax, cgst, sgst, serviceTax, orderGratuity);
		} else {
			// An order with no details gets every stored amount, gratuity included, set to 0, and
			// 0 is returned.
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
		// Computes totals as though the detail whose local id equals orderDetailId were gone, and
		// writes nothing. Here CGST, SGST and service tax are computed on netTotal, and only the
		// gift card number decides taxability.
		float[] retArray = new float[5];
		
		ArrayList<OrderDetailData> odList = DatabaseManager.getInstance(context).getOrderDetailDBHandler().getOrderDetailList(appOrderId, 0, null, null);
		OrderDetailOptionDBHandler orderDetailOptionDBHandler = DatabaseManager.getInstance(context).getWaiterOrderDetailOptionDBHandler();
		float grossAmt = 0.0f;
		if(odList != null && odList.size() > 0) {
			float finalTaxable = 0.0f;			
			boolean applyTaxOnGiftCard = POSAppConfigsUtil.isApplyTaxOnBuyGiftInOrder(context);
			for(int index=0, n= odList.size(); index<n; index++) {
				OrderDetailData data = odList.get(index);
				// Skips the detail being cancelled, matching on the local detail id. Example: with
				// details 11 and 12 and orderDetailId 12, only 11 contributes.
				if(orderDetailId == data.getAppOrderDetailId()) continue;
				grossAmt = grossAmt + (data.getPrice() * data.getMenuQuantity());
				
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

			// The order row is read only when details exist; it supplies the catering, delivery
			// and discount inputs.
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
	
	/**
	 * Pushes an online order's status and cancel comment. Orders that have no object id, are "OD"
	 * (Order Delivered) and whose payment status is not "D" also send their serialized partial
	 * payments. On "Y", the online-status sync is marked done and the payments' sync flag cleared.
	 * Any other answer leaves both pending.
	 */
	private void syncOnlineOrdersForOrderStatus(OrderData orderData) throws ApplicationException {
		Map<String, String> requestObject = createRequestObject(RestoAppCache.getAppConfig(context));
		requestObject.put("orderId", String.valueOf(orderData.getOrderId()));
		requestObject.put("orderStatus", orderData.getOrderStatus());
		requestObject.put("orderCancelComment", orderData.getOrderCancelComments());
		String[] partialPmtData = null;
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
		
		if("Y".equalsIgnoreCase(status)) {
			DatabaseManager.getInstance(context).getOrderDBHandler().updateSyncStatus4OnlineOrderAsSynced(orderData.getOrderId(), orderData.isExternalOrder());
			//Mark payment syn flag as done
			DatabaseManager.getInstance(context).getPartialPaymentDBHandler().markSyncFlagPost2CloudAsDone(AppUtil.getValAtIndex(partialPmtData, 1));
		}
	}
	
	/**
	 * External counterpart of syncOnlineOrdersForOrderStatus. It sends the external order id and
	 * source to a different endpoint and has no payment part.
	 */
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
	 * Purges or parks orders from before today, logging each deletion with the caller and the
	 * order time; any error is logged and ends the pass. Estimate orders are always deleted, and
	 * monitor or notification apps delete every old order. Elsewhere, orders with any sync flag
	 * pending are skipped, and orders with unsynced details get their sync flag switched on. Open
	 * non-external orders are flagged payment-pending instead of deleted. Only delivered,
	 * cancelled, split-cancelled or external orders are removed.
	 */
	public void cleanUpOldOrders(String caller) {
		try {
			long todayDate = DateUtil.getTodaysStartTime(context);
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
					if("Y".equalsIgnoreCase(orderData.getSyncFlagOrder()) || "Y".equalsIgnoreCase(orderData.getSyncFlagClosedOrder()) || "Y".equalsIgnoreCase(orderData.getSyncFlagOnlineOrderStatus())) {
						continue;
					} else {
						// An old order that never received a server id is recorded in a diagnostic
						// audit entry before it is parked or removed.
						if(orderData.getOrderId() <= 0)  {
							createLog4OrdNotSynced(orderData, "CleanUpOldOrders");
						}
					}
					ArrayList<OrderDetailData> list = databaseManager.getOrderDetailDBHandler().getOrderDetailList4SyncProcess(orderData.getAppOrderId());
					if(list.size() > 0) {
						databaseManager.getOrderDBHandler().setSyncFlagON(orderData.getAppOrderId());
						new DeviceAuditService(context).createDeviceAuditEntry("Order "+orderData.getDisplayOrderId()+ 
								":- There are few order details which not synced to cloud. Order Sync flag ON for this order. Skipping order clean up for this order.", 
								"Z", orderData.getOrderId(), "J");
					} else if(!orderData.isExternalOrder() && !"OD".equalsIgnoreCase(orderData.getOrderStatus()) && !"OCL".equalsIgnoreCase(orderData.getOrderStatus()) && !"CDS".equalsIgnoreCase(orderData.getOrderStatus())) {
						//Mark order as payment pending instead of deletion of order
						DatabaseManager.getInstance(context).getOrderDBHandler().setPaymentPendingFlag(orderData.getAppOrderId(), "Y");
					} else {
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
	 * Deletes one order and everything tied to it: detail options, details, partial payments,
	 * table history, split data, the order row and app-level per-order settings. Options are
	 * deleted first because they are found through the detail ids, which are gone once the details
	 * are deleted.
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
	 * Writes one audit entry describing an order that has no server id. It records caller, time,
	 * ids, amounts and sync flags, and for each detail its global id, sync flag and status. The
	 * output starts e.g. "sendReceiptAfterClose:  Date:..., AppOrdId:12, ". The entity id is
	 * passed as 0.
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
	 * Pushes the tip and tip payments added after an order was closed. Returns true when the
	 * server answers "Y", or when there is nothing it can push. Orders without a server id return
	 * true after a diagnostic entry, and external orders are only marked done; syncOrders then
	 * deletes their "OC" unsync-log entry. Request exceptions are logged and rethrown only when
	 * stopExecution is set; otherwise false is returned.
	 */
	public boolean syncChangesAfterCloseOrder2Cloud(OrderData orderData, boolean stopExecution) throws  ApplicationException {
		//Sync partial payments data for tip
		Map<String, String> requestObject = createRequestObject(RestoAppCache.getAppConfig(context));
		requestObject.put("orderId", String.valueOf(orderData.getOrderId()));
		requestObject.put("tipAdded", String.valueOf(orderData.getTipAmount()));
		boolean result = false;
		
		if(orderData.getOrderId()<=0) {
			createLog4OrdNotSynced(orderData, "PostCloseOrderTip");
			return true;
		}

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

	/**
	 * Cancels an order on the server. On "Y", the order is set to "OCL" locally with the cancel
	 * comment and current time, its sync flag is switched on, its table record is freed and its
	 * split data dropped. Any other status returns false and changes nothing locally.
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
    		DatabaseManager.getInstance(context).getOrderDBHandler().updateOrderStatus(orderData.getAppOrderId(), 0, "OCL", orderData.getOrderCancelComments(), (new Date()).getTime());
    		DatabaseManager.getInstance(context).getOrderDBHandler().setSyncFlagON(orderData.getAppOrderId());
    		DatabaseManager.getInstance(context).getTableHistoryDBHandler().deleteTableRecord(orderData.getAppOrderId());	
    		OrderSplitUtil.removeOrderSplitData4Order(orderData.getAppOrderId(),context);
    	}
   	
    	return res;
	}
	
	/**
	 * Shows a notification backed by an empty, immutable PendingIntent. syncOrders passes
	 * appOrderId or 0 as level, and later removes notification 0.
	 */
	public void showOrderSyncNotification(String data, int level) {
		Intent resultIntent = new Intent();
		PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_IMMUTABLE);
		AndroidAppUtil.generateNotification(context, resultPendingIntent, data, true, level, true, null, null);

	}

	/**
	 * Resets the display-order-id counters at most once per day; the guard is the stored reset
	 * time being after today's start. Normal orders restart from the highest existing display id.
	 * If there is none, they restart one below the daily start, which is 1000 when unset, giving
	 * 999. Catering orders restart one below their own start, which is 10000 when unset. "DL"
	 * resets on every run that passes the guard, "ML" only on the first day of a month, "YL" only
	 * on the first day of a year. The reset time is stored whenever no error occurs.
	 */
	public void resetDisplayOrderId() {
		try {
			if(RestoAppCache.getAppState(context).getDispOrdIdResetTime()> DateUtil.getTodaysStartTime(context)){
				return; //World dispordId reset is already done today.
			}
		
			// getMaxDisplayOrderId is called with the current time and "N". A positive result is
			// stored as the last normal id instead of start minus 1.
			int maxDispOrderId = DisplayOrderIdGenerator.getInstance().getMaxDisplayOrderId(context, (new Date()).getTime(), "N");
			if(maxDispOrderId <= 0){
				int dailyPosOrderStartId = RestoAppCache.getAppConfig(context).getDailyPosOrderStartId();
				dailyPosOrderStartId = dailyPosOrderStartId <= 0 ? 1000: dailyPosOrderStartId;
				maxDispOrderId = dailyPosOrderStartId - 1;
			}
		
			Calendar curCal = DateUtil.getCalendar(context);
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
			AppLoggingUtility.logError(context,"resetDisplayOrderId: "+e.getMessage());
		}
		
	}
    
	/**
	 * Turns one order into split child orders. The last split row's splittedBill holds each
	 * split's grand total, and splits of 0 or less are skipped. Each child is a clone of the
	 * parent with fresh ids, a new display id, no contact or customer, validation "N" and links to
	 * the parent. It gets copies of the details and order amounts in its column. The parent
	 * becomes "CDS" (Order Cancelled Due to Split) and loses its table record. The new local ids
	 * are returned.
	 */
	public ArrayList<Integer> createOrders4Split(OrderSplitData orderSplitData) {
		
		OrderData parentOrder = getOrderData4AppOrderId(orderSplitData.getOrderId());
		OrderDetailService odHandler = new OrderDetailService(context);
		
		ArrayList<Integer> newOrderList = new ArrayList<Integer>();
		ArrayList<Float> grandTotals = orderSplitData.getListOrderDetailSplit().get(orderSplitData.getListOrderDetailSplit().size()-1).getSplittedBill();
		long lastOdUniqueId = 0;
		for(int i=0;i<orderSplitData.getNoOfSplit();i++) {
			float totalAmt = grandTotals.get(i);
			if(totalAmt<=0){
				continue;
			}
		
			// cloneObj copies the parent. The fields reset below keep the child from sharing ids,
			// contact data or loyalty balances with it.
			OrderData order = parentOrder.cloneObj(context);
			order.setAppOrderId(0);
			order.setOrderId(0);
			order.setSyncFlagOrder("N");
			order.setPhoneNumber("");
			order.setEmailId("");
			order.setValidationStatus("N"); //Validation is not done yet.
			
			boolean isCateringOrder = "C".equalsIgnoreCase(parentOrder.getOrderType());
			// Display ids come from the shared generator, using the parent's catering and estimate
			// flags and the child's expected delivery time.
			order.setDisplayOrderId(DisplayOrderIdGenerator.getInstance().generateDisplayOrderId(context, isCateringOrder, "Y".equalsIgnoreCase(parentOrder.getEstimateOrderFlag()), order.getExpDeliveryTime()));
			
			order.setParentAppOrderId(parentOrder.getAppOrderId());
			order.setParentServerOrderId(parentOrder.getOrderId());
			order.setCustomerId(0);
			order.setPersonType("");
			order.setOrderSplitCount(0);
			order.setTotalLoyaltyPointBal4Customer(0);
			order.setTotalLoyaltyPointsRedemedToday(0);
			// createOrderRecord returns the new local id, which the copied details below use as
			// their order id.
			order.setAppOrderId(DatabaseManager.getInstance(context).getOrderDBHandler().createOrderRecord(order, true));
			newOrderList.add(order.getAppOrderId());
			
			
			for(OrderDetailSplitData data:orderSplitData.getListOrderDetailSplit()) {
				// Each split row contributes its column i. Item rows become detail copies. The
				// other row types set the child's tax, delivery charges, tip, gratuity, discount
				// or loyalty amount; the header row sets its customer name.
				if(data.getRowType()==ORDER_SPLIT_ROWTYPE_Data) {
					// An item with no share in this split is not copied.
					if(data.getSplittedBill().get(i)<=0){
						continue;
					}
					OrderDetailData orderDetail = odHandler.getOrderDetailData_app(data.getAppOrderDetailId());
				
					ArrayList<OrderDetailOptionData> orderDetailOptionList = DatabaseManager.getInstance(context).getWaiterOrderDetailOptionDBHandler().getOrderDetailOptionList(orderDetail.getAppOrderDetailId(), false, "N");
					
					//Insert record
					orderDetail.setOrderDetailId(0);
					orderDetail.setAppOrderDetailId(0);
					orderDetail.setOrderId(order.getAppOrderId());
					orderDetail.setServerOrderId(0);
					orderDetail.setOrderLineItemId(0);
					orderDetail.setServerSyncStatus("Y");
					orderDetail.setOrderDetailStatus("NP");
					orderDetail.setPrice(data.getSplittedBill().get(i));
					// Global detail ids stay unique even within one millisecond: taking the max of
					// now and the last id plus 1 gives 1000, then 1001, when two copies are made
					// at time 1000.
					lastOdUniqueId = Math.max(new Date().getTime(), lastOdUniqueId + 1);
					orderDetail.setGlobalODUniqueId(lastOdUniqueId);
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
							// Options are copied with price 0, so the child's item price is the
							// whole split share.
							orderDetailOption.setPrice(0);
							DatabaseManager.getInstance(context).getWaiterOrderDetailOptionDBHandler().createOrderDetailOptionRecord(orderDetailOption);
						}
					}
				}else if(data.getRowType() == ORDER_SPLIT_ROWTYPE_Tax){
					order.setTaxAmount(data.getSplittedBill().get(i));
				}else if(data.getRowType() == ORDER_SPLIT_ROWTYPE_DeliveryCharges){
					order.setDeliveryCharges(data.getSplittedBill().get(i));
				}else if(data.getRowType() == ORDER_SPLIT_ROWTYPE_Tip){
					order.setTipAmount(data.getSplittedBill().get(i));
				}else if(data.getRowType() == ORDER_SPLIT_ROWTYPE_Gratuity){
					order.setGratuityAmt(data.getSplittedBill().get(i));
				}else if(data.getRowType() == ORDER_SPLIT_ROWTYPE_Discount){
					// The discount share goes to the coupon discount when the parent had one, and
					// otherwise to the ad hoc discount.
					if(parentOrder.getDiscountAmt()>0) {
						order.setDiscountAmt(data.getSplittedBill().get(i));
					}else {
						order.setAdhocDiscount(data.getSplittedBill().get(i));
					}
					
				}else if(data.getRowType() == ORDER_SPLIT_ROWTYPE_LPDiscount){
					order.setLoyaltiAmtApplied(data.getSplittedBill().get(i));
				}else if(data.getRowType() == ORDER_SPLIT_ROWTYPE_Header){
					order.setCustomerName(data.getSplitLabels().get(i));
				}
			}
			
			DatabaseManager.getInstance(context).getOrderDBHandler().updateOrderRecord(order);	
			
			// After the row is saved, recalculateOrderTotals recomputes and stores the child's
			// amounts and taxes from its copied details.
			recalculateOrderTotals(order.getAppOrderId(), false);
		}
		
		// The parent row is kept, not deleted: it records the split count and status "CDS".
		parentOrder.setOrderSplitCount(orderSplitData.getNoOfSplit());
		parentOrder.setOrderStatus("CDS");
		DatabaseManager.getInstance(context).getOrderDBHandler().updateOrderRecord(parentOrder);
		DatabaseManager.getInstance(context).getTableHistoryDBHandler().deleteTableRecord(parentOrder.getAppOrderId());
		
		
		for(int orderAppId:newOrderList) {
			DatabaseManager.getInstance(context).getOrderDBHandler().setSyncFlagON(orderAppId);
		}
		
		return newOrderList;
	}
	

    /**
     * Asks the server to delay an order by noOfMin minutes. On "Y", the new expected delivery
     * time, from DateUtil.addMins, is stored by server order id and set on the passed object.
     * Example: 12:00 delayed by 15 becomes 12:15.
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
    			DatabaseManager.getInstance(context).getOrderDBHandler().updateExpDelTime(orderData.getOrderId(), newDelTime.getTime());
    			orderData.setExpDeliveryTime(newDelTime.getTime());
    		}
    	}
    	
    	return res;
	}
    
	/**
	 * Searches the server's order history by phone number, optionally limited to one day, and
	 * returns the matches without storing them. The first row's customerPageUrl is read and
	 * removed. Each remaining entry is a "~"-joined order using the same positions as
	 * getOrderDataListFromServer. Returns null when the reply has no row.
	 */
	public OrderListResponse4MobNo getOrderHistoryByMobNo_sync(String mobNo, Date selectedDate) throws ApplicationException {
    	Map<String, String> httpParameters = createRequestObject( RestoAppCache.getAppConfig(context));
		httpParameters.put("searchQuery", mobNo);
		
		if(selectedDate != null) {
			httpParameters.put("startDate", String.valueOf(DateUtil.getStartTimeOfDate(context,selectedDate)));
			httpParameters.put("endDate", String.valueOf(DateUtil.getEndTimeOfDate(context,selectedDate)));
		}
		
    	ResponseVO responseVO =  processServerRequestInSyncMode(httpParameters, "a1034", "s2333");
    	TableVO tableVO = responseVO != null && responseVO.getTable() != null && responseVO.getTable().size()>0 ? responseVO.getTable() : null;
    	RowVO rowData = tableVO != null ? tableVO.getRow(0) : null;
    
    	OrderListResponse4MobNo respVo = null;
    	if(rowData != null) {
    		respVo = new OrderListResponse4MobNo();
    		respVo.setCustomerPageUrl(rowData.get("customerPageUrl"));
    		rowData.remove("customerPageUrl");
    		
    		ArrayList<OrderData> listOrders = new ArrayList<OrderData>();
    		Iterator<String> itr = rowData.keySet().iterator();
    		String[] values;
    		String key;
    		OrderData odData;
    		while(itr.hasNext()) {
    			key = itr.next();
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
    			
    			// Unlike the download path, a non-"P" stage here blanks the payment status and
    			// comment as well as setting the refund fields.
    			String stage = AndroidAppUtil.getValueAtIndex(values,  29);
    			String stageCode = AndroidAppUtil.getValueAtIndex(values,  30);
    			String stageComment = AndroidAppUtil.getValueAtIndex(values,  31);
    			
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
    			// Positions 68 to 75 and 80 are not read in this listing.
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

    /**
     * Applies loyalty points chosen on the customer page to a local open order. It is skipped with
     * an audit note when the order is unknown, closed, cancelled or split; when a coupon is
     * applied and combining is not allowed; or when the order is fully paid. Otherwise amount and
     * points are stored, totals recalculated, and the order marked validated if it was not. An
     * "applyLP" local broadcast and a notification keyed by appOrderId follow.
     */
    public void applyLoyaltyPointFromCustomerPage(int orderId, float lpAppliedAmt, int lpAppliedPoints, int lpCustId) {
        DeviceAuditService cas = new DeviceAuditService(context);
        OrderData orderData = getOrderData4ServerOrderId(orderId, false);

        if(orderData == null) {
            cas.createDeviceAuditEntry("Order not found while applying LoyaltyPoints from Customer Page", "Z", orderId, "J");
            return;
        }

        if(!"OD".equalsIgnoreCase(orderData.getOrderStatus()) && !"OCL".equalsIgnoreCase(orderData.getOrderStatus())
                && !"CDS".equalsIgnoreCase(orderData.getOrderStatus())) {
            if(orderData.getAppliedCouponId() > 0 && !"Y".equalsIgnoreCase(RestoAppCache.getAppConfig(context).getAllowCouponAndLoyaltyPoint())) {
                cas.createDeviceAuditEntry("Apply LoyaltyPoint from Customer Page skipped because Coupon discount already applied.", "Z", orderId, "J");
                return;
            }

            if(new PartialPaymentService(context).isPaymentDone4Order(orderData)) {
                cas.createDeviceAuditEntry("Apply LoyaltyPoint from Customer Page skipped because Payment is already done for order.", "Z", orderId, "J");
                return;
            }

            DatabaseManager.getInstance(context).getOrderDBHandler().updateLoyaltyPoints(orderData.getAppOrderId(), lpAppliedAmt, lpAppliedPoints);
            recalculateOrderTotals(orderData.getAppOrderId(), false);

            String coupnUsedMsg = "Order "+orderData.getDisplayOrderId()+": "+AppUtil.formatWithCurrency(lpAppliedAmt, RestoAppCache.getAppConfig(context).getCurrencyType())+" LoyaltyPoints applied from customer page.";
            cas.createDeviceAuditEntry(coupnUsedMsg, "Z", orderData.getOrderId(), "P");

            if (!"Y".equalsIgnoreCase(orderData.getValidationStatus())) {
                DatabaseManager.getInstance(context).getOrderDBHandler().markValidUserAfterLPAppliedFromCustomerPage(orderData.getAppOrderId());
            }

            //send broadcast
            Intent lpAddedIntent = new Intent("applyLP");
            lpAddedIntent.putExtra("appOrderId", orderData.getAppOrderId());
            lpAddedIntent.putExtra("custId", lpCustId);
            lpAddedIntent.putExtra("loyaltyDiscount", lpAppliedAmt);
            lpAddedIntent.putExtra("consumedLPPoints", lpAppliedPoints);
            LocalBroadcastManager.getInstance(context).sendBroadcast(lpAddedIntent);

            Intent intent = new Intent();
            PendingIntent pendingIntent = PendingIntent.getActivity(context,0, intent, PendingIntent.FLAG_IMMUTABLE);

            AndroidAppUtil.generateNotification(context, pendingIntent, coupnUsedMsg, true, orderData.getAppOrderId(), true, null, null);
        } else {
            cas.createDeviceAuditEntry("Apply LoyaltyPoint from Customer Page skipped because order has been closed or cancelled.", "Z", orderId, "J");
        }
    }

    /**
     * Removes customer-page loyalty points from an open, unpaid order, recalculates totals, and
     * sends an "rmvLP" broadcast and a notification. Closed, cancelled or split orders are left
     * alone without an audit note.
     */
    public void removeAppliedLoyaltyPointsFrmCustomerPage(int orderId) {
        DeviceAuditService cas = new DeviceAuditService(context);
        OrderData orderData = new OrderService(context).getOrderData4ServerOrderId(orderId, false);

        if(orderData == null) {
            cas.createDeviceAuditEntry("Order not found while removing applied LoyaltyPoints from Customer Page", "Z", orderId, "J");
            return;
        }

        if(!"OD".equalsIgnoreCase(orderData.getOrderStatus()) && !"OCL".equalsIgnoreCase(orderData.getOrderStatus())
                && !"CDS".equalsIgnoreCase(orderData.getOrderStatus())) {
            if(new PartialPaymentService(context).isPaymentDone4Order(orderData)) {
                cas.createDeviceAuditEntry("Remove LoyaltyPoint from Customer Page skipped because Payment is already done for order.", "Z", orderId, "J");
                return;
            }

            DatabaseManager.getInstance(context).getOrderDBHandler().updateLoyaltyPoints(orderData.getAppOrderId(), 0, 0);
            recalculateOrderTotals(orderData.getAppOrderId(), false);

            Intent intent = new Intent("rmvLP");
            intent.putExtra("appOrderId", orderData.getAppOrderId());
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

            String coupnRmvdMsg = "Order "+orderData.getDisplayOrderId()+": LoyaltyPoint discount removed from customer page.";

            Intent pIntent = new Intent();
            PendingIntent pendingIntent = PendingIntent.getActivity(context,0, pIntent, PendingIntent.FLAG_IMMUTABLE);
            AndroidAppUtil.generateNotification(context, pendingIntent, coupnRmvdMsg, true, orderData.getAppOrderId(), true, null,null);

            cas.createDeviceAuditEntry(coupnRmvdMsg, "Z", orderData.getOrderId(), "J");
        }
    }

    /**
     * Applies a coupon described by cpnParams, a "~"-joined coupon record parsed by CouponService,
     * to a local open order. The guards match the loyalty path with the roles of coupon and
     * loyalty swapped. Type "P" gives a percentage of the current total and "A" a fixed amount,
     * capped by a positive maxAllowedDisc; any other type gives 0.
     */
    public void applyCouponFrmCustomerPage(int orderId, String cpnParams) {
        CouponService cuponService = new CouponService(context);
        DeviceAuditService cas = new DeviceAuditService(context);

        CouponData couponData = cuponService.getCouponObject(cpnParams.split("~"));

        OrderService orderService = new OrderService(context);
        OrderData orderData = orderService.getOrderData4ServerOrderId(orderId, false);

        if(orderData == null) {
            cas.createDeviceAuditEntry("Order not found while applying coupon from Customer Page", "Z", orderId, "J");
            return;
        }

        if(!"OD".equalsIgnoreCase(orderData.getOrderStatus()) && !"OCL".equalsIgnoreCase(orderData.getOrderStatus())
                && !"CDS".equalsIgnoreCase(orderData.getOrderStatus())) {
            if(orderData.getLoyaltiAmtApplied() > 0 && !"Y".equalsIgnoreCase(RestoAppCache.getAppConfig(context).getAllowCouponAndLoyaltyPoint())) {
                cas.createDeviceAuditEntry("Apply coupon from Customer Page skipped because LoyaltyPoint discount already applied.", "Z", orderId, "J");
                return;
            }

            if(new PartialPaymentService(context).isPaymentDone4Order(orderData)) {
                cas.createDeviceAuditEntry("Apply coupon from Customer Page skipped because Payment is already done for order.", "Z", orderId, "J");
                return;
            }

            String distAmtType = couponData.getDiscountAmtNumType();
            float discAmt = 0;
            if(distAmtType.equals("P")) {
                // Example: 15 percent of a total of 80 is 12, and with maxAllowedDisc 10 the
                // stored discount is 10.
                discAmt = (couponData.getDiscountAmtNum()/(float)100)*orderData.getTotalAmount();
            } else if(distAmtType.equals("A")) {
                discAmt = couponData.getDiscountAmtNum();
            }
            if(couponData.getMaxAllowedDisc() > 0 && discAmt > couponData.getMaxAllowedDisc()) {
                discAmt = couponData.getMaxAllowedDisc();
            }

            // The discount is stored before totals are recalculated, so the new tax takes it into
            // account. The coupon is then created locally if missing, and the "applyCpn" broadcast
            // carries its id, code and amount.
            DatabaseManager.getInstance(context).getOrderDBHandler().updateOrderDiscountAmount(orderData.getAppOrderId(), discAmt, couponData.getCouponId(), couponData.getCouponCode());
            recalculateOrderTotals(orderData.getAppOrderId(), false);

            //NOW Check if coupon exits. If not exists then create it
            cuponService.checkCouponNcreateIfNotExits(couponData);

            //send broadcast
            Intent intent = new Intent("applyCpn");
            intent.putExtra("appOrderId", orderData.getAppOrderId());
            intent.putExtra("couponId", couponData.getCouponId());
            intent.putExtra("cpnCode", couponData.getCouponCode());
            intent.putExtra("discAmt", discAmt);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

            String coupnUsedMsg = "Order "+orderData.getDisplayOrderId()+": "+AppUtil.formatWithCurrency(discAmt, RestoAppCache.getAppConfig(context).getCurrencyType())+" coupon discount applied from customer page.";

            Intent pIntent = new Intent();
            PendingIntent pendingIntent = PendingIntent.getActivity(context,0, pIntent, PendingIntent.FLAG_IMMUTABLE);
            AndroidAppUtil.generateNotification(context, pendingIntent, coupnUsedMsg, true, orderData.getAppOrderId(), true, null,null);

            coupnUsedMsg = coupnUsedMsg+", CouponCode: "+couponData.getCouponCode()+", CouponId: "+couponData.getCouponId();
            cas.createDeviceAuditEntry(coupnUsedMsg, "Z", orderData.getOrderId(), "J");
        } else {
            cas.createDeviceAuditEntry("Apply coupon from Customer Page skipped because order may be closed or cancelled.", "Z", orderId, "J");
        }
    }

    /**
     * Clears the coupon discount, id and code of an open, unpaid order, recalculates totals, and
     * announces the change with an "rmvCpn" broadcast and a notification.
     */
    public void removeAppliedCouponFrmCustomerPage(int orderId) {
        DeviceAuditService cas = new DeviceAuditService(context);

        OrderService orderService = new OrderService(context);
        OrderData orderData = orderService.getOrderData4ServerOrderId(orderId, false);

        if(orderData == null) {
            cas.createDeviceAuditEntry("Order not found while removing applied coupon from Customer Page", "Z", orderId, "J");
            return;
        }

        if(!"OD".equalsIgnoreCase(orderData.getOrderStatus()) && !"OCL".equalsIgnoreCase(orderData.getOrderStatus())
                && !"CDS".equalsIgnoreCase(orderData.getOrderStatus())) {

            if(new PartialPaymentService(context).isPaymentDone4Order(orderData)) {
                cas.createDeviceAuditEntry("Remove Coupon from Customer Page skipped because Payment is already done for order.", "Z", orderId, "J");
                return;
            }

            DatabaseManager.getInstance(context).getOrderDBHandler().updateOrderDiscountAmount(orderData.getAppOrderId(), 0, 0,"");
            recalculateOrderTotals(orderData.getAppOrderId(), false);

            Intent intent = new Intent("rmvCpn");
            intent.putExtra("appOrderId", orderData.getAppOrderId());
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

            String coupnRmvdMsg = "Order "+orderData.getDisplayOrderId()+": coupon discount removed from customer page.";

            Intent pIntent = new Intent();
            PendingIntent pendingIntent = PendingIntent.getActivity(context,0, pIntent, PendingIntent.FLAG_IMMUTABLE);
            AndroidAppUtil.generateNotification(context, pendingIntent, coupnRmvdMsg, true, orderData.getAppOrderId(), true, null,null);

            cas.createDeviceAuditEntry(coupnRmvdMsg, "Z", orderData.getOrderId(), "J");
        }
    }

    /**
     * Closes the business day on the server and returns whether it answered "Y". An owner login
     * may not close the current day and gets ValidationException. Other logins with unsynced
     * orders for that day need internet access. They run syncOrders(true), with the sync running
     * time set before and cleared after. If anything is still pending they throw
     * ApplicationException with the sync error, or a default message when it is blank.
     */
    public boolean markDayClose(Date myDate, RestoCommonTask task) throws ValidationException, ApplicationException {
        boolean status = true;
        if (AndroidAppUtil.isRestOwnerLoggedIn(context)) {
            if (DateUtil.compareOnlyDates(myDate, new Date()) == 0) {
                throw new ValidationException("You can not close the day for same day from Monitor App. Please use order manager to close day for same day.");
            }
        } else {
            if (checkUnSynedOrderExists(myDate)) {
                if(!AndroidAppUtil.isInternetAvailable(context)) {
                    throw new ValidationException("Some orders are not synced to cloud. Please turn on Internet connection to sync orders with cloud.");
                }

                task.showProgress("Syncing unsynced order to the cloud. Please wait...");
                AppService appService = new AppService(context);
                appService.setSyncServiceRunningTime(new Date().getTime());

                OrderListSyncResponse orderSyncResp = syncOrders(true);

                appService.setSyncServiceRunningTime(0);

                if(orderSyncResp.isOrderPending4Sync()) {
                    String msg = orderSyncResp.getErrorMsg();
                    msg = AppUtil.isBlankCheckNullStr(msg)? "Due to some technical reason order not getting synced to cloud. Please contact to Sample Support Team.": msg;
                    throw new ApplicationException(msg);
                }
            }
        }

        task.showProgress("Your request is in progress. Please wait...");

        Map<String, String> jasonObject = createRequestObject(RestoAppCache.getAppConfig(context));
        jasonObject.put("userObjectId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
        jasonObject.put("userObjectType", RestoAppCache.getAppConfig(context).getUserType());
        // checkOrderSync is "Y" only for user type "RO".
        jasonObject.put("checkOrderSync", "RO".equalsIgnoreCase(RestoAppCache.getAppConfig(context).getUserType())? "Y": "N");
        jasonObject.put("businessDate", String.valueOf(myDate.getTime()));
        jasonObject.put("fromDate", String.valueOf(DateUtil.getTodaysStartTime(context)));
        jasonObject.put("toDate", String.valueOf(DateUtil.getTodaysEndTime(context)));
        ResponseVO serverResponse = processServerRequestInSyncMode_Json(jasonObject, "a1034", "s2350");

        JSONObject jsonObj = null;
        if(serverResponse != null) {
            jsonObj = serverResponse.getJsonResponse();
        }
        if(jsonObj != null && "Y".equalsIgnoreCase(jsonObj.optString("status"))) {
            status = true;
        } else {
            status = false;
        }
        return status;
    }

    /**
     * Reports whether any order in the business day still needs syncing. It is true when an
     * order's order or close sync flag is "Y", or when an order has pending details, in which case
     * that order's sync flag is switched on and audited. Errors are logged, and the status found
     * so far is returned.
     */
    public boolean checkUnSynedOrderExists(Date bizDate) {
        boolean status = false;
        try {
             long startTime = DateUtil.getStartTimeOfDate(context, bizDate);
             long endTime = DateUtil.getEndTimeOfDate(context, bizDate);

             ArrayList<OrderData> unSyncedOrderList = DatabaseManager.getInstance(context).getOrderDBHandler().getOrderList4DayCloseSync(startTime, endTime);
             if(unSyncedOrderList.size() > 0) {
                 StringBuilder orderRemovalList = new StringBuilder();
                 for(OrderData orderData : unSyncedOrderList) {
                     if("Y".equalsIgnoreCase(orderData.getSyncFlagOrder()) || "Y".equalsIgnoreCase(orderData.getSyncFlagClosedOrder())) {
                         status = true;
                     } else if(DatabaseManager.getInstance(context).getOrderDetailDBHandler().getOrderDetailList4SyncProcess(orderData.getAppOrderId()).size() > 0) {
                         // order details still unsynced: switch the order's sync flag on
                         status = true;
                         DatabaseManager.getInstance(context).getOrderDBHandler().setSyncFlagON(orderData.getAppOrderId());
                         new DeviceAuditService(context).createDeviceAuditEntry("Day Close: Order "+orderData.getDisplayOrderId()+":- There are few order details which not synced to cloud. Order Sync flag ON for this order.", "Z", orderData.getOrderId(), "J");
                     }
                 }

                if(AppUtil.isNotBlank(orderRemovalList.toString())) {
                    new DeviceAuditService(context).createDeviceAuditEntry("Day Close: Clear locked Order Map:  " + orderRemovalList.toString(), "Z", 0, "J");
                }
             }
         } catch(Throwable e) {
             AppLoggingUtility.logError(context,e, "OrderService:  checkUnsynedOrderExists:-  ");
         }

         return status;
    }

    /**
     * Links a phone number scanned from a QR code to today's open order with that display id. The
     * validation request runs in AddMobNoUsingQrCodeTask. A missing order only writes an audit
     * entry.
     */
    public void associateMobNoWithOrder_UsingQRCodeScan(int displayOrderID, String mobileNo) {
        OrderDBHandler orderDbHandler = DatabaseManager.getInstance(context).getOrderDBHandler();
        OrderData orderData = orderDbHandler.getOpenOrderDataByDispOrderId(DateUtil.getTodaysStartTime(context), displayOrderID);
        DeviceAuditService cas = new DeviceAuditService(context);

        if(orderData == null) {
            cas.createDeviceAuditEntry("No Open Order found. Order-Mobile Number association through QR Code skipped. Display Order ID: "+displayOrderID+", MobileNo: "+mobileNo, "Z", "P");
            return;
        }

        new AddMobNoUsingQrCodeTask(orderData, mobileNo).executeParallelly();
    }

    /**
     * Pushes each flagged order's notification status. One parameter map is reused, and its
     * orderId and orderNotifStatus keys are overwritten for each order. The flag is cleared only
     * if the row's notification time is not newer than the one read, so a change made during the
     * call is pushed next time.
     */
    public void syncOrderNotifStatus2Server() {
        try {
            ArrayList<OrderData> orderList = DatabaseManager.getInstance(context).getOrderDBHandler().getOrderList4NotifStatusSync();
            Map<String, String> jasonObject = createRequestObject(RestoAppCache.getAppConfig(context));
            OrderDBHandler orderDBHandler = DatabaseManager.getInstance(context).getOrderDBHandler();

            for(OrderData orderData: orderList) {
                jasonObject.put("orderId", String.valueOf(orderData.getOrderId()));
                jasonObject.put("orderNotifStatus", orderData.getOrderNotificationStatus());

                ResponseVO serverResponse = processServerRequestInSyncMode(jasonObject, "a1040", "s2399");

                RowVO row = null;
                if(serverResponse != null && serverResponse.getTable() != null && serverResponse.getTable().size() > 0) {
                    row = serverResponse.getTable().get(0);
                }
                String status = row != null? row.get("status") : "N";
                if ("Y".equalsIgnoreCase(status)) {
                    if(orderDBHandler.getOrderNotifUpdatedTime(orderData.getAppOrderId()) <= orderData.getOrderNotifStatusUpdateTime()) {
                        orderDBHandler.markSyncFlagOrderNotifStatusAsDone(orderData.getAppOrderId());
                    }
                }
            }
        } catch(Throwable e) {
            AppLoggingUtility.logError(context, "syncOrderNotifStatus2Server: "+e.getMessage());
        }
    }


    /**
     * External counterpart, keyed by extOrderId and sent to its own endpoint. The same stale-time
     * check guards clearing the flag.
     */
    public void syncExternalOrderNotifStatus2Server() {
        try {
            ArrayList<OrderData> orderList = DatabaseManager.getInstance(context).getOrderDBHandler().getExternalOrderList4NotifStatusSync();
            Map<String, String> jasonObject = createRequestObject(RestoAppCache.getAppConfig(context));
            OrderDBHandler orderDBHandler = DatabaseManager.getInstance(context).getOrderDBHandler();

            for(OrderData orderData: orderList) {
                jasonObject.put("extOrderId", String.valueOf(orderData.getOrderId()));
                jasonObject.put("orderNotifStatus", orderData.getOrderNotificationStatus());

                ResponseVO serverResponse = processServerRequestInSyncMode(jasonObject, "a1040", "s2593");

                RowVO row = null;
                if(serverResponse != null && serverResponse.getTable() != null && serverResponse.getTable().size() > 0) {
                    row = serverResponse.getTable().get(0);
                }
                String status = row != null? row.get("status") : "N";
                if ("Y".equalsIgnoreCase(status)) {
                    if(orderDBHandler.getOrderNotifUpdatedTime(orderData.getAppOrderId()) <= orderData.getOrderNotifStatusUpdateTime()) {
                        orderDBHandler.markSyncFlagOrderNotifStatusAsDone(orderData.getAppOrderId());
                    }
                }
            }
        } catch(Throwable e) {
            AppLoggingUtility.logError(context, "syncExternalOrderNotifStatus2Server: "+e.getMessage());
        }
    }

    public ArrayList<OrderData> getDeliveryOrderList() {
        return DatabaseManager.getInstance(context).getOrderDBHandler().getOrderList4DeliveryType();
    }

    /**
     * Handles a pay-at-restaurant request from a web order. A delivered "OD" order is only logged.
     * Otherwise a notification opens CloseOrderActivityNew for that order. serverOrderId is both
     * the PendingIntent request code and the notification id, so requests for different orders get
     * distinct intents.
     */
    public void handlePayAtRestRequestFromPosWeb(int serverOrderId, int dispOrderId) {
        OrderData orderData = getOrderData4ServerOrderId(serverOrderId, false);
        if(orderData != null) {
            if("OD".equalsIgnoreCase(orderData.getOrderStatus())) {
                new DeviceAuditService(context).createOrderLogs(serverOrderId, "POS Web Order "+dispOrderId+" requested to close. But its already closed.", "P");
            } else {
                Intent intent = new Intent(context, CloseOrderActivityNew.class);
                intent.putExtra("isFromNotification", true);
                intent.putExtra("appOrderId", orderData.getAppOrderId());
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                PendingIntent pendingIntent = PendingIntent.getActivity(context, serverOrderId, intent, PendingIntent.FLAG_IMMUTABLE);
                AndroidAppUtil.generateNotification(context, pendingIntent, "Order "+dispOrderId+" requested to close. Click here to close order", true, serverOrderId, true, null,null, true);
            }
        } else {
            new DeviceAuditService(context).createOrderLogs(serverOrderId, "Order Data got null while closing POS Web Order using FCM", "J");
        }
    }

	/**
	 * Marks a service request on the order, sends the "refsords" broadcast with orderUpdates true,
	 * and starts the ringer service with the order's table name. An unknown order is only logged.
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
	 * For each id in the set, marks the order's service request and starts the ringer with its
	 * table name. Ids with no local order are logged. A null set does nothing.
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
	 * Dispatches a push message by its subAction: "s2510" goes to the pay-at-restaurant handler
	 * and "s2513" to the call-for-service handler. Other values are ignored.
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
	 * Pushes who delivered an order. A "Y" reply stores the value with sync flag "N". A request
	 * that throws stores it with "Y", which syncOrders picks up again. Any other reply leaves the
	 * row unchanged and returns false.
	 */
	public boolean updateDeliveryDoneBy_Sync(int serverOrdId, String deliveryDoneBy, int appOrdId) throws ApplicationException {
		AppConfigData config = RestoAppCache.getAppConfig(context);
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
	 * "OIP" and "OP" share one label; codes not in the map, such as "NP", give null from get.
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
	 * Only OP, OCF, OPR, ORD and PFD have colours; any other status code gives null from get.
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
	 * Treats an order as paid when its local partial payments reach the total bill, either nearly
	 * (compareFloatNearBy) or outright, or when a 100% discount applies. Example: payments of
	 * 30.00 and 20.00 against a bill of 50.00 count as paid. setPaymentDone marks the loaded
	 * objects only; nothing is written back.
	 */
	public boolean isPaymentDone4Order(OrderData orderData) {
		PartialPaymentDBHandler partialPaymentDBHandler = DatabaseManager.getInstance(context).getPartialPaymentDBHandler();
		ArrayList<PartialPaymentData> partialPayList = partialPaymentDBHandler.getPartialPaymentList(orderData.getAppOrderId(), 0, false);
		boolean isPaymentDone = false;
		if(partialPayList != null && partialPayList.size() > 0) {
			float totalAmount = 0;
			for(PartialPaymentData data :partialPayList) {
				data.setPaymentDone(true);
				totalAmount = totalAmount + data.getAmount();
			}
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
	 * Stores one order the caller has already built from server data. An order found locally only
	 * gets its details fetched when it has none. A new order has its delivery address mapped, is
	 * inserted, and has its details downloaded. Partial payments are fetched when the order has
	 * none locally; failures in that step propagate to the caller.
	 */
	public void downloadOrderOnDemand_sync(OrderData orderData) throws ApplicationException {
		int serverOrderId = orderData.getOrderId();
		long globalOrdUniqueId = orderData.getGlobalOrdUniqueId();
		
		// The server-id lookup passes isExternalOrder as the aggregate flag, matching the true
		// that getExternalOrderDataListFromServer passes for external orders.
		OrderData serverOrderData = getOrderData4ServerOrderId(serverOrderId, orderData.isExternalOrder());
		Boolean doCheck = false;
		if (serverOrderData == null && globalOrdUniqueId > 0) {
			serverOrderData = DatabaseManager.getInstance(context).getOrderDBHandler().getOrderData4GlobalOrdUniqueId(globalOrdUniqueId);
			if (serverOrderData != null) {
				DeviceAuditService deviceAuditService = new DeviceAuditService(context);
				String notes = "Some Error condition because of that got the app order data based on global order id. Need more troubleshooting for this condition"; 
				deviceAuditService.createOrderLogs(serverOrderId, notes, "J");
			}
		}
		
		if (setDefaultOrderSources.contains(orderData.getOrderSource())) {
			orderData.setOrderSource("");
		}
		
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
		if (serverOrderData != null) {
			orderData.setAppOrderId(serverOrderData.getAppOrderId());
			if (!orderDetailService.isOrderDetailsExits(serverOrderData.getAppOrderId(), 0)) {
				orderDetailService.getOrderDetailList_sync(orderData.getOrderId(), orderData.getAppOrderId(), orderData.getOrderStatus());
			}
		} else {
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
		if (list.size() <= 0) {
			partialPaymentService.syncPartialPaymentList4Order(orderData.getOrderId(), orderData.getAppOrderId(), true);
		}
		
	}
	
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
	 * Maps a source code to its display name from the reference list. A blank code defaults to the
	 * app's label resource, and an unknown non-blank code gives "".
	 */
	public String getOrderSourcedesc(String orderSource) {
		KeyValueRefService keyValueRefService = new KeyValueRefService(context);
		ArrayList<KeyValueRefData> orderSourceList = keyValueRefService.getOnlineOrderSourceList();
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
	 * Asks the server to resend the order fax; returns true only when the first row's status is
	 * "Y".
	 */
	public boolean resendFax(int orderId, int restaurantId) throws ApplicationException {

		AppConfigData config = RestoAppCache.getAppConfig(context);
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
	 * Requests a third-party delivery for an order. The facilityId parameter carries the
	 * restaurantId argument, while restaurantId comes from delReqData. Returns true only on a "Y"
	 * status.
	 */
	public boolean createDeliveryRequest(DeliveryRequestData delReqData, int restaurantId, String custLastName, String custFirstName, String custMobNo, String custEmail
					, String custAddressLine1, String custCity, String custState, String custPinCode) throws ApplicationException {

		AppConfigData config = RestoAppCache.getAppConfig(context);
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
	 * Asks the server whether the address can be served by the delivery service for this subtotal
	 * and delivery time; returns true only on a "Y" status.
	 */
	public boolean validateAddrForDoordashDelivery(int facilityId, float orderTotal, long delveryExpTime, 
			String city, String state, String street, String zipCode, String address) throws ApplicationException {

		AppConfigData config = RestoAppCache.getAppConfig(context);		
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
	 * Lists delivery requests. Each value in the first row holds "##"-separated records whose
	 * fields are "~"-separated, read by getDeliveryRequestObject; blank records are skipped.
	 * Returns null when the table is empty.
	 */
	public ArrayList<DeliveryRequestData> getDeliveryRequestList(int restaurantId, int facilityId) throws ApplicationException {

		AppConfigData config = RestoAppCache.getAppConfig(context);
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
	 * Builds one delivery request from positional fields; positions 1, 2, 31 and 32 are not read.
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
	 * Refreshes one delivery from the server's JSON details. It reads the courier's name and phone
	 * when that object is present, the delivery and courier statuses and the tracking URL. The
	 * four pickup and delivery times are parsed by DateUtil.getUTCFormattedDateTime and set only
	 * when non-blank. Returns null when the reply has no row.
	 */
	public DeliveryRequestData manualRefreshDDData(int deliveryId) throws ApplicationException {
		AppConfigData config = RestoAppCache.getAppConfig(context);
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
			// jsonDelDetails holds the delivery record as JSON text.
			manualRefrshData = resultRow.get("jsonDelDetails");
			JSONObject jObject = null;
			try {
				jObject = new JSONObject(manualRefrshData);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			JSONObject dasher = jObject.optJSONObject("dasher");
			delreqData = new DeliveryRequestData();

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
			if(!AppUtil.isBlankCheckNullStr(jObject.optString("estimated_pickup_time"))) {
				delreqData.setEstimatedPickupTime(DateUtil.getUTCFormattedDateTime(context, jObject.optString("estimated_pickup_time")).getTime());
			}
			if(!AppUtil.isBlankCheckNullStr(jObject.optString("estimated_delivery_time"))) {
				delreqData.setEstimatedDelTime(DateUtil.getUTCFormattedDateTime(context, jObject.optString("estimated_delivery_time")).getTime());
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
	 * Cancels a delivery on the server; returns true only on a "Y" status.
	 */
	public boolean cancelDoordashDelivery(int orderManagerId, int deliveryId) throws ApplicationException {
		AppConfigData config = RestoAppCache.getAppConfig(context);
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

	/**
	 * Pulls today's external orders changed since lastExternalOrderTime and merges them into the
	 * database, adding them to the given response or a new one. Fields are read by position in
	 * their own layout. Every order is stored with external flag "Y" and object id 0. Details of
	 * existing orders are fetched only when missing; new orders get up to three download attempts.
	 * The response list is re-sorted by orderTime, together with any orders already in it.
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

		// Same request shape as the main pull, on the external endpoint. An empty table returns
		// the response unchanged.
		TableVO ordersTable = processServerRequestInSyncMode(requestData, "a1040", "s2583").getTable();
		RowVO orderMeta = null;
		if(!ordersTable.isEmpty()){
			orderMeta = ordersTable.getRow(0);
		}
		if (orderMeta == null){
			return response;
		}

		// The change flag and watermark go into the response's external fields, leaving the
		// main-pull fields as they were.
		boolean hasChanges = "Y".equalsIgnoreCase(orderMeta.get("status"));
		response.setHasExtOrdChanges(hasChanges);
		orderMeta.remove("status");

		long lastModTime = AppUtil.parseLong(orderMeta.get("lastOrderTime"));
		response.setLastExtOrderTime(lastModTime);
		orderMeta.remove("lastOrderTime");

		OrderDetailService orderDetailService = new OrderDetailService(this.context);
		Set<String> keySet = orderMeta.keySet();
		DeviceAuditService deviceAuditService = new DeviceAuditService(this.context);
		for (String key : keySet) {
			String orderVal = orderMeta.get(key);
			String[] values = orderVal.split("~");

			int orderIdFromServer = AndroidAppUtil.getIntValueAtIndex(values, 0);
			// Looked up by server id with the aggregate flag true; unlike the main pull, there is
			// no global-id fallback.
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
			// A customer name of "-" is stored as blank.
			if("-".equalsIgnoreCase(ord1.getCustomerName())) {
				ord1.setCustomerName("");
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
			ord1.setOrderObjId(0);

			ord1.setOrderNotificationStatus(AndroidAppUtil.getValueAtIndex(values, 21));
			ord1.setPrintReceiptStatus(AndroidAppUtil.getValueAtIndex(values, 22));
			ord1.setDeliveryTypeDesc(AndroidAppUtil.getValueAtIndex(values, 23));
			ord1.setEmailId(AndroidAppUtil.getValueAtIndex(values, 24));

			long expPickupTime = AndroidAppUtil.getLongValueAtIndex(values, 25);
			ord1.setExpPickupTime(expPickupTime);
			String asapStrValue = AndroidAppUtil.getValueAtIndex(values, 26);
			// Position 26 is compared with "ASAP"; any other value stores the flag as "N".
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

			// Same "NR" to "RC" switch as the main pull, so syncExternalOrderNotifStatus2Server
			// reports it back.
			if("NR".equalsIgnoreCase(ord1.getOrderNotificationStatus())) {
				ord1.setOrderNotificationStatus("RC");
				ord1.setSyncFlagOrderNotifStatus("Y");
				ord1.setOrderNotifStatusUpdateTime(new Date().getTime());
			}

			// Existing rows are rewritten without checking for local unsynced edits.
			if(ord != null){
				ord1.setAppOrderId(ord.getAppOrderId());
				DatabaseManager.getInstance(this.context).getOrderDBHandler().updateOrderRecord(ord1);
			} else {
				int newOrderObjIdForBackup = DatabaseManager.getInstance(this.context).getOrderDBHandler().createOrderRecord(ord1, false);
				ord1.setAppOrderId(newOrderObjIdForBackup);
			}

			if(ord != null){
				if(!orderDetailService.isOrderDetailsExits(ord.getAppOrderId(), 0)){
					orderDetailService.getExtOrderDetailList_sync(ord1.getOrderId(), ord1.getAppOrderId());
				}
			} else {
				// Up to three attempts, stopping at the first that does not throw. A failed
				// attempt first deletes the partly created details. Unlike the main pull, totals
				// are not compared.
				for(int i=0; i<3; i++){
					try{
						orderDetailService.getExtOrderDetailList_sync(ord1.getOrderId(), ord1.getAppOrderId());
						break;
					}catch(Exception err){
						//Delete the order details which got created with invalid order items.
						orderDetailService.deleteOrderDetails4Order(ord1.getAppOrderId());
					}
				}

				// The last new external order's server id is reported in the response.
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
	 * Labels for order-source codes. The codes "I", "W" and "D" are also in
	 * setDefaultOrderSources, which blanks them on download.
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
	 * Result of a sync or pull pass. As an inner class, its instances belong to an OrderService.
	 * ordList stays null until the first addOrder, so readers check for null, as syncOrders does.
	 * isOrderPending4Sync is the progress marker that syncOrders rewrites step by step.
	 */
	public class OrderListSyncResponse{
		/**
		 * Watermark from the external pull; lastOrderTime below is the main pull's watermark.
		 */
		long lastExtOrderTime;
		private boolean isOrderPending4Sync;
		private ArrayList<OrderData> ordList;
		private boolean hasChanges;
		private String errorMsg;
		private int lastExternalOrderId;
		private int lastOnlineOrderId;
		long lastOrderTime;
		/**
		 * Server ids of new POS web orders that should ring. getOrderDataListFromServer creates
		 * the set on first use, and it is null otherwise.
		 */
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
		public ArrayList<OrderData> getOrdList() {
			return ordList;
		}
		/**
		 * Creates the list on the first order added.
		 */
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

	/**
	 * Today's external orders; isHistory is forwarded to the handler.
	 */
	public ArrayList<OrderData> getExternalOrderList(boolean isHistory) {

		return DatabaseManager.getInstance(this.context).getOrderDBHandler().getExternalOrderList(DateUtil.getTodaysStartTime(this.context), isHistory);
	}

	/**
	 * Display labels for settlement-type codes, e.g. "CA" for Cash.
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
		// Example: "P18" on a subtotal of 50 gives 9.0, while "5" gives a fixed 5.0. replace
		// removes every "P", and a blank setting gives 0.
		String gratuityAmountStr = RestoAppCache.getAppConfig(context).getGratuityAmount();
		if(AppUtil.isBlank(gratuityAmountStr)){
			return 0;
		}

		String gratuityType = gratuityAmountStr.substring(0, 1);
		if("P".equals(gratuityType)){
			float gratuityPercent = AppUtil.parseFloat(gratuityAmountStr.replace("P", ""));
			return (subTotal*gratuityPercent/100.0f);
		} else {
			return AppUtil.parseFloat(gratuityAmountStr);
		}
	}

	/**
	 * Decides an order's gratuity. There is none without an object id or without an applicability
	 * setting, and a manual edit keeps the stored value. Delivery type "D" gets the configured
	 * amount when a minimum party size is set and met. Applicability "A" gets it for any other
	 * delivery type. Example: with a minimum of 6, a "D" order with 8 guests gets gratuity and one
	 * with 4 gets 0.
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
	 * Background task that sends the validation link for a scanned phone number through
	 * POSOrderService. It then broadcasts "ordMobAssn" with the order's local id, whether or not
	 * the send succeeded. As an inner class it uses the outer service's context; errors are logged
	 * through the task's appContext.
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
			// The superclass receives the application context rather than the service's context.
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
	 * Plain holder of a local order id and a sync status that starts as "N".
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
