/*
 * Holds one row for a split-bill listing: a menu item with its total price, the labels of the
 * split groups, the amount for each split, a row type, a quantity and a gift-card flag. There is
 * no logic here. Callers set and read each field, and both lists are stored and returned by
 * reference, so changes made through a getter show up in the row.
 */
package com.elvania.pos.common.vo;

import java.util.ArrayList;

public class OrderDetailSplitData {
	/**
	 * rowType and menuQty are public, so code may assign them directly or through their setters;
	 * both paths change the same field.
	 */
	public int rowType;
	private int menuId;
	private String menuName;
	private int appOrderDetailId;
	
	private ArrayList<String> splitLabels;
	
	private float priceTotal;
	/**
	 * Nothing here ties its size to splitCount or splitLabels, or checks that its amounts add up
	 * to priceTotal; callers must keep these consistent.
	 */
	private ArrayList<Float> splittedBill;
	private String groupByLabel;
	public int menuQty;
	
	private int splitCount;
	
	private boolean isGiftCardOrderDetail = false;
	
	public String getMenuName() {
		return menuName;
	}
	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}
	public float getPriceTotal() {
		return priceTotal;
	}
	public void setPriceTotal(float priceTotal) {
		this.priceTotal = priceTotal;
	}
	
	public ArrayList<Float> getSplittedBill() {
		return splittedBill;
	}
	public void setSplittedBill(ArrayList<Float> splittedBill) {
		this.splittedBill = splittedBill;
	}
	
	public int getAppOrderDetailId() {
		return appOrderDetailId;
	}
	public void setAppOrderDetailId(int appOrderDetailId) {
		this.appOrderDetailId = appOrderDetailId;
	}
	public int getRowType() {
		return rowType;
	}
	public void setRowType(int rowType) {
		this.rowType = rowType;
	}
	public ArrayList<String> getSplitLabels() {
		return splitLabels;
	}
	public void setSplitLabels(ArrayList<String> splitLabels) {
		this.splitLabels = splitLabels;
	}
	public int getMenuId() {
		return menuId;
	}
	public void setMenuId(int menuId) {
		this.menuId = menuId;
	}
	
	public String getGroupByLabel() {
		return groupByLabel;
	}
	public void setGroupByLabel(String groupByLabel) {
		this.groupByLabel = groupByLabel;
	}
	public int getMenuQty() {
		return menuQty;
	}
	public void setMenuQty(int menuQty) {
		this.menuQty = menuQty;
	}
	
	

	public int getSplitCount() {
		return splitCount;
	}
	public void setSplitCount(int splitCount) {
		this.splitCount = splitCount;
	}
	
	
	
	public boolean isGiftCardOrderDetail() {
		return isGiftCardOrderDetail;
	}
	public void setGiftCardOrderDetail(boolean isGiftCardOrderDetail) {
		this.isGiftCardOrderDetail = isGiftCardOrderDetail;
	}
	

	
}
