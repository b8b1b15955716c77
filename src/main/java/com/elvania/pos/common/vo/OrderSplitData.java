/*
 * Describes how one order is to be split: the order id, the number of splits, per-detail split
 * entries, the tip total, and flags for partial payment, equal tip sharing and equal splitting. It
 * has only fields and accessors, so the class itself enforces no link between these values.
 */
package com.elvania.pos.common.vo;

import java.util.ArrayList;

public class OrderSplitData {

	private int orderId;
	private int noOfSplit;
	private ArrayList<OrderDetailSplitData> listOrderDetailSplit;
	/**
	 * Because the field is named with an is prefix, its accessors are isPartialPaymentDone() and
	 * setPartialPaymentDone().
	 */
	private boolean isPartialPaymentDone;
	private float totalTipApplied;
	/**
	 * Starts true while the other two flags start false; only setSplitTipEqually changes it.
	 */
	private boolean splitTipEqually = true;
	private boolean equallySplit; //Split order by allow user to enter no of split. User does not select orderdetail and qty to split
	
	public int getOrderId() {
		return orderId;
	}
	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}
	public int getNoOfSplit() {
		return noOfSplit;
	}
	public void setNoOfSplit(int noOfSplit) {
		this.noOfSplit = noOfSplit;
	}
	/**
	 * Returns the held list itself, which is null until setListOrderDetailSplit is called.
	 */
	public ArrayList<OrderDetailSplitData> getListOrderDetailSplit() {
		return listOrderDetailSplit;
	}
	public void setListOrderDetailSplit(
			ArrayList<OrderDetailSplitData> listOrderDetailSplit) {
		this.listOrderDetailSplit = listOrderDetailSplit;
	}
	public boolean isPartialPaymentDone() {
		return isPartialPaymentDone;
	}
	public void setPartialPaymentDone(boolean isPartialPaymentDone) {
		this.isPartialPaymentDone = isPartialPaymentDone;
	}
	public float getTotalTipApplied() {
		return totalTipApplied;
	}
	public void setTotalTipApplied(float totalTipApplied) {
		this.totalTipApplied = totalTipApplied;
	}
	public boolean isSplitTipEqually() {
		return splitTipEqually;
	}
	public void setSplitTipEqually(boolean splitTipEqually) {
		this.splitTipEqually = splitTipEqually;
	}
	public boolean isEquallySplit() {
		return equallySplit;
	}
	public void setEquallySplit(boolean equallySplit) {
		this.equallySplit = equallySplit;
	}
}
