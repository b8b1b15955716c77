/*
 * Holds one delivery charge rule as plain fields, plus isZipCode, which tells which kind of rule
 * it is from whether zipCode is blank. Matching an address or order total against the rule is left
 * to callers.
 */
package com.elvania.pos.common.vo;

import com.elvania.common.util.AppUtil;

/**
 * A delivery charge rule: for a zip code, or up to a distance, with an order total range.
 */
public class DeliveryAddressConfigData {

	private float charges;
	/**
	 * minOrderTotal and maxOrderTotal are stored as given; nothing here checks that min is not
	 * above max or whether the bounds are inclusive.
	 */
	private float maxOrderTotal;
	private float minOrderTotal;
	private int delAddConfigId;
	private int appId;
	private int restaurantId;
	private String chargesType;
	/**
	 * distance is kept even on a zip code rule; isZipCode does not read it.
	 */
	private float distance;
	private String zipCode;
	private long lastModifiedTime;

	public float getCharges() {
		return charges;
	}
	public void setCharges(float charges) {
		this.charges = charges;
	}
	public float getMaxOrderTotal() {
		return maxOrderTotal;
	}
	public void setMaxOrderTotal(float maxOrderTotal) {
		this.maxOrderTotal = maxOrderTotal;
	}
	public float getMinOrderTotal() {
		return minOrderTotal;
	}
	public void setMinOrderTotal(float minOrderTotal) {
		this.minOrderTotal = minOrderTotal;
	}
	public int getDelAddConfigId() {
		return delAddConfigId;
	}
	public void setDelAddConfigId(int delAddConfigId) {
		this.delAddConfigId = delAddConfigId;
	}
	public int getAppId() {
		return appId;
	}
	public void setAppId(int appId) {
		this.appId = appId;
	}
	public int getRestaurantId() {
		return restaurantId;
	}
	public void setRestaurantId(int restaurantId) {
		this.restaurantId = restaurantId;
	}
	public String getChargesType() {
		return chargesType;
	}
	public void setChargesType(String chargesType) {
		this.chargesType = chargesType;
	}
	public float getDistance() {
		return distance;
	}
	public void setDistance(float distance) {
		this.distance = distance;
	}
	public String getZipCode() {
		return zipCode;
	}
	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}
	public long getLastModifiedTime() {
		return lastModifiedTime;
	}
	public void setLastModifiedTime(long lastModifiedTime) {
		this.lastModifiedTime = lastModifiedTime;
	}

	/**
	 * True when the rule is for a zip code, false when it is for a distance.
	 */
	public boolean isZipCode() {
		// Only zipCode decides this, so a rule with both a zip code and a nonzero distance counts
		// as a zip code rule.
		return !AppUtil.isBlank(zipCode);
	}
}
