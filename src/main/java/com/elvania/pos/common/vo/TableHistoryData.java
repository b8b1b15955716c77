/*
 * Holds one move of an order between tables as plain int and long fields with getters and setters;
 * nothing checks that tableFrom and tableTo differ.
 */
package com.elvania.pos.common.vo;

/**
 * One table move of an order (tableFrom to tableTo), kept in TABLE_HISTORY_MASTER.
 */
public class TableHistoryData {

	/**
	 * displayOrderId and orderId are kept apart as two ints, both 0 until set.
	 */
	private int displayOrderId;
	private int orderId;
	private int tableFrom;
	private int tableTo;
	private long orderTime;

	public int getDisplayOrderId() {
		return displayOrderId;
	}
	public void setDisplayOrderId(int displayOrderId) {
		this.displayOrderId = displayOrderId;
	}
	public int getOrderId() {
		return orderId;
	}
	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}
	public int getTableFrom() {
		return tableFrom;
	}
	public void setTableFrom(int tableFrom) {
		this.tableFrom = tableFrom;
	}
	public int getTableTo() {
		return tableTo;
	}
	public void setTableTo(int tableTo) {
		this.tableTo = tableTo;
	}
	public long getOrderTime() {
		return orderTime;
	}
	public void setOrderTime(long orderTime) {
		this.orderTime = orderTime;
	}
}
