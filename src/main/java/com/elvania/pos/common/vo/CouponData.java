/*
 * Carries one coupon as plain fields with a getter and setter each: code and description, discount
 * values and their type, usage limits and counts, the restaurant id, and start and end times. No
 * method checks or relates the fields, so any rule between them, such as how many uses remain
 * against the total allowed, is kept by the code that fills the object.
 */
package com.elvania.pos.common.vo;

/**
 * Coupon record as sent by the server and kept by CouponDBHandler.
 */
public class CouponData {

	private String couponCode;
	private String couponDesc;
	private String discountAmtNumType;
	private String nonMonetoryCoupon;
	private String usageType;
	/**
	 * The int, float and long fields are primitives, so a field never set reads as 0 or 0.0 rather
	 * than null, and code cannot tell an absent value from a real zero.
	 */
	private int couponId;
	/**
	 * remainningUsage and totalAllowedNoOfUsage are set independently; nothing here lowers one
	 * when the other changes.
	 */
	private int remainningUsage;
	private int allowedNoOfUsagePerson;
	private int restoId;
	private int totalAllowedNoOfUsage;
	private float discountAmtNum;
	private float discountTotalAmt;
	private float maxAllowedDisc;
	/**
	 * endDate and startDate are plain long values with no unit or ordering enforced here;
	 * comparing them is left to callers.
	 */
	private long endDate;
	private long startDate;

	public String getCouponCode() {
		return couponCode;
	}
	public void setCouponCode(String couponCode) {
		this.couponCode = couponCode;
	}
	public String getCouponDesc() {
		return couponDesc;
	}
	public void setCouponDesc(String couponDesc) {
		this.couponDesc = couponDesc;
	}
	public String getDiscountAmtNumType() {
		return discountAmtNumType;
	}
	public void setDiscountAmtNumType(String discountAmtNumType) {
		this.discountAmtNumType = discountAmtNumType;
	}
	public String getNonMonetoryCoupon() {
		return nonMonetoryCoupon;
	}
	public void setNonMonetoryCoupon(String nonMonetoryCoupon) {
		this.nonMonetoryCoupon = nonMonetoryCoupon;
	}
	public String getUsageType() {
		return usageType;
	}
	public void setUsageType(String usageType) {
		this.usageType = usageType;
	}
	public int getCouponId() {
		return couponId;
	}
	public void setCouponId(int couponId) {
		this.couponId = couponId;
	}
	public int getRemainningUsage() {
		return remainningUsage;
	}
	public void setRemainningUsage(int remainningUsage) {
		this.remainningUsage = remainningUsage;
	}
	public int getAllowedNoOfUsagePerson() {
		return allowedNoOfUsagePerson;
	}
	public void setAllowedNoOfUsagePerson(int allowedNoOfUsagePerson) {
		this.allowedNoOfUsagePerson = allowedNoOfUsagePerson;
	}
	public int getRestoId() {
		return restoId;
	}
	public void setRestoId(int restoId) {
		this.restoId = restoId;
	}
	public int getTotalAllowedNoOfUsage() {
		return totalAllowedNoOfUsage;
	}
	public void setTotalAllowedNoOfUsage(int totalAllowedNoOfUsage) {
		this.totalAllowedNoOfUsage = totalAllowedNoOfUsage;
	}
	public float getDiscountAmtNum() {
		return discountAmtNum;
	}
	public void setDiscountAmtNum(float discountAmtNum) {
		this.discountAmtNum = discountAmtNum;
	}
	public float getDiscountTotalAmt() {
		return discountTotalAmt;
	}
	public void setDiscountTotalAmt(float discountTotalAmt) {
		this.discountTotalAmt = discountTotalAmt;
	}
	public float getMaxAllowedDisc() {
		return maxAllowedDisc;
	}
	public void setMaxAllowedDisc(float maxAllowedDisc) {
		this.maxAllowedDisc = maxAllowedDisc;
	}
	public long getEndDate() {
		return endDate;
	}
	public void setEndDate(long endDate) {
		this.endDate = endDate;
	}
	public long getStartDate() {
		return startDate;
	}
	public void setStartDate(long startDate) {
		this.startDate = startDate;
	}
}
