/*
 * Keeps the restaurant's loyalty setup values and turns some of them into a sentence for the
 * customer. Fields are plain getters and setters; getLPFormulaDescription reads only noOfPoint,
 * amountForPoint, minRedeemPoint and maxRedeemAmount, so the per-day and per-order limits and the
 * expiry period never appear in that text.
 */
package com.elvania.pos.common.vo;

import com.elvania.common.util.AppUtil;

/**
 * Loyalty point setup of the restaurant: points earned per amount spent and the redemption limits.
 */
public class LoyaltiPointSetupData {

	/**
	 * The per-day and per-order redemption limits are held here without checks; this class does
	 * not apply them.
	 */
	private int maxRedeemPtPerDay;
	private int maxRedeemPtPerOrder;
	private int minRedeemPoint;
	private int noOfPoint;
	private int expirePeriodForPts;
	private int loyaltyPointId;
	private int restaurantId;
	private float amountForPoint;
	private float maxRedeemAmount;

	public int getMaxRedeemPtPerDay() {
		return maxRedeemPtPerDay;
	}
	public void setMaxRedeemPtPerDay(int maxRedeemPtPerDay) {
		this.maxRedeemPtPerDay = maxRedeemPtPerDay;
	}
	public int getMaxRedeemPtPerOrder() {
		return maxRedeemPtPerOrder;
	}
	public void setMaxRedeemPtPerOrder(int maxRedeemPtPerOrder) {
		this.maxRedeemPtPerOrder = maxRedeemPtPerOrder;
	}
	public int getMinRedeemPoint() {
		return minRedeemPoint;
	}
	public void setMinRedeemPoint(int minRedeemPoint) {
		this.minRedeemPoint = minRedeemPoint;
	}
	public int getNoOfPoint() {
		return noOfPoint;
	}
	public void setNoOfPoint(int noOfPoint) {
		this.noOfPoint = noOfPoint;
	}
	public int getExpirePeriodForPts() {
		return expirePeriodForPts;
	}
	public void setExpirePeriodForPts(int expirePeriodForPts) {
		this.expirePeriodForPts = expirePeriodForPts;
	}
	public int getLoyaltyPointId() {
		return loyaltyPointId;
	}
	public void setLoyaltyPointId(int loyaltyPointId) {
		this.loyaltyPointId = loyaltyPointId;
	}
	public int getRestaurantId() {
		return restaurantId;
	}
	public void setRestaurantId(int restaurantId) {
		this.restaurantId = restaurantId;
	}
	public float getAmountForPoint() {
		return amountForPoint;
	}
	public void setAmountForPoint(float amountForPoint) {
		this.amountForPoint = amountForPoint;
	}
	public float getMaxRedeemAmount() {
		return maxRedeemAmount;
	}
	public void setMaxRedeemAmount(float maxRedeemAmount) {
		this.maxRedeemAmount = maxRedeemAmount;
	}

	/**
	 * Describes the setup for the customer, e.g. "Earn 1 LoyaltyPoints for every $10 spent. Redeem 100
	 * LoyaltyPoints for $5 discount."
	 */
	public String getLPFormulaDescription(String currencyType) {
		// A null currency becomes an empty prefix, so the amount follows "every " and "for "
		// directly instead of the word null.
		String currency = currencyType == null ? "" : currencyType;
		// Both amounts pass through AppUtil.formatNumber, while the point counts are ints
		// concatenated as they are, so noOfPoint 2 and minRedeemPoint 50 give "Earn 2
		// LoyaltyPoints" and "Redeem 50 LoyaltyPoints".
		return "Earn " + noOfPoint + " LoyaltyPoints for every " + currency + AppUtil.formatNumber(amountForPoint)
				+ " spent. Redeem " + minRedeemPoint + " LoyaltyPoints for " + currency + AppUtil.formatNumber(maxRedeemAmount) + " discount.";
	}
}
