/*
 * Carries one station assignment row as plain int ids and a creation time, through getters and
 * setters only. Nothing here validates the ids or checks that they agree with each other, and
 * fields never set read as 0.
 */
package com.elvania.pos.common.vo;

/**
 * Assignment of a menu item or menu category to a kitchen station (MENU_STATION_MASTER).
 */
public class MenuStationData {

	/**
	 * Both menuCategoryId and menuId are held; no code here enforces which one, or whether both,
	 * is filled.
	 */
	private int menuCategoryId;
	private int menuId;
	private int menuStationId;
	private int restaurantId;
	private int stationId;
	private int appMenuStationId;
	private long createdTime;

	public int getMenuCategoryId() {
		return menuCategoryId;
	}
	public void setMenuCategoryId(int menuCategoryId) {
		this.menuCategoryId = menuCategoryId;
	}
	public int getMenuId() {
		return menuId;
	}
	public void setMenuId(int menuId) {
		this.menuId = menuId;
	}
	public int getMenuStationId() {
		return menuStationId;
	}
	public void setMenuStationId(int menuStationId) {
		this.menuStationId = menuStationId;
	}
	public int getRestaurantId() {
		return restaurantId;
	}
	public void setRestaurantId(int restaurantId) {
		this.restaurantId = restaurantId;
	}
	public int getStationId() {
		return stationId;
	}
	public void setStationId(int stationId) {
		this.stationId = stationId;
	}
	public int getAppMenuStationId() {
		return appMenuStationId;
	}
	public void setAppMenuStationId(int appMenuStationId) {
		this.appMenuStationId = appMenuStationId;
	}
	public long getCreatedTime() {
		return createdTime;
	}
	public void setCreatedTime(long createdTime) {
		this.createdTime = createdTime;
	}
}
