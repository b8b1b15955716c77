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

public class OrderService extends ServerCommunicationService {

	@SuppressWarnings("unused")
	private static final String CLASS_ID = "OrderService:";

	private static Set<String> setDefaultOrderSources = new HashSet<String>();
	
	static {
		setDefaultOrderSources.add("A");
		setDefaultOrderSources.add("D");
		setDefaultOrderSources.add("I");
		setDefaultOrderSources.add("W");
		setDefaultOrderSources.add("H");
	}
	
	public OrderService(Context context) {
		super(context);
	}

	/**
	 * Runs the whole device-to-cloud sync, then pulls new orders from the server. Any Throwable
	 * stops the remaining steps, and its message is returned in the response's error text.
	 */
	public OrderListSyncResponse syncOrders(boolean syncConfigOnly) {
		
		OrderListSyncResponse orderListSyncResponse = new OrderListSyncResponse();
		// Gates the print-status sync, the closing of orders and the order download. Each step
		// below that sets it overwrites the earlier value.
		boolean proceed = true;
		try {
	
			// An owner login skips every local push in this block. Orders are still downloaded,
			// and config or setup changes go up only when the owner flags allow it.
			boolean isRestOwnerLoggedIn = AndroidAppUtil.isRestOwnerLoggedIn(context);
			if (!isRestOwnerLoggedIn) {

				//Sync POS Server IP
				if("Y".equalsIgnoreCase(RestoAppCache.getAppState(context).getSyncFlag4PosServerIp())) {
					UserService  userService = new UserService(context);
					userService.syncPosServerIp2Cloud();
				}
				
				//Sync Reader Serial NO
				if("Y".equalsIgnoreCase(RestoAppCache.getAppConfig(context).getSyncFlag4SReadeSerialNo()) || new WaiterService(context).isSyncReaderSerialNo()) {
					UserService  userService = new UserService(context);
					userService.syncReaderSerialNo();
				}

				//Sync Only Online Order Status
				ArrayList<OrderData> orderList = DatabaseManager.getInstance(context).getOrderDBHandler().getOnlineOrders4NotSyncedOrderStatus(true);
				// The pending flag is reset many times below. If a step throws, the response keeps
				// whatever value was last set.
				orderListSyncResponse.setOrderPending4Sync(orderList.size() > 0);
				for(OrderData orderData: orderList) {
					if(orderData.isExternalOrder()) {
						syncExternalOnlineOrdersForOrderStatus(orderData);
					}else {
						syncOnlineOrdersForOrderStatus(orderData);
					}
				}

				//Sync DeliveryDoneBy to server (if needed)
				if("B".equalsIgnoreCase(RestoAppCache.getAppConfig(context).getDeliveryDoneBy())) {
					orderList = DatabaseManager.getInstance(context).getOrderDBHandler().getOrders4DeliveryDoneBySync();
					for(OrderData orderData: orderList) {
						updateDeliveryDoneBy_Sync(orderData.getOrderId(), orderData.getDeliveryDoneBy(), orderData.getAppOrderId());
					}
				}
				
				//SendValidationLink to the user
				orderList = DatabaseManager.getInstance(context).getOrderDBHandler().getOrderList4SendValidationLink();
				for(OrderData orderData: orderList) {
					sendValidationLink(orderData, orderData.getPhoneNumber(), orderData.getEmailId(), true, false, false);
				}

				//Sync validate-phone-no-for-order
				orderList = DatabaseManager.getInstance(context).getOrderDBHandler().getOrderList4MarkForceValidate();
				for(OrderData orderData: orderList) {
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
				orderList = DatabaseManager.getInstance(context).getOrderDBHandler().getOrderList4Sync();
				orderListSyncResponse.setOrderPending4Sync(orderList.size() > 0);
				boolean isAppTestModeEnabled = POSAppConfigsUtil.isAppTestModeEnabled(context);
				UnSyncDataLogService unSyncDataLogService = new UnSyncDataLogService(context);
				for(OrderData orderData: orderList) {

					if(isAppTestModeEnabled) {
						showOrderSyncNotification("Order sync in progress: " + orderData.getDisplayOrderId(), orderData.getAppOrderId());
					}

					// After the loop this holds the result of the last order in the list. An empty
					// list leaves it unchanged.
					proceed = syncOrderWithServer(orderData, syncConfigOnly);
					if(!proceed) {					
						// A "PO" log entry is created on failure and deleted on success, so the
						// log only lists orders still failing.
						unSyncDataLogService.createUnSyncDataLog(orderData.getAppOrderId(), orderData.getAppOrderId(),"PO");
						DeviceAuditService auditService = new DeviceAuditService(context);
						auditService.createDeviceAuditEntry("Error occured while posting order data "+orderData.getDisplayOrderId(), "Z", orderData.getOrderId(), "P");
					}else {
						unSyncDataLogService.deleteUnSyncDataLog(orderData.getAppOrderId(), orderData.getAppOrderId(),"PO");
					}
				}

				// The closing notice is shown only when at least one order was attempted.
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
				if(proceed) {
					proceed = syncPrintStatusToServer();
				}
				if(FeatureUtil.isShowExternalOrder(context)) {
					// The external print-status result replaces proceed whatever the earlier steps
					// returned.
					proceed = syncPrintStatusToServer4ExternalOrder();
				}

				//Sync close Order data
				orderList = DatabaseManager.getInstance(context).getOrderDBHandler().getClosedOrderList4Sync();
				orderListSyncResponse.setOrderPending4Sync(orderList.size() > 0);
				for(OrderData orderData: orderList) {
					
					// Orders whose earlier sync ended with status "S" are never closed here; only
					// an audit entry is written.
					if("S".equalsIgnoreCase(orderData.getOrderSyncFailedStatus())) {
						DeviceAuditService auditService = new DeviceAuditService(context);
						auditService.createDeviceAuditEntry("Order " + orderData.getDisplayOrderId() + " Closing skipped because there was error while syncing order.", "Z", orderData.getOrderId(),"J");
					}else {
						// After one close fails, proceed is false and the remaining closed orders
						// wait for a later run.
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
				orderList = DatabaseManager.getInstance(context).getOrderDBHandler().getOrderList4SendReceiptEmail();
				for(OrderData orderData: orderList) {
					sendReceiptAfterClosingOrder_sync(orderData);
				}
				orderListSyncResponse.setOrderPending4Sync(orderList.size() > 0);
				
				//Sync changes made after closing the order
				orderList = DatabaseManager.getInstance(context).getOrderDBHandler().getOrderList4SyncChangesAfterCloseOrder();
				for(OrderData orderData: orderList) {
					OrderService orderService = new OrderService(context);
					// Post-close changes are sent even when proceed is false. Their result is kept
					// only in the "OC" log.
					boolean isSuccess = orderService.syncChangesAfterCloseOrder2Cloud(orderData, syncConfigOnly);
					if(!isSuccess) {					
						unSyncDataLogService.createUnSyncDataLog(orderData.getAppOrderId(), orderData.getAppOrderId(),"OC");
					}else {
						unSyncDataLogService.deleteUnSyncDataLog(orderData.getAppOrderId(), orderData.getAppOrderId(),"OC");
					}
				}
				
				//Post Orders Notes to Server
				orderListSyncResponse.setOrderPending4Sync(true);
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

			if(!isRestOwnerLoggedIn) {
				syncOrderNotifStatus2Server();
				if(FeatureUtil.isShowExternalOrder(context)) {
					syncExternalOrderNotifStatus2Server();
				}
			}
			
			//Retrive orders from Server
			AppService appService = new AppService(context);
			if(proceed) {
				// This replaces the response object, so the error text and pending flag set so far
				// are dropped. The download starts from the last stored order time.
				orderListSyncResponse = getOrderDataListFromServer(appService.getLastOrderTime());
			}
			if(FeatureUtil.isShowExternalOrder(context)) {
				// The current response is passed in, so the external fetch builds on the result
				// above.
				orderListSyncResponse = getExternalOrderDataListFromServer(orderListSyncResponse, appService.getLastOrderTime());
			}
			appService.setLastOrderTime(orderListSyncResponse.getLastOrderTime());
			// The sync time is stored even when the order download was skipped because proceed was
			// false.
			appService.setLastOrderSyncTime((new Date()).getTime());

			if(POSAppConfigsUtil.isPdfPrinterEnabled(context)) {
				if(orderListSyncResponse.getOrdList() != null){
					Context orderContext = context;
					int facilityId = RestoAppCache.getAppState(orderContext).getFacilityId();
					for(OrderData orderData : orderListSyncResponse.getOrdList()){
						// Receipt files are fetched only for this store's own orders, never for
						// external ones.
						if (orderData.isExternalOrder()) {
							continue;
						}
						String fileName = AppUtil.getInvoiceFileName(facilityId, orderData.getOrderId());
						File f = AndroidAppUtil.getReceiptFile(context, fileName);
						// Only missing files are downloaded, so a receipt already on the device is
						// not fetched again.
						if(!f.exists()){
							//Cloud FileRenderUrl
							MiscService miscService = new MiscService(orderContext);
							String url = miscService.getBaseUrl() + "FileRendererServlet?fileName=" +fileName+"&reportReq=Y";
							FileDownloadService fileDownloadService = new FileDownloadService(orderContext);
							fileDownloadService.downloadFile(f, url);
						}
						
						// The kitchen receipt is checked and downloaded separately from the
						// invoice, so either one can be missing on its own.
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
			// Config changes are posted for staff logins always, and for an owner only when the
			// config flag is "Y".
			if(!isRestOwnerLoggedIn || "Y".equalsIgnoreCase(RestoAppCache.getAppConfig(context).getAllowConfig4RestOwner())) {
				orderListSyncResponse.setOrderPending4Sync(true);
				POSConfigMapService  configService = new POSConfigMapService(context);
				configService.postPOSConfigChangesToCloud();
			}
			
			//Post Setup Changes to cloud
			if(!isRestOwnerLoggedIn || "Y".equalsIgnoreCase(RestoAppCache.getAppConfig(context).getAllowSetup4RestOwner())) {
				
				//Printer Config Change
				orderListSyncResponse.setOrderPending4Sync(true);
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
			orderListSyncResponse.setOrderPending4Sync(false);
			
		} catch (Throwable t) {
			// Catching Throwable keeps the caller alive. Steps after the failing one do not run in
			// this cycle.
			AppLoggingUtility.logErrorAndDndPost(context, t, "OrderSyncService OrderSyncTask: ");
			orderListSyncResponse.setErrorMsg(t.getMessage());
		}finally {
			// Runs on every exit path, so the test-mode progress notification never stays on
			// screen.
			if(POSAppConfigsUtil.isAppTestModeEnabled(context)) {
				AndroidAppUtil.removeNotification(context, 0);
			}
		}
		
		return orderListSyncResponse;
	}

	/**
	 * Syncs one order outside the regular cycle, always with syncConfigOnly set to true. Unlike
	 * the batch loop, a failure writes no unsync log or audit entry.
	 */
	public boolean syncOrderWithServerOnDemand(int appOrderId) throws ApplicationException {
		
		boolean isSuccess = true;
	
		OrderData orderData = getOrderData4AppOrderId(appOrderId);
		isSuccess = syncOrderWithServer(orderData, true);
		
		return isSuccess;
	}
}
