/*
 * Sends a test receipt to one printer through PrinterService behind a blocking loader and reports
 * the outcome in an OK dialog. It builds on RestoCommonTask rather than the local-service base
 * used by the sibling tasks.
 */
package com.elvania.pos.client.ui.asynktasks;

import android.app.Activity;

import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.pos.client.and.tasks.RestoCommonTask;
import com.elvania.pos.client.ui.POSAlertDialog;
import com.elvania.pos.common.service.PrinterService;
import com.elvania.pos.common.vo.PrinterData;

public class PrintTestReceiptTask extends RestoCommonTask {

	PrinterData printerData;
	/**
	 * Index 0 is a status flag where "Y" means printed; index 1 carries a message for the failure
	 * dialog.
	 */
	String[] response;
	String errorMsg;

	public PrintTestReceiptTask(Activity activity, PrinterData aPrinterData) {     
		super(activity, true);
		this.printerData = aPrinterData;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try{
			response = new PrinterService(appContext).printTestReceipt(printerData);
		}catch(Throwable te){
			errorMsg = te.getMessage();
			AppLoggingUtility.logError(appContext, te, "PrintTestReceiptTask : ");	
		}
		return null;
	}

	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		if(actContext!=null && !actContext.isFinishing()){
			try{
				// The literal is on the left, so a null status value simply takes the failure
				// branch, as it does when printing threw and response stayed null.
				if("Y".equalsIgnoreCase(AppUtil.getValAtIndex(response,0))){
					new POSAlertDialog().showOkDialog(actContext,"Test rececipt printed successfully.");
				}else{
					// For example, {"N","Paper out"} shows "Paper out", while {"N",""} shows the
					// generic retry text.
					new POSAlertDialog().showOkDialog(actContext,AppUtil.isNotBlank(AppUtil.getValAtIndex(response,1))?AppUtil.getValAtIndex(response,1):"Something went wrong. Please try again.");
				}
			}catch (Throwable t) {
				AppLoggingUtility.logError(appContext, t, "PrintTestReceiptTask : ");
			}
		}
	}
}
