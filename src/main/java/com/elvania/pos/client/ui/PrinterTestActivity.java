/*
 * Test screen for receipt printing. Each print button starts a background task that takes the
 * first configured printer and resolves its emulation from the stored model. The task then builds
 * one of fourteen test receipts for the printer's paper width and sends it over TCP to the
 * printer's IP. Any error message gathered in the background is shown in an OK dialog once the
 * task finishes.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.and.tasks.RestoCommonTask;
import com.elvania.pos.common.printer.PrinterFunctions;
import com.elvania.pos.common.service.PrinterService;
import com.elvania.pos.common.starprintsdk.ModelCapability;
import com.elvania.pos.common.starprintsdk.TestPrinterUtil;
import com.elvania.pos.common.vo.PrinterData;
import com.starmicronics.starioextension.StarIoExt;

import java.util.ArrayList;

public class PrinterTestActivity extends CommonActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_printer_test);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		setToolbarTitleWithLogo("Printer Testing");
	}
		
	public void onPrintBtnClicked(View v){
		// The clicked button's view id is passed along, and doInBackground uses it to choose which
		// test receipt to build.
		new PrintTestTask(this, v.getId()).execute();
	}
	
	public class PrintTestTask extends RestoCommonTask {
		/**
		 * Set on the background thread and read in onPostExecute; a non-blank value triggers the
		 * alert dialog.
		 */
		String errorMsg = null;
		int buttonId;
		boolean printSuccess;

		public PrintTestTask(Activity activity, int buttonId) {
			super(activity, true);
			this.buttonId = buttonId;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				ArrayList<PrinterData> printerList = new PrinterService(appContext).getPrinterList("", false);
				if(printerList.size()<=0){
					throw new ApplicationException("No Printer Setup Found. Please Search Printer first.");
				}
				// Only the first printer in the list is ever tested.
				PrinterData printerData = printerList.get(0);
				
				StarIoExt.Emulation emulation = ModelCapability.getEmulation(ModelCapability.getModel(printerData.getPrinterModel()));
				if (emulation==null) {
					throw new ApplicationException("Printer Emulation mode not found.");
				} 
				int printPaperSize = printerData.getPrintPaperSizeInInch();
				// A paper size of 0 is treated as unset and replaced with 3.
				if(printPaperSize==0){
					printPaperSize = 3;
				}
				ArrayList<byte[]> printCommands = null;
				// A button id with no matching case leaves printCommands null, which is reported
				// as an error just below.
				switch(buttonId){
					case R.id.btnPrint1 : printCommands = TestPrinterUtil.printReceipt_1(appContext,    emulation,    printPaperSize); break;
					case R.id.btnPrint2 : printCommands = TestPrinterUtil.printReceipt_2(appContext,    emulation,    printPaperSize); break;
					case R.id.btnPrint3 : printCommands = TestPrinterUtil.printReceipt_3(appContext,    emulation,    printPaperSize); break;
					case R.id.btnPrint4 : printCommands = TestPrinterUtil.printReceipt_4(appContext,    emulation,    printPaperSize); break;
					case R.id.btnPrint5 : printCommands = TestPrinterUtil.printReceipt_5(appContext,    emulation,    printPaperSize); break;
					case R.id.btnPrint6 : printCommands = TestPrinterUtil.printReceipt_6(appContext,    emulation,    printPaperSize); break;
					case R.id.btnPrint7 : printCommands = TestPrinterUtil.printReceipt_7(appContext,    emulation,    printPaperSize); break;
					case R.id.btnPrint8 : printCommands = TestPrinterUtil.printReceipt_8(appContext,    emulation,    printPaperSize); break;
					case R.id.btnPrint9 : printCommands = TestPrinterUtil.printReceipt_9(appContext,    emulation,    printPaperSize); break;
					case R.id.btnPrint10: printCommands = TestPrinterUtil.printReceipt_10(appContext,   emulation,    printPaperSize); break;
					case R.id.btnPrint11: printCommands = TestPrinterUtil.printReceipt_11(appContext,   emulation,    printPaperSize); break;
					case R.id.btnPrint12: printCommands = TestPrinterUtil.printReceipt_12(appContext,   emulation,    printPaperSize); break;
					case R.id.btnPrint13: printCommands = TestPrinterUtil.printReceipt_13(appContext,   emulation,    printPaperSize); break;
					case R.id.btnPrint14: printCommands = TestPrinterUtil.printReceipt_14(appContext,   emulation,    printPaperSize); break;
				}
				if(printCommands==null){
					throw new ApplicationException("Error Occured while creating print command.");
				}
				// When the IP is blank, nothing is sent and no error is raised, so the task ends
				// without any message.
				if(!AndroidAppUtil.isBlank(printerData.getPrinterIp())){
					Thread.sleep(1000);
					// The port name is "TCP:" plus the IP. Index 0 of the result equal to "Y", in
					// any case, means success; otherwise index 1 holds the failure text, and
					// "Print Failed." is used when that text is blank.
					String printMsg[] = PrinterFunctions.printReceiptByDotPrinter(appContext, "TCP:"+printerData.getPrinterIp(), "", printCommands);
					Thread.sleep(1000);
					if ("Y".equalsIgnoreCase(AppUtil.getValAtIndex(printMsg, 0))) {
						printSuccess = true;
					}else{
						String msg = AppUtil.getValAtIndex(printMsg, 1);
						throw new ApplicationException(AppUtil.isNotBlank(msg)?msg:"Print Failed.");
					} 
				}

			} catch (Throwable t) {
				// A throwable with no message leaves errorMsg blank, so the failure is logged but
				// no dialog is shown.
				errorMsg = t.getMessage();
				AppLoggingUtility.logError(appContext, t, " - PrintTestTask :");
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (AppUtil.isNotBlank(errorMsg)) {
				new POSAlertDialog().showOkDialog(PrinterTestActivity.this, errorMsg);
			}
		}

	}
}
