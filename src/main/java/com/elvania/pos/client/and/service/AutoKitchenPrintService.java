/*
 * Runs automatic kitchen and customer-receipt printing for queued "KPT" print instructions as a
 * short-lived foreground service. onCreate checks the auto-print configuration and printer setup,
 * then starts PrintKitchenReceiptTask serially. The task walks the instruction list in the
 * background, filters out future, stale and duplicate orders, and calls printReceipt once for the
 * kitchen ("PTK") and once for the customer receipt ("PTR"). Progress messages replace the
 * foreground notification's text through updateNotification. onPostExecute raises one notification
 * per failed print and stops the service, so each start handles one pass over the queue.
 */
package com.elvania.pos.client.and.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.elvania.common.service.AndroidCommonStickyService;
import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.common.util.OrderUtil;
import com.elvania.common.util.POSAppConfigsUtil;
import com.elvania.pos.client.and.tasks.CommonAsynkTask;
import com.elvania.pos.common.service.DeviceAuditService;
import com.elvania.pos.common.service.GenericInstructionService;
import com.elvania.pos.common.service.OrderDetailService;
import com.elvania.pos.common.service.OrderService;
import com.elvania.pos.common.service.PrinterService;
import com.elvania.pos.common.util.AndroidAppConstants;
import com.elvania.pos.common.util.DateUtil;
import com.elvania.pos.common.vo.GenericIntructionData;
import com.elvania.pos.common.vo.OrderData;
import com.elvania.pos.common.vo.PrintReqResponse;
import com.elvania.pos.server.service.POSOrderService;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class AutoKitchenPrintService extends AndroidCommonStickyService {

	private static final String CLASS_ID = "AutoKitchenPrintService:";
	

	@Override
    public void onCreate() {
        super.onCreate();
		// Stop before startForeground when neither web-order nor online-order auto printing is
		// enabled, so no foreground notification is ever shown in that case.
		DeviceAuditService auditService = null;
		if(!POSAppConfigsUtil.isAutoKitchenPrintEnabled4PosWebOrder(getApplicationContext()) &&
				!POSAppConfigsUtil.isAutoKitchenPrintEnabled4OnlineOrder(getApplicationContext())){
			auditService = new DeviceAuditService(getApplicationContext());
			auditService.createDeviceAuditEntry("Can not proceed to Auto printing because auto print configuration is disabled.",
					"M", "P");

			stopSelf(); 
			return;
		}

		// The foreground notification ID doubles as the PendingIntent request code, and
		// updateNotification later reposts under the same ID to change its text.
		int requestId = AndroidAppConstants.AUTO_KITCHEN_PRINT_FOREGROUND_SERVICE_NOTIF_ID;
		Intent dashboardActivityIntent = new Intent();
		PendingIntent pendingIntent = PendingIntent.getActivity(AutoKitchenPrintService.this,
				requestId, dashboardActivityIntent, PendingIntent.FLAG_IMMUTABLE);
		Notification notification = AndroidAppUtil.getNotification(this, "Printing Kitchen Receipt", pendingIntent);
		startForeground( AndroidAppConstants.AUTO_KITCHEN_PRINT_FOREGROUND_SERVICE_NOTIF_ID, notification);

		PrinterService printerservice = new PrinterService(getApplicationContext());
		// Without a usable non-PDF printer, the queued KPT instructions cannot be served. Their
		// order IDs are audited and all KPT records are deleted so they are not retried.
		if(!printerservice.isPrinterSetupDone_excludePdfPrinter()){
			GenericInstructionService genInstrServ = new GenericInstructionService(getApplicationContext());
			Set<Integer> listAppOrderIds = genInstrServ.getObjectIdList4Excecution("KPT");
			
			auditService = new DeviceAuditService(getApplicationContext());
			auditService.createDeviceAuditEntry("No Printer setup. Auto printing skipped. AppOrderIds:"+TextUtils.join(",", listAppOrderIds), "M", "P");
			genInstrServ.deleteRecord("KPT");

			stopForeground(true);
			stopSelf();
		}else {
			auditService = new DeviceAuditService(getApplicationContext());
			auditService.createDebugLogs("AutoKitchenPrintService started", "L");

			// Everything else, including stopping the service, happens in the task's callbacks.
			new PrintKitchenReceiptTask().executeSerially();
		}
	}

	/**
	 * Posting under the foreground service's notification ID replaces the visible text instead of
	 * adding a second notification.
	 */
	private void updateNotification(String title) {
		Notification notification = AndroidAppUtil.getNotification(this, "Printing kitchen print", title, null, null
				, "", 0, "pos215");
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notificationManager.notify(AndroidAppConstants.AUTO_KITCHEN_PRINT_FOREGROUND_SERVICE_NOTIF_ID, notification);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	public class PrintKitchenReceiptTask extends CommonAsynkTask {
		
		DeviceAuditService auditService = new DeviceAuditService(AutoKitchenPrintService.this.getApplicationContext());
		/**
		 * Filled lazily by printReceipt only when a print result is not "Y". It stays null when
		 * nothing failed, and onPostExecute reads it afterwards.
		 */
		ArrayList<OrderData> listNotPrintedOrders;
		public PrintKitchenReceiptTask() {
			super(AutoKitchenPrintService.this.getApplicationContext());
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			GenericInstructionService genInstrServ = new GenericInstructionService(appContext);

			ArrayList<GenericIntructionData> listGenInstr4Print = genInstrServ.getInstructions4AutoKitchenPrint();

			if (listGenInstr4Print!=null && listGenInstr4Print.size()>0){
				Set<Integer> orderIdList4KP = new HashSet<>();
				long currentTime = (new Date()).getTime();
				for (GenericIntructionData genInstrnData : listGenInstr4Print) {
					// Future orders are skipped without deleting the instruction. They stay queued
					// for a later run whose delivery-time threshold has caught up.
					if (genInstrnData.getEndTime() > 0 && genInstrnData.getEndTime() > DateUtil.getCurrentUpcomingExpDelTime(appContext, genInstrnData.getDeliveryType())){
						auditService.createDebugOrderLogs(genInstrnData.getObjectId(), "Auto Print receipt skipped because its future order");
					}else {
						boolean skipped = false;
						// Only orders whose end time has already passed are checked for staleness.
						// For example, a reported difference of 70 minutes is 60 or more, so the
						// instruction is deleted and never printed, while 30 minutes still prints.
						if (genInstrnData.getEndTime()>0 && genInstrnData.getEndTime() < currentTime) {
							long diffInMin = DateUtil.getDiffInMin(currentTime, genInstrnData.getEndTime());
							if (diffInMin >= 60) {
								skipped = true;
								genInstrServ.deleteRecord(genInstrnData.getObjectId(), genInstrnData.getObjectType());
								auditService.createOrderLogs(genInstrnData.getObjectId(), "Auto Print skipped because order is 60 min older. ExpDelTime="+DateUtil.getDateTimeStr(appContext, genInstrnData.getEndTime()), "J");
							}
						}
						// The set holds only order IDs printed during this pass. A second
						// instruction for the same order is deleted instead of printing twice.
						if(!skipped && orderIdList4KP.contains(genInstrnData.getObjectId())) {
							genInstrServ.deleteRecord(genInstrnData.getObjectId(), genInstrnData.getObjectType());
							auditService.createDebugOrderLogs(genInstrnData.getObjectId(), "Auto Print receipt skipped because receipt already printed. OrderId-"+genInstrnData.getObjectId());
						}else if(!skipped){
							orderIdList4KP.add(genInstrnData.getObjectId());
							// The kitchen copy is always attempted before the customer receipt.
							// Each call looks up the order again and decides its own skip cases.
							printReceipt(genInstrnData, "PTK",genInstrServ);
							printReceipt(genInstrnData, "PTR",genInstrServ);
						}
					}
				}
			}

			return null;
		}

		/**
		 * Resolves the order for the instruction and either deletes the instruction with a log
		 * entry (missing order, already printed, cancelled) or builds an auto-print request and
		 * records the outcome. A Throwable is logged rather than rethrown, so one bad order does
		 * not end the loop in doInBackground.
		 */
		private void printReceipt(GenericIntructionData genInstrnData, String printerType, GenericInstructionService genInstrServ) {
			try{
					OrderService orderService = new OrderService(appContext);
					OrderData orderData = orderService.getOrderData4AppOrderId(genInstrnData.getObjectId());
					if (orderData == null) {
						genInstrServ.deleteRecord(genInstrnData.getObjectId(), genInstrnData.getObjectType());
						auditService.createOrderLogs(genInstrnData.getObjectId(), "Auto Print skipped. Order not found", "P");
					} else if("PTR".equalsIgnoreCase(printerType) && "Y".equalsIgnoreCase(orderData.getReceiptPrintStatus())){
						genInstrServ.deleteRecord(genInstrnData.getObjectId(), genInstrnData.getObjectType());
						auditService.createDebugOrderLogs(orderData.getOrderId(), orderData.getDisplayOrderId() + ": Customer receipt auto printing skipped. Its already printed.");
					}else if("PTR".equalsIgnoreCase(printerType)
										&& OrderUtil.showEmailInputForPrintReceipt(AutoKitchenPrintService.this.getApplicationContext(), orderData, printerType)){
						// This branch only logs. Unlike the other skip cases, it does not delete
						// the instruction.
						auditService.createDebugOrderLogs(orderData.getOrderId(), orderData.getDisplayOrderId() + ": Customer receipt can not be printed automatically. because showAllReceiptComponent config is ON");
					}else {

						OrderDetailService orderDtlService = new OrderDetailService(appContext);
						if ("PTK".equalsIgnoreCase(printerType)
								&& !orderDtlService.isNotPrintedItemsExists_ExceptPrintFailed(orderData.getAppOrderId())){
							genInstrServ.deleteRecord(genInstrnData.getObjectId(), genInstrnData.getObjectType());
							auditService.createDebugOrderLogs(orderData.getOrderId(), orderData.getDisplayOrderId()+": Auto Kitchen Receipt printing skipped. Its already printed.");
						}else{
							if("OCL".equalsIgnoreCase(orderData.getOrderStatus())){
								genInstrServ.deleteRecord(genInstrnData.getObjectId(), genInstrnData.getObjectType());
								auditService.createDebugOrderLogs(orderData.getOrderId(), orderData.getDisplayOrderId()+": Print receipt skipped. Order cancelled. Type-"+printerType);
							}else{
								// The request carries no printer IPs, font size or server order
								// ID. It is flagged as an auto request from the POS with station
								// checking, so printer selection is left to startPrint.
								PrintReqResponse printReqResponse = new PrintReqResponse();
								printReqResponse.setOrderPart(0);
								printReqResponse.setAppOrderId(orderData.getAppOrderId());
								printReqResponse.setServerOrderId(0);
								printReqResponse.setKitchenPrinterIp("");
								printReqResponse.setPrinterIp("");
								printReqResponse.setPrinterFontSize(0);
								printReqResponse.setOrderFromPos(true);
								printReqResponse.setPrinterType(printerType);
								printReqResponse.setCheck4Stations(true);
								printReqResponse.setOrderDetailIdToPrint(0);
								printReqResponse.setListSplitedAppOrderIds(null);
								printReqResponse.setReprintPrintFailedItems(false);
								printReqResponse.setAutoPrintRequest(true);

								if ("PTK".equalsIgnoreCase(printerType)) {
									publishProgress("Order " + orderData.getDisplayOrderId() + " printing to kitchen");
								} else {
									publishProgress("Order " + orderData.getDisplayOrderId() + ": printing customer receipt");
								}

								// The instruction is deleted before printing, so a failed or
								// throwing print is not retried from the queue. Failures are
								// reported through listNotPrintedOrders instead.
								genInstrServ.deleteRecord(genInstrnData.getObjectId(), genInstrnData.getObjectType());
								printReqResponse = POSOrderService.startPrint(printReqResponse, appContext);

								// Print result entry 0 carries the success flag "Y", and entry 1
								// carries the failure cause used in the audit text below.
								if (!"Y".equalsIgnoreCase(AppUtil.getValAtIndex(printReqResponse.getPrintResult(), 0))) {
									if (listNotPrintedOrders == null)
										listNotPrintedOrders = new ArrayList<OrderData>();

									// An order whose kitchen and customer prints both fail is
									// added twice, once per failed type.
									listNotPrintedOrders.add(orderData);
									if("PTK".equalsIgnoreCase(printerType)) {
										auditService.createDeviceAuditEntry("Order " + orderData.getDisplayOrderId() + ": Auto Kitchen Print Failed. Cause:" + AppUtil.getValAtIndex(printReqResponse.getPrintResult(), 1), "E", "P");
									}else{
										auditService.createDeviceAuditEntry("Order " + orderData.getDisplayOrderId() + ": Auto Customer receipt print failed. Cause:" + AppUtil.getValAtIndex(printReqResponse.getPrintResult(), 1), "E", "P");
									}
								} else {
									if("PTK".equalsIgnoreCase(printerType)) {
										auditService.createDeviceAuditEntry("Order " + orderData.getDisplayOrderId() + ": Auto Kitchen Print done.", "O", "P");
									}else{
										auditService.createDeviceAuditEntry("Order " + orderData.getDisplayOrderId() + ": Auto Customer receipt print done.", "O", "P");
									}
								}
							}
						}
					}
			}catch(Throwable t){
				AppLoggingUtility.logError(appContext, CLASS_ID+ Log.getStackTraceString(t));
			}
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
			
			// Blank progress messages are ignored, so the notification keeps its last text.
			if(AppUtil.isNotBlank(AppUtil.getValAtIndex(values, 0))) {
				updateNotification(AppUtil.getValAtIndex(values, 0));
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if (listNotPrintedOrders!=null && listNotPrintedOrders.size()>0){
				OrderService orderService = new OrderService(appContext);

				for (OrderData orderData : listNotPrintedOrders) {
					int requestID = orderData.getAppOrderId();
					Intent dashboardActivityIntent = new Intent();
					// Using the app order ID as the request code keeps each failed order's
					// PendingIntent distinct instead of having them replace one another.
					PendingIntent pendingIntent = PendingIntent.getActivity(appContext,
							requestID, dashboardActivityIntent, PendingIntent.FLAG_IMMUTABLE);
					AndroidAppUtil.generateNotification(appContext, pendingIntent,
							"Receipt print failed for Order "+orderData.getDisplayOrderId(), false, orderData.getOrderId(), true,
							null,  null, true, "pos215");

					orderService.handleCall4ServiceRequestFromPosWeb(orderData.getOrderId());
				}
			}

			// The service is stopped whether or not any print failed. Errors here are only logged
			// because this runs on the main thread.
			try{
				stopForeground(true);
				stopSelf();
			}catch(Throwable t){
				AppLoggingUtility.logError(appContext,t, CLASS_ID);
			}
		}
		
	}

}
