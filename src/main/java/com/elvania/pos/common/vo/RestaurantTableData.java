/*
 * Holds one restaurant table record as plain mutable fields with matching getters and setters, and
 * has no logic of its own. Each getter returns exactly what was last set, and unset fields keep
 * Java defaults: 0, false or null.
 */
package com.elvania.pos.common.vo;

public class RestaurantTableData {
	
	private int appTableId;
	/**
	 * Kept apart from appTableId: neither setter touches the other id, so the caller must fill
	 * both.
	 */
	private int restaurantTableId;
	private int restaurantId;
	private String tableNo;
	private int capacity;
	private int additionalCapacity;
	private int bookingSequence;
	/**
	 * Stored as a raw long and never converted here; createdTime is handled the same way.
	 */
	private long lastModifiedTime;
	
	private String areaName;
	/**
	 * The getter is isAreaNameHeader() and the setter is setAreaNameHeader(), so bean-style tools
	 * see the property as areaNameHeader and not as isAreaNameHeader.
	 */
	private boolean isAreaNameHeader;
	private int restAreaId;
	private String tableDesc;
	private long createdTime;
	/**
	 * Defaults to false; setting it only records the flag, and nothing in this class removes
	 * anything.
	 */
	private boolean deleteTable;
	public int getAppTableId() {
		return appTableId;
	}
	public void setAppTableId(int appTableId) {
		this.appTableId = appTableId;
	}
	public int getRestaurantTableId() {
		return restaurantTableId;
	}
	public void setRestaurantTableId(int restaurantTableId) {
		this.restaurantTableId = restaurantTableId;
	}
	public int getRestaurantId() {
		return restaurantId;
	}
	public void setRestaurantId(int restaurantId) {
		this.restaurantId = restaurantId;
	}
	public String getTableNo() {
		return tableNo;
	}
	public void setTableNo(String tableNo) {
		this.tableNo = tableNo;
	}
	public int getCapacity() {
		return capacity;
	}
	public void setCapacity(int capacity) {
		this.capacity = capacity;
	}
	public int getAdditionalCapacity() {
		return additionalCapacity;
	}
	public void setAdditionalCapacity(int additionalCapacity) {
		this.additionalCapacity = additionalCapacity;
	}
	public int getBookingSequence() {
		return bookingSequence;
	}
	public void setBookingSequence(int bookingSequence) {
		this.bookingSequence = bookingSequence;
	}
	public long getLastModifiedTime() {
		return lastModifiedTime;
	}
	public void setLastModifiedTime(long lastModifiedTime) {
		this.lastModifiedTime = lastModifiedTime;
	}
	public String getAreaName() {
		return areaName;
	}
	/**
	 * The parameter name table1 aside, this writes areaName.
	 */
	public void setAreaName(String table1) {
		this.areaName = table1;
	}
	public boolean isAreaNameHeader() {
		return isAreaNameHeader;
	}
	public void setAreaNameHeader(boolean isTable1) {
		this.isAreaNameHeader = isTable1;
	}
	public int getRestAreaId() {
		return restAreaId;
	}
	public void setRestAreaId(int areaId) {
		this.restAreaId = areaId;
	}
	public String getTableDesc() {
		return tableDesc;
	}
	public void setTableDesc(String tableDesc) {
		this.tableDesc = tableDesc;
	}
	public long getCreatedTime() {
		return createdTime;
	}
	public void setCreatedTime(long createdTime) {
		this.createdTime = createdTime;
	}
	public boolean isDeleteTable() {
		return deleteTable;
	}
	public void setDeleteTable(boolean deleteTable) {
		this.deleteTable = deleteTable;
	}

}
