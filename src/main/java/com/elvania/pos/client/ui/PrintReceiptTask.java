/*
 * Runs a receipt print request in the background through LocalOrderService and reports the outcome
 * on the UI. Each constructor fills a PrintReqResponse. doInBackground sends it to the service,
 * keeps the returned object and reads the status and message from its print result. onPostExecute
 * then broadcasts "prntSuccess" or "prntError" with the app order id and order part. If the
 * service returned a printer list, it instead asks the callback to show the printer picker, and
 * the picker's choice starts a new task with the same request object.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.util.AndroidToastUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.pos.client.and.tasks.LocServiceCommonTask;
import com.elvania.pos.client.service.LocalOrderService;
import com.elvania.pos.common.vo.PrintReqResponse;

import java.util.ArrayList;

public class PrintReceiptTask extends LocServiceCommonTask{
	
	private static final String CLASS_ID = "PrintReceiptTask: ";
	PrintReqResponse printReqResponse;
	String toastMsg="";
	String printStatus = "N";// "Y" success, otherwise error
	String statusMsg = ""; // status or error message
	int appOrderId;
	int orderPart;
    boolean isNetworkError;
	boolean navigateToDashboardAfterPrint = false;
	PrinterSelectionCallback callback;

	/**
	 * Re-runs an already prepared request, as from PrinterSelectionDialog. showProgressDialog is
	 * ignored.
	 */
	public PrintReceiptTask(Activity act, boolean showProgressDialog, PrintReqResponse printReqResponse){
		// Always passes false to the superclass and leaves callback unset. The request keeps
		// whatever printer IP and font size the picker wrote into it.
		super(act, false);
		this.appOrderId = printReqResponse.getAppOrderId();
		this.orderPart = printReqResponse.getOrderPart();
		this.printReqResponse = printReqResponse;
	}

	public PrintReceiptTask(Activity act, boolean isExternal, int i,
							int serverOrderId,
							int orderPart,
							boolean dummy,
							String printerIp,
							String kitchenPrinterIp,
							int printerFontSize,
							boolean isOrderFromPos,
							String printerType,
							boolean isCheck4Stations,
							PrinterSelectionCallback callback,
							int orderDetailIdToPrint,
							ArrayList<Integer> splitedAppOrderIds){

		// Same as the next constructor with reprintPrintFailedItems set to false; the third
		// argument is the app order id.
		this(act, isExternal, i, serverOrderId, orderPart, dummy, printerIp, kitchenPrinterIp, printerFontSize, isOrderFromPos, printerType, isCheck4Stations, callback, orderDetailIdToPrint, splitedAppOrderIds, false);
	}

	public PrintReceiptTask(Activity act, boolean isExternal, int appOrdId,
							int serverOrderId,
							int orderPart,
							boolean dummy,
							String printerIp,
							String kitchenPrinterIp,
							int printerFontSize,
							boolean isOrderFromPos,
							String printerType,
							boolean isCheck4Stations,
							PrinterSelectionCallback callback,
							int orderDetailIdToPrint,
							ArrayList<Integer> splitedAppOrderIds,
							boolean reprintPrintFailedItems){
		// Fills the request for a single-receipt print, including the order detail to print and
		// the split app order ids. Merchant copy, both, split list and the custom-split flag are
		// left unset.
		super(act, false);
		this.appOrderId = appOrdId;
		this.orderPart = orderPart;
		this.callback = callback;
		this.printReqResponse =new PrintReqResponse();
		this.printReqResponse.setOrderPart(orderPart);
		this.printReqResponse.setAppOrderId(appOrdId);
		this.printReqResponse.setServerOrderId(serverOrderId);
		this.printReqResponse.setKitchenPrinterIp(kitchenPrinterIp);
		this.printReqResponse.setPrinterIp(printerIp);
		this.printReqResponse.setPrinterFontSize(printerFontSize);
		this.printReqResponse.setOrderFromPos(isOrderFromPos);
		this.printReqResponse.setPrinterType(printerType);
		this.printReqResponse.setCheck4Stations(isCheck4Stations);
		this.printReqResponse.setOrderDetailIdToPrint(orderDetailIdToPrint);
		this.printReqResponse.setListSplitedAppOrderIds(splitedAppOrderIds);
		this.printReqResponse.setReprintPrintFailedItems(reprintPrintFailedItems);
	}

	public PrintReceiptTask(Activity act, 
			boolean isExternal, 
			int appOrdId, 
			int serverOrderId, 
			int orderPart, 
			boolean dummy, 
			String printerIp, 
			String kitchenPrinterIp,
			int printerFontSize,
			boolean isOrderFromPos,
			boolean merchantCopy,
			boolean both,
			ArrayList<Float> splitList,
			boolean isSplitBill,
			String printerType,
			boolean isCheck4Stations,
			PrinterSelectionCallback callback,
			boolean printInTablet,
			boolean navigateToDashboardAfterPrint){
		// Unlike the other constructors, this one forwards isExternal to the superclass.
		// printInTablet is stored as the request's print-for-order-split flag.
		super(act, isExternal);
		this.appOrderId = appOrdId;
		this.orderPart = orderPart;
		this.callback = callback;
		this.navigateToDashboardAfterPrint = navigateToDashboardAfterPrint;
		this.printReqResponse =new PrintReqResponse();
		this.printReqResponse.setOrderPart(orderPart);
		this.printReqResponse.setAppOrderId(appOrdId);
		this.printReqResponse.setServerOrderId(serverOrderId);
		this.printReqResponse.setKitchenPrinterIp(kitchenPrinterIp);
		this.printReqResponse.setPrinterIp(printerIp);
		this.printReqResponse.setPrinterFontSize(printerFontSize);
		this.printReqResponse.setOrderFromPos(isOrderFromPos);
		this.printReqResponse.setMerchantCopy(merchantCopy);
		this.printReqResponse.setBoth(both);
		this.printReqResponse.setSplitList(splitList);
		this.printReqResponse.setSplitBill(isSplitBill);  
		this.printReqResponse.setPrinterType(printerType);
		this.printReqResponse.setCheck4Stations(isCheck4Stations);
		this.printReqResponse.setPrintReceipt4OrderSplit(printInTablet);
	}	

	@Override
	protected Void doInBackground(Void... params) {
		try {			
			
			// A request re-run from the printer picker still carries the list and result of its
			// failed attempt. Clearing them stops onPostExecute from reopening the picker on a
			// stale list.
			this.printReqResponse.setPrinterList(null);
			this.printReqResponse.setPrintResult(null);
			// From here on the returned object replaces the request. A null print result, or one
			// with fewer than two entries, throws and is handled by the generic catch.
			this.printReqResponse = new LocalOrderService(appContext).printReceipt(this.printReqResponse);
			
			printStatus = printReqResponse.getPrintResult()[0];
			statusMsg = printReqResponse.getPrintResult()[1];
						
			
		} catch(ApplicationException ae){
			// Service errors also record whether they came from the network, which later decides
			// between an OK dialog and a toast.
			AppLoggingUtility.logError(appContext, ae, CLASS_ID+ "PrintReceiptTask ");
			printStatus = "N";
			statusMsg = ae.getMessage();
			errorMsg = statusMsg;
			isNetworkError = ae.isNetworkError();
		} catch (Throwable e) {
			AppLoggingUtility.logError(appContext, e, CLASS_ID+ "PrintReceiptTask ");
			printStatus = "N";
			statusMsg = e.getMessage();
			errorMsg = statusMsg;
		} 
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		try{
			super.onPostExecute(result);
			
			// Nothing is shown or broadcast once the activity is gone or finishing.
			if(actContext == null || actContext.isFinishing()){
				return;
			}
			
			if(!actContext.isFinishing() && !AppUtil.isBlank(toastMsg)){
				AndroidToastUtil.showToastMsg(actContext, toastMsg);
			}
			
			Intent intent = null;
			// Success is "Y" in any letter case. Listeners receive the app order id, the order
			// part and whether to return to the dashboard.
			if("Y".equalsIgnoreCase(printStatus)){
				intent = new Intent("prntSuccess");
				intent.putExtra("appOrdId", appOrderId);
				intent.putExtra("partId", orderPart);

				intent.putExtra("navigateToDashboardAfterPrint", navigateToDashboardAfterPrint);
				LocalBroadcastManager.getInstance(actContext).sendBroadcast(intent);
			}else{
				
				// A printer list in the response means a printer must be chosen. The picker is
				// shown, and no message or error broadcast is sent for this attempt.
				if(printReqResponse != null && printReqResponse.getPrinterList() != null){
					this.callback.showPrinterSelectionDialog(this.printReqResponse);
				}else{
					// Network errors get an OK dialog showing errorMsg, and other failures get a
					// toast showing statusMsg; both then broadcast "prntError".
					if(isNetworkError){
						new POSAlertDialog().showOkDialog(actContext, errorMsg, isNetworkError);
					}else{
						AndroidToastUtil.showToast(actContext, statusMsg);
					}
					intent = new Intent("prntError");
					intent.putExtra("appOrdId", appOrderId);
					intent.putExtra("partId", orderPart);
					LocalBroadcastManager.getInstance(actContext).sendBroadcast(intent);
				}
			}
			
		}catch(Throwable e){
			AppLoggingUtility.logError(appContext, e, CLASS_ID+ "PrintReceiptTask: onPostExecute: ");
		}
	}

}
