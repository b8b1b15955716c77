/*
 * Holds one instruction row: the object it applies to (objectId with objectType), the app id, a
 * delivery type and note, an actual and a temporary order preparation time, a number of days for
 * execution, and created and end times. The class only stores and returns these values; nothing
 * here compares endTime with the clock or chooses between the two preparation times.
 */
package com.elvania.pos.common.vo;

/**
 * Generic instruction row of GENERIC_INSTRUCTIONS_MASTER, e.g. a temporary order preparation
 * time for a delivery type that ends at endTime.
 */
public class GenericIntructionData {

	/**
	 * Both preparation times are plain ints with no unit fixed by this class, so every caller must
	 * use the same one.
	 */
	private int actualOrderPrepTime;
	private int appId;
	private int noOfDays4Execution;
	private int objectId;
	private int tempOrderPrepTime;
	private String deliveryType;
	private String note;
	private String objectType;
	/**
	 * Both times are longs that read 0 when not set.
	 */
	private long createdTime;
	private long endTime;

	public int getActualOrderPrepTime() {
		return actualOrderPrepTime;
	}
	public void setActualOrderPrepTime(int actualOrderPrepTime) {
		this.actualOrderPrepTime = actualOrderPrepTime;
	}
	public int getAppId() {
		return appId;
	}
	public void setAppId(int appId) {
		this.appId = appId;
	}
	public int getNoOfDays4Execution() {
		return noOfDays4Execution;
	}
	public void setNoOfDays4Execution(int noOfDays4Execution) {
		this.noOfDays4Execution = noOfDays4Execution;
	}
	public int getObjectId() {
		return objectId;
	}
	public void setObjectId(int objectId) {
		this.objectId = objectId;
	}
	public int getTempOrderPrepTime() {
		return tempOrderPrepTime;
	}
	public void setTempOrderPrepTime(int tempOrderPrepTime) {
		this.tempOrderPrepTime = tempOrderPrepTime;
	}
	public String getDeliveryType() {
		return deliveryType;
	}
	public void setDeliveryType(String deliveryType) {
		this.deliveryType = deliveryType;
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public String getObjectType() {
		return objectType;
	}
	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}
	public long getCreatedTime() {
		return createdTime;
	}
	public void setCreatedTime(long createdTime) {
		this.createdTime = createdTime;
	}
	public long getEndTime() {
		return endTime;
	}
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
}
