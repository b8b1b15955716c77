/*
 * Bundles three integer ids, one named for an order and one for a part, with two printer IP
 * strings, on top of whatever CommonVo supplies. The ints start at 0 and the IP strings start
 * empty rather than null.
 */
package com.elvania.pos.common.vo;

public class PrinterQueueData extends CommonVo {

	int id;
	int appOrderId;
	int partId;

	String printerIp="";
	String kitchenPrinterIp="";
	
	public String getKitchenPrinterIp() {
		return kitchenPrinterIp;
	}
	public void setKitchenPrinterIp(String kitchenPrinterIp) {
		this.kitchenPrinterIp = kitchenPrinterIp;
	}
	public String getPrinterIp() {
		return printerIp;
	}
	public void setPrinterIp(String printerIp) {
		this.printerIp = printerIp;
	}
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getAppOrderId() {
		return appOrderId;
	}
	public void setAppOrderId(int appOrderId) {
		this.appOrderId = appOrderId;
	}
	public int getPartId() {
		return partId;
	}
	public void setPartId(int partId) {
		this.partId = partId;
	}

	
}
