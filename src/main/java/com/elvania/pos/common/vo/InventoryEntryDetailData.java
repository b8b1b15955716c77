/*
 * Plain mutable record for one line of an inventory entry: the summary and item it belongs to, a
 * restaurant id, a quantity and a delivery quantity, a creation Date and two object id/type pairs.
 * It has only getters and setters, with no parceling or validation.
 */
package com.elvania.pos.common.vo;

import java.util.Date;

public class InventoryEntryDetailData {
	
	private int summaryDetailId;
	private int inventorySummaryId;
	private int restaurantId;
	private int inventoryItemId;
	/**
	 * qty and deliveryQty are separate floats, so fractional quantities are kept and neither value
	 * is derived from the other here.
	 */
	private float qty;
	private float deliveryQty;
	private Date createdTime;
	/**
	 * Both type strings start empty rather than null, while the matching ids start at 0, so an
	 * unset pair reads as an empty string and 0.
	 */
	private String objectType = "";
	private String userObjectType = "";
	private int objectId;
	private int userObjectId;
	
	public InventoryEntryDetailData(){
	}

	public int getSummaryDetailId() {
		return summaryDetailId;
	}

	public void setSummaryDetailId(int summaryDetailId) {
		this.summaryDetailId = summaryDetailId;
	}

	public int getInventorySummaryId() {
		return inventorySummaryId;
	}

	public void setInventorySummaryId(int inventorySummaryId) {
		this.inventorySummaryId = inventorySummaryId;
	}

	public int getRestaurantId() {
		return restaurantId;
	}

	public void setRestaurantId(int restaurantId) {
		this.restaurantId = restaurantId;
	}

	public int getInventoryItemId() {
		return inventoryItemId;
	}

	public void setInventoryItemId(int inventoryItemId) {
		this.inventoryItemId = inventoryItemId;
	}

	public float getQty() {
		return qty;
	}

	public void setQty(float qty) {
		this.qty = qty;
	}

	public float getDeliveryQty() {
		return deliveryQty;
	}

	public void setDeliveryQty(float deliveryQty) {
		this.deliveryQty = deliveryQty;
	}

	public Date getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(Date createdTime) {
		this.createdTime = createdTime;
	}

	public int getObjectId() {
		return objectId;
	}

	public void setObjectId(int objectId) {
		this.objectId = objectId;
	}

	public String getObjectType() {
		return objectType;
	}

	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}
	
	public int getUserObjectId() {
		return userObjectId;
	}

	public void setUserObjectId(int userObjectId) {
		this.userObjectId = userObjectId;
	}

	public String getUserObjectType() {
		return userObjectType;
	}

	public void setUserObjectType(String userObjectType) {
		this.userObjectType = userObjectType;
	}
	
}
