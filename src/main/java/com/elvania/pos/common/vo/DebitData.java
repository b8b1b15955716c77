/*
 * Holds one debit as plain fields: its id, the id of the credit it is linked to, the order and
 * restaurant ids, comments, notes, an amount and a created time, with a getter and setter for
 * each.
 */
package com.elvania.pos.common.vo;

/**
 * A debit against a customer credit.
 */
public class DebitData {

	private int debitId;
	/**
	 * Links to a credit by id only; nothing here checks that such a credit exists or that amount
	 * fits within it.
	 */
	private int linkedCreditId;
	private int orderId;
	private int restaurantId;
	private String debitComments;
	private String debitNotes;
	/**
	 * amount is a float, so sums of many debits may pick up rounding error.
	 */
	private float amount;
	private long createdTime;

	public int getDebitId() {
		return debitId;
	}
	public void setDebitId(int debitId) {
		this.debitId = debitId;
	}
	public int getLinkedCreditId() {
		return linkedCreditId;
	}
	public void setLinkedCreditId(int linkedCreditId) {
		this.linkedCreditId = linkedCreditId;
	}
	public int getOrderId() {
		return orderId;
	}
	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}
	public int getRestaurantId() {
		return restaurantId;
	}
	public void setRestaurantId(int restaurantId) {
		this.restaurantId = restaurantId;
	}
	public String getDebitComments() {
		return debitComments;
	}
	public void setDebitComments(String debitComments) {
		this.debitComments = debitComments;
	}
	public String getDebitNotes() {
		return debitNotes;
	}
	public void setDebitNotes(String debitNotes) {
		this.debitNotes = debitNotes;
	}
	public float getAmount() {
		return amount;
	}
	public void setAmount(float amount) {
		this.amount = amount;
	}
	public long getCreatedTime() {
		return createdTime;
	}
	public void setCreatedTime(long createdTime) {
		this.createdTime = createdTime;
	}
}
