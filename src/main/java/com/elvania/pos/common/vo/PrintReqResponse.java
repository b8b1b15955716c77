/*
 * Holds print-related values as a plain mutable bean: order identifiers, printer addresses,
 * printer type and font size, a list of split amounts, a list of order ids, a String result array
 * and a set of boolean switches. It has no logic, since every method is a direct getter or setter,
 * and it is not Parcelable, so it is passed only as an object reference. The setters do no copying
 * or checks, so the object reflects whatever the caller last stored.
 */
package com.elvania.pos.common.vo;

import java.util.ArrayList;

public class PrintReqResponse {
	/**
	 * The getter and setter pass this array reference straight through, so a caller that writes
	 * into the returned array changes what this object holds.
	 */
	private String[] printResult;
	private ArrayList<PrinterData> printerList;
	private int appOrderId;
	private int orderPart;
	private String printerIp;
	private String kitchenPrinterIp;
	private int printerFontSize;
	/**
	 * Boolean fields default to false, so a new object has every switch off until the matching
	 * setter is called.
	 */
	private boolean isOrderFromPos;
	private boolean merchantCopy;
	private boolean both;
	/**
	 * splitList, printerList and listSplitedAppOrderIds are stored by reference and not copied;
	 * each stays null until it is set, so callers must handle a null list.
	 */
	private ArrayList<Float> splitList;
	private boolean isSplitBill;
	private String printerType;
	private boolean check4Stations;
	private int serverOrderId;
	private int orderDetailIdToPrint;
	private boolean printReceipt4OrderSplit;
	/**
	 * listSplitedAppOrderIds and pdfPrinter have package access, so classes in this package can
	 * change them directly and not only through the accessors.
	 */
	ArrayList<Integer> listSplitedAppOrderIds;
	private boolean reprintPrintFailedItems;
	private boolean autoPrintRequest;
	boolean pdfPrinter;
	/**
	 * Setting null here has the same effect as the default value; getSelectedPrinterMacAddress
	 * returns null until the setter is called.
	 */
	private String selectedPrinterMacAddress = null;
	
	public String[] getPrintResult() {
		return printResult;
	}
	public void setPrintResult(String[] printResult) {
		this.printResult = printResult;
	}
	public ArrayList<PrinterData> getPrinterList() {
		return printerList;
	}
	public void setPrinterList(ArrayList<PrinterData> printerList) {
		this.printerList = printerList;
	}
	
	public int getAppOrderId() {
		return appOrderId;
	}

	public void setAppOrderId(int appOrderId) {
		this.appOrderId = appOrderId;
	}

	public int getOrderPart() {
		return orderPart;
	}

	public void setOrderPart(int orderPart) {
		this.orderPart = orderPart;
	}

	public String getPrinterIp() {
		return printerIp;
	}
	public void setPrinterIp(String printerIp) {
		this.printerIp = printerIp;
	}
	public String getKitchenPrinterIp() {
		return kitchenPrinterIp;
	}
	public void setKitchenPrinterIp(String kitchenPrinterIp) {
		this.kitchenPrinterIp = kitchenPrinterIp;
	}
	public int getPrinterFontSize() {
		return printerFontSize;
	}
	public void setPrinterFontSize(int printerFontSize) {
		this.printerFontSize = printerFontSize;
	}
	public boolean isOrderFromPos() {
		return isOrderFromPos;
	}

	public void setOrderFromPos(boolean isOrderFromPos) {
		this.isOrderFromPos = isOrderFromPos;
	}

	public boolean isMerchantCopy() {
		return merchantCopy;
	}

	public void setMerchantCopy(boolean merchantCopy) {
		this.merchantCopy = merchantCopy;
	}

	public boolean isBoth() {
		return both;
	}

	public void setBoth(boolean both) {
		this.both = both;
	}

	public ArrayList<Float> getSplitList() {
		return splitList;
	}

	public void setSplitList(ArrayList<Float> splitList) {
		this.splitList = splitList;
	}

	public boolean isSplitBill() {
		return isSplitBill;
	}

	public void setSplitBill(boolean isSplitBill) {
		this.isSplitBill = isSplitBill;
	}
	public String getPrinterType() {
		return printerType;
	}

	public void setPrinterType(String printerType) {
		this.printerType = printerType;
	}
	public boolean isCheck4Stations() {
		return check4Stations;
	}

	public void setCheck4Stations(boolean check4Stations) {
		this.check4Stations = check4Stations;
	}
	public boolean isPdfPrinter() {
		return pdfPrinter;
	}

	public void setPdfPrinter(boolean pdfPrinter) {
		this.pdfPrinter = pdfPrinter;
	}
	public int getServerOrderId() {
		return serverOrderId;
	}
	public void setServerOrderId(int serverOrderId) {
		this.serverOrderId = serverOrderId;
	}
	public int getOrderDetailIdToPrint() {
		return orderDetailIdToPrint;
	}
	public void setOrderDetailIdToPrint(int orderDetailIdToPrint) {
		this.orderDetailIdToPrint = orderDetailIdToPrint;
	}
	
	public boolean isPrintReceipt4OrderSplit() {
		return printReceipt4OrderSplit;
	}
	public void setPrintReceipt4OrderSplit(boolean printReceipt4OrderSplit) {
		this.printReceipt4OrderSplit = printReceipt4OrderSplit;
	}
	
	public ArrayList<Integer> getListSplitedAppOrderIds() {
		return listSplitedAppOrderIds;
	}
	public void setListSplitedAppOrderIds(ArrayList<Integer> listSplitedAppOrderIds) {
		this.listSplitedAppOrderIds = listSplitedAppOrderIds;
	}
	
	
	public boolean isReprintPrintFailedItems() {
		return reprintPrintFailedItems;
	}
	public void setReprintPrintFailedItems(boolean reprintPrintFailedItems) {
		this.reprintPrintFailedItems = reprintPrintFailedItems;
	}
	public String getSelectedPrinterMacAddress() {
		return selectedPrinterMacAddress;
	}
	public void setSelectedPrinterMacAddress(String selectedPrinterMacAddress) {
		this.selectedPrinterMacAddress = selectedPrinterMacAddress;
	}
	/**
	 * Like every other accessor in this class, this only returns or replaces the stored flag and
	 * has no side effects.
	 */
	public boolean isAutoPrintRequest() {
		return autoPrintRequest;
	}
	public void setAutoPrintRequest(boolean autoPrintRequest) {
		this.autoPrintRequest = autoPrintRequest;
	}
	
	
}
