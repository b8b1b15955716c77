/*
 * Prints one order's receipts through PrinterService and then records the outcome. printReceipt
 * loads the order by its app order id and takes one of three paths: one print per custom split
 * that has detail lines, one print per split-bill amount, or a regular print that may add a
 * merchant copy. Only the last print call's result array is kept, and it sets status, statusMsg
 * and toastMsg. onPostExecute then writes a device audit entry, starts an email task with the
 * shared receipt text, and marks the online order's notify status. Any throwable leaves status 2
 * with a fallback message.
 */
package com.elvania.pos.client.ui;

import android.content.Context;
import android.util.Log;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.common.util.POSOrderConfigUtil;
import com.elvania.pos.client.and.tasks.SendPrintEmailTask;
import com.elvania.pos.common.service.DeviceAuditService;
import com.elvania.pos.common.service.OrderService;
import com.elvania.pos.common.service.PrinterService;
import com.elvania.pos.common.util.OrderSplitUtil;
import com.elvania.pos.common.vo.OrderData;
import com.elvania.pos.common.vo.OrderSplitPrintData;

import java.util.ArrayList;

public class PrintReceiptPosTask {
	
	private static final String CLASS_ID = "PrintReceiptPosTask: ";
	Context context;
	OrderData orderData;
	int orderPart = 0;
	int appOrderId = 0;
	int serverOrderId = 0;
	String kitchenPrinterIp = "";
	String printerIp = "";
	String toastMsg = "";
	private int orderDetailIdToPrint;
	private boolean printReceipt4OrderSplit;
	boolean isOrderFromPos = false;
	boolean merchantCopy = false;
	boolean autoPrintRequest = false;
	boolean both = false;
	boolean isSplitBill = false; 
	ArrayList<Float> splitList = null;
	private boolean reprintPrintFailedItems;
	/**
	 * One builder is passed to every print call of a run, then logged on failure and handed to the
	 * email task.
	 */
	StringBuilder receiptString = new StringBuilder();
  //**************RESP DATA************
	// 1 = success, 2 = failed
	protected int status = 1;
	protected String statusMsg = "";
    int printerFontSize;
	
	
	public PrintReceiptPosTask(Context ctx,
							   int appOrdId,
							   int serverOrderId,
							   int orderPart,
							   String printerIP,
							   String kitchenPrinterIp,
							   int printerFontSize,
							   boolean isOrderFromPos,
							   boolean merchantCopy,
							   boolean both,
							   ArrayList<Float> splitList,
							   boolean isSplitBill,
							   int orderDetailIdToPrint,
							   boolean printReceipt4OrderSplit,
							   boolean reprintPrintFailedItems,
							   boolean autoPrintRequest){
		this.orderPart=orderPart;
		this.appOrderId=appOrdId;
		this.serverOrderId=serverOrderId;
		this.kitchenPrinterIp=kitchenPrinterIp;
		this.printerIp=printerIP;
		this.printerFontSize = printerFontSize;
		this.isOrderFromPos = isOrderFromPos;
		this.merchantCopy = merchantCopy;
		this.both = both;
		this.splitList = splitList;
		this.isSplitBill = isSplitBill;
		this.context = ctx;
		this.orderDetailIdToPrint = orderDetailIdToPrint;
		this.printReceipt4OrderSplit = printReceipt4OrderSplit;
		this.reprintPrintFailedItems = reprintPrintFailedItems;
		this.autoPrintRequest = autoPrintRequest;
	}

	/**
	 * Prints synchronously on the calling thread and returns the last print response: index 0 is
	 * "Y" on success, index 1 is the message and index 2 is the toast text. The split paths pause
	 * one second after each print, and the regular path pauses once between its two copies.
	 */
	public String[] printReceipt(){
		
		String[] senReqResp = null;
		try {
			OrderService orderService = new OrderService(context);

			this.orderData = orderService.getOrderData4AppOrderId(appOrderId);

			// Entries without detail lines are skipped. If no entry has them, senReqResp stays
			// null, reading its first slot throws, and the catch block turns that into status 2.
			if (printReceipt4OrderSplit) {
				ArrayList<OrderSplitPrintData> customSplitList = OrderSplitUtil.getCustomSplitPrintDataList(orderData.getAppOrderId(), context);
				for (OrderSplitPrintData obj: customSplitList) {
					if (obj.getListOrderDetail() != null) {
						senReqResp = new PrinterService(context).sendPrintCommand(this.printerIp,
								this.kitchenPrinterIp,
								orderData,
								this.orderPart,
								this.printerFontSize,
								false,
								0,
								0.0f,
								0,
								this.receiptString,
								this.orderDetailIdToPrint,
								obj,
								this.reprintPrintFailedItems);
						Thread.sleep(1000);
					}
				}
			} else if(isSplitBill){			
				// Prints once per split amount, numbered from 1 and passed with the split count.
				// For [10.0, 15.5] the calls get (1, 10.0, 2) and (2, 15.5, 2). An empty list
				// prints nothing and ends in the catch block, as above.
				for(int index=0;index<splitList.size();index++){
					senReqResp = new PrinterService(context).sendPrintCommand(this.printerIp,
							this.kitchenPrinterIp,
							this.orderData,
							this.orderPart,
							this.printerFontSize,
							false,
							index+1,
							splitList.get(index),
							splitList.size(),
							this.receiptString,
							this.orderDetailIdToPrint,
							null,
							this.reprintPrintFailedItems);
					Thread.sleep(1000);
				}
			}else{		
				// The both value from the constructor is replaced here by the merchant-receipt
				// setting for the order's delivery type.
				both = POSOrderConfigUtil.isPrintMerchantReceipt(context, orderData.getDeliveryType());
				// This branch runs when that setting is on, no merchant copy was requested and a
				// printer IP is present. It sends two prints with the sixth argument false, then
				// true. The else branch passes merchantCopy in that slot, so this prints the plain
				// copy and then the merchant copy.
				if(both && !merchantCopy && !AndroidAppUtil.isBlank(this.printerIp)){
					senReqResp = new PrinterService(context).sendPrintCommand(this.printerIp,
							this.kitchenPrinterIp,
							this.orderData,
							this.orderPart,
							this.printerFontSize,
							false,
							0,
							0.0f,
							0,
							this.receiptString,
							this.orderDetailIdToPrint,
							null,
							this.reprintPrintFailedItems);
					Thread.sleep(1000);
					senReqResp = new PrinterService(context).sendPrintCommand(this.printerIp,
							this.kitchenPrinterIp,
							this.orderData,
							this.orderPart,
							this.printerFontSize,
							true,
							0,
							0.0f,
							0,
							this.receiptString,
							this.orderDetailIdToPrint,
							null,
							this.reprintPrintFailedItems);

				}else{	
					senReqResp = new PrinterService(context).sendPrintCommand(this.printerIp,
							this.kitchenPrinterIp,
							this.orderData,
							this.orderPart,
							this.printerFontSize,
							this.merchantCopy,
							0,
							0.0f,
							0,
							this.receiptString,
							this.orderDetailIdToPrint,
							null,
							this.reprintPrintFailedItems);

				}
				
			}
				
			// Only an exact "Y" counts as success; any other value, including null, gives status
			// 2.
			if("Y".equals(senReqResp[0])){
				this.status = 1;	
				this.statusMsg = senReqResp[1];
			}else{
				this.status = 2;					
				this.statusMsg = senReqResp[1];
			}
			this.toastMsg = senReqResp[2];
									
			onPostExecute();
		} catch (Throwable th) {
			// Logs the stack trace and the receipt text built so far. A message already set from a
			// print response is kept rather than replaced by the generic one.
			AppLoggingUtility.logError(context, th, CLASS_ID+Log.getStackTraceString(th));
			if(receiptString != null){
				AppLoggingUtility.logError(context, CLASS_ID + receiptString);
			}
			status = 2;
			if(AndroidAppUtil.isBlank(this.statusMsg)){
				this.statusMsg = "Error occurred while sending print request. Please configure printer again.";
			}
		}

		// This is reached only when no print call returned, so the result is always "N" plus
		// statusMsg. A response obtained before a later throwable is returned as it stands.
		if(senReqResp == null){
			senReqResp = new String[]{senReqResp != null ? senReqResp[0] : "N", this.statusMsg};
		}
		return senReqResp;
	}
	
	/**
	 * Builds an audit message such as "Order 42:  Print Kitchen Receipt Failed. REQUEST_MODE-
	 * AUTO. - <statusMsg>" when a kitchen printer IP is set; the status message is appended only
	 * on failure. Both outcomes start the email task, then set the notify status to "PR". Errors
	 * here are only logged.
	 */
	protected void onPostExecute() {
		try {
			if(this.status == 2){
				String prntType = " Print Receipt Failed";
        		if(!AppUtil.isBlank(kitchenPrinterIp)){
        			prntType = " Print Kitchen Receipt Failed";
        		}

				String requestMode = "";
				if(autoPrintRequest) {
					requestMode = ". REQUEST_MODE- AUTO. ";
				} else {
					requestMode = ". REQUEST_MODE- MANUAL. ";
				}

				String msg = "Order "+this.orderData.getDisplayOrderId()+": " + prntType + requestMode+"- "+statusMsg;
        		// The last argument is "P" when the order's object id is positive and "I"
        		// otherwise; the success branch uses the same rule.
        		new DeviceAuditService(context).createDeviceAuditEntry(msg, "O", serverOrderId, orderData.getOrderObjId()>0 ? "P" : "I");

				SendPrintEmailTask sendPrintEmailTask = new SendPrintEmailTask(context, receiptString, AppUtil.isBlank(kitchenPrinterIp) ? false : true,  orderData.getDisplayOrderIdToShow());
				Thread thread = new Thread(sendPrintEmailTask);
				thread.start();
			}else{
				
				String prntType = " Print Receipt Done.";
        		if(!AppUtil.isBlank(kitchenPrinterIp)){
        			prntType = " Print Kitchen Receipt Done";
        		}

				String requestMode = "";
				if(autoPrintRequest) {
					requestMode = ". REQUEST_MODE- AUTO. ";
				} else {
					requestMode = ". REQUEST_MODE- MANUAL. ";
				}

				String msg = "Order "+this.orderData.getDisplayOrderId()+": " + prntType + requestMode;
        		new DeviceAuditService(context).createDeviceAuditEntry(msg, "O",serverOrderId, orderData.getOrderObjId()>0 ? "P" : "I");
				SendPrintEmailTask sendEmailTask = new SendPrintEmailTask(context,  receiptString, AppUtil.isBlank(kitchenPrinterIp) ? false : true, orderData.getDisplayOrderIdToShow());
				Thread thread = new Thread(sendEmailTask);
				thread.start();
			}

			OrderService orderService = new OrderService(context);
			orderService.changeOnlineOrderNotifyStatus(serverOrderId, "PR", orderData.isExternalOrder());
		} catch (Throwable th) {
			AppLoggingUtility.logError(context, CLASS_ID + " onPostExecute: " + th.getMessage());
		}
	}
}
