/*
 * Records one loyalty point entry of a customer with its ids, point count, creation date and
 * free-text type, message and status; all members are plain getters and setters.
 */
package com.elvania.pos.common.vo;

import java.util.Date;

/**
 * A loyalty point entry of a customer: the points, when and why (type, message, status) and, for
 * point records, the record, customer and order ids.
 */
public class LoyaltyPointCustomerData {

	private int loyaltyPointCustId;
	private int customerId;
	private int orderId;
	private int loyaltyPoints;
	/**
	 * createdDate is a mutable Date stored and returned by reference, so changing the Date a
	 * caller passed in or received also changes this entry.
	 */
	private Date createdDate;
	/**
	 * type, message and status are Strings with no checked set of values.
	 */
	private String type;
	private String message;
	private String status;

	public int getLoyaltyPointCustId() {
		return loyaltyPointCustId;
	}
	public void setLoyaltyPointCustId(int loyaltyPointCustId) {
		this.loyaltyPointCustId = loyaltyPointCustId;
	}
	public int getCustomerId() {
		return customerId;
	}
	public void setCustomerId(int customerId) {
		this.customerId = customerId;
	}
	public int getOrderId() {
		return orderId;
	}
	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}
	public int getLoyaltyPoints() {
		return loyaltyPoints;
	}
	public void setLoyaltyPoints(int loyaltyPoints) {
		this.loyaltyPoints = loyaltyPoints;
	}
	public Date getCreatedDate() {
		return createdDate;
	}
	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
}
