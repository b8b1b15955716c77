/*
 * Holds one credit record for a customer at a restaurant. It stores the total amount, the amount
 * already debited, a credit type, the id of the object the credit came from, and start and end
 * dates. Client-side fields track selection and an amount used. getAvailableCredit works out the
 * remaining balance from amount and debitAmount only. usedCredit is stored separately and plays no
 * part in that result.
 */
package com.elvania.pos.common.vo;

import java.util.Date;

public class CreditData{

	private int creditId;
	private int restaurantId;
	private int customerId;
	private float amount;
	private String creditComments;
	/**
	 * This id depends on creditType, for example a refund order id or a return exchange id. Read
	 * it together with the type.
	 */
	private int creditObjectId; //like refund order id , return exchange id. This is the id which maps to where this credit created
	private String creditType; // Gift Card, Store Credit, Return Item, 
	private Date startTime;
	private Date endTime;
	private long createdTime;
	private float debitAmount;
	private float usedCredit;
	private boolean isSelected;
	private String creditNotes;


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
	public String getCreditComments() {
		return creditComments;
	}
	public void setCreditComments(String creditComments) {
		this.creditComments = creditComments;
	}
	public int getCreditId() {
		return creditId;
	}
	public void setCreditId(int creditId) {
		this.creditId = creditId;
	}
	public int getCreditObjectId() {
		return creditObjectId;
	}
	public void setCreditObjectId(int creditObjectId) {
		this.creditObjectId = creditObjectId;
	}

	public String getCreditType() {
		return creditType;
	}
	public void setCreditType(String creditType) {
		this.creditType = creditType;
	}
	public int getCustomerId() {
		return customerId;
	}
	public void setCustomerId(int customerId) {
		this.customerId = customerId;
	}

	public Date getEndTime() {
		return endTime;
	}
	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}
	public int getRestaurantId() {
		return restaurantId;
	}
	public void setRestaurantId(int restaurantId) {
		this.restaurantId = restaurantId;
	}
	public Date getStartTime() {
		return startTime;
	}
	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}
    public float getDebitAmount() {
	    return debitAmount;
    }
	public void setDebitAmount(float debitAmount) {
		this.debitAmount = debitAmount;
	}

	/**
	 * Returns amount minus debitAmount in float arithmetic: 50.0 with 20.0 debited gives 30.0. The
	 * result goes negative if debits exceed the amount, and usedCredit is not subtracted.
	 */
	public float getAvailableCredit(){
		return amount - debitAmount;
	}

	public float getUsedCredit() {
		return usedCredit;
	}

	/**
	 * Stored as given, with no check against getAvailableCredit or debitAmount.
	 */
	public void setUsedCredit(float usedCredit) {
		this.usedCredit = usedCredit;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public String getCreditNotes() {
		return creditNotes;
	}

	public void setCreditNotes(String creditNotes) {
		this.creditNotes = creditNotes;
	}
}
