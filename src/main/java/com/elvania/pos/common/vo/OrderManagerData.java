/*
 * Plain holder for one order manager record: int ids for the manager and the restaurant, name,
 * email and phone strings, and a last-modified time as a long.
 */
package com.elvania.pos.common.vo;

public class OrderManagerData {

	private int orderManagerId;
	private int restaurantId;
	/**
	 * The three string fields start as empty strings rather than null, so readers see "" until a
	 * setter runs, though a setter can still store null.
	 */
	private String omName = "";
	private String omEmailId = "";
	/**
	 * Defaults to 0 and keeps whatever long the caller passes; the class fixes no unit for it.
	 */
	private long lastModifiedTime;
	private String omPhoneNumber = "";
	
	public int getOrderManagerId() {
		return orderManagerId;
	}
	public void setOrderManagerId(int orderManagerId) {
		this.orderManagerId = orderManagerId;
	}
	public int getRestaurantId() {
		return restaurantId;
	}
	public void setRestaurantId(int restaurantId) {
		this.restaurantId = restaurantId;
	}
	public String getOmName() {
		return omName;
	}
	public void setOmName(String omName) {
		this.omName = omName;
	}
	public String getOmEmailId() {
		return omEmailId;
	}
	public void setOmEmailId(String omEmailId) {
		this.omEmailId = omEmailId;
	}
	public long getLastModifiedTime() {
		return lastModifiedTime;
	}
	public void setLastModifiedTime(long lastModifiedTime) {
		this.lastModifiedTime = lastModifiedTime;
	}
	public String getOmPhoneNumber() {
		return omPhoneNumber;
	}
	public void setOmPhoneNumber(String omPhoneNumber) {
		this.omPhoneNumber = omPhoneNumber;
	}
}
