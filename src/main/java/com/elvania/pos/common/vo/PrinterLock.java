/*
 * Holds a single string id that only its constructor assigns.
 */
package com.elvania.pos.common.vo;

public class PrinterLock {

	String id;
	public PrinterLock(String id){
		this.id=id;
	}
}
