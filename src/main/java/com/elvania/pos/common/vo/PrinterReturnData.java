package com.elvania.pos.common.vo;

import java.util.ArrayList;

/**
 * What a receipt builder returns: the bytes to print, the printed items and whether it worked.
 */
public class PrinterReturnData {

	private ArrayList<byte[]> byteData;
	private String items;
	private boolean result;

	public ArrayList<byte[]> getByteData() {
		return byteData;
	}
	public void setByteData(ArrayList<byte[]> byteData) {
		this.byteData = byteData;
	}
	public String getItems() {
		return items;
	}
	public void setItems(String items) {
		this.items = items;
	}
	public boolean isResult() {
		return result;
	}
	public void setResult(boolean result) {
		this.result = result;
	}
}
