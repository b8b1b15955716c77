/*
 * Holds the figures printed for one split of an order: a label, then tax, discount, tip, loyalty
 * point discount, delivery charges, gratuity and total bill as floats. It also holds the order's
 * detail lines twice over, as a flat list and grouped in a map keyed by string. Every value is
 * stored as given, and nothing here derives one amount from another.
 */
package com.elvania.pos.common.vo;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderSplitPrintData {

	private int orderId;
	private String splitLabel;
	private float taxAmt;
	private float discountAmt;
	private float tipAmt;
	private float loyaltyPointDiscount;;
	/**
	 * Stored as given; the class does not compute it from tax, discount, tip or the other amounts.
	 */
	private float totalBillAmt;
	private float deliveryCharges;
	private float gratuityAmt;
	
	
	/**
	 * Both collections start empty rather than null, so a reader can iterate over them or add to
	 * them at once; the setters can still replace them with null.
	 */
	private ArrayList<OrderDetailData> listOrderDetail = new ArrayList<OrderDetailData>();
	private HashMap<String, ArrayList<OrderDetailData>> mapOrderDetail = new HashMap<String, ArrayList<OrderDetailData>>();
	
	public int getOrderId() {
		return orderId;
	}
	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}
	public String getSplitLabel() {
		return splitLabel;
	}
	public void setSplitLabel(String splitLabel) {
		this.splitLabel = splitLabel;
	}
	public float getTaxAmt() {
		return taxAmt;
	}
	public void setTaxAmt(float taxAmt) {
		this.taxAmt = taxAmt;
	}
	public float getDiscountAmt() {
		return discountAmt;
	}
	public void setDiscountAmt(float discountAmt) {
		this.discountAmt = discountAmt;
	}
	public float getTipAmt() {
		return tipAmt;
	}
	public void setTipAmt(float tipAmt) {
		this.tipAmt = tipAmt;
	}
	public float getTotalBillAmt() {
		return totalBillAmt;
	}
	public void setTotalBillAmt(float totalBillAmt) {
		this.totalBillAmt = totalBillAmt;
	}
	/**
	 * Returns the held list itself, so adding to the result changes this object's contents.
	 */
	public ArrayList<OrderDetailData> getListOrderDetail() {
		return listOrderDetail;
	}
	public void setListOrderDetail(ArrayList<OrderDetailData> listOrderDetail) {
		this.listOrderDetail = listOrderDetail;
	}
	public HashMap<String, ArrayList<OrderDetailData>> getMapOrderDetail() {
		return mapOrderDetail;
	}
	public void setMapOrderDetail(
			HashMap<String, ArrayList<OrderDetailData>> mapOrderDetail) {
		this.mapOrderDetail = mapOrderDetail;
	}
	public float getLoyaltyPointDiscount() {
		return loyaltyPointDiscount;
	}
	public void setLoyaltyPointDiscount(float loyaltyPointDiscount) {
		this.loyaltyPointDiscount = loyaltyPointDiscount;
	}
	public float getDeliveryCharges() {
		return deliveryCharges;
	}
	public void setDeliveryCharges(float deliveryCharges) {
		this.deliveryCharges = deliveryCharges;
	}
	public float getGratuityAmt() {
		return gratuityAmt;
	}
	public void setGratuityAmt(float gratuityAmt) {
		this.gratuityAmt = gratuityAmt;
	}
}
