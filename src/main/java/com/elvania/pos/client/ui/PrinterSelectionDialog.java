/*
 * Shows the printers from a print request as a tappable list and retries the print on the chosen
 * one. Choosing a PDF printer hands off to the callback's PDF dialog. For any other printer, its
 * IP and matching font size are written into the same request, which a new PrintReceiptTask then
 * runs. Cancelling the dialog notifies the callback.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.elvania.pos.common.vo.PrintReqResponse;
import com.elvania.pos.common.vo.PrinterData;

import java.util.ArrayList;

public class PrinterSelectionDialog {
	
	PrintReqResponse printReqResponse;
	PrinterSelectionCallback printerSelectionCallback;

	public PrinterSelectionDialog(PrintReqResponse printReqResponse, PrinterSelectionCallback printerSelectionCallback){
		this.printReqResponse = printReqResponse;
		this.printerSelectionCallback = printerSelectionCallback;
	}
	
	/**
	 * Shows a dialog listing the available printers
	 */
	public void showDialog(final Activity activity) {

		// Expects a non-null printer list; PrintReceiptTask asks for the picker only when the
		// response has one.
		final ArrayList<PrinterData> printerList = printReqResponse.getPrinterList();

		final ArrayList<String> printers = new ArrayList<String>();
		for(int index=0; index < printerList.size(); index++){
			PrinterData printerData = printerList.get(index);
		    printers.add(printerData.getPrinterName());
		}
		
	    final AlertDialog alertDialog = new AlertDialog.Builder(activity)
	        .setIcon(android.R.drawable.checkbox_on_background)
	        .setTitle("Select printer")
	        .setCancelable(true)	        
	        .setItems(printers.toArray(new String[0]), new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int which) {	        	
	        	// The tapped row is matched by its position in the list, so duplicate names
	        	// still select the tapped printer.
	        	for(int index=0; index < printerList.size(); index++){
	        		if(index != which){
	        			continue;
	        		}
	        		if("Y".equalsIgnoreCase(printerList.get(index).getPdfPrinter())){
						printerSelectionCallback.showPdfPrintSystemDialog(printReqResponse.getServerOrderId(), printReqResponse.getPrinterType());
					} else {
						// "PTK" sets the kitchen printer IP and kitchen font size; any other
						// printer type sets the invoice printer IP and invoice font size.
						if("PTK".equalsIgnoreCase(printReqResponse.getPrinterType())){
							printReqResponse.setKitchenPrinterIp(printerList.get(index).getPrinterIp());
							printReqResponse.setPrinterFontSize(printerList.get(index).getFontSizeKitchen());
							// That constructor ignores its second argument and runs the request as
							// prepared here.
							PrintReceiptTask printTask =new PrintReceiptTask(activity, true, printReqResponse);
							printTask.executeParallelly();
						}else {
							printReqResponse.setPrinterIp(printerList.get(index).getPrinterIp());
							printReqResponse.setPrinterFontSize(printerList.get(index).getFontSizeInvoice());
							PrintReceiptTask printTask =new PrintReceiptTask(activity, true, printReqResponse);
							printTask.executeParallelly();
						}
					}
					// The chosen printer's MAC address is stored on the request for both PDF and
					// network printers.
					printReqResponse.setSelectedPrinterMacAddress(printerList.get(index).getMacAddress());
	        		break;
	        	}

	            dialog.dismiss();
	        }
	        }).show();

	    // Back and outside taps fire this listener because the dialog is cancelable. The dismiss
	    // after a row tap does not, so the callback hears only real cancellations.
	    alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				printerSelectionCallback.onPrinterSelectionDialogCancelled();
			}
		});
	}
	
	
}
