/*
 * Holds one deployment record as plain fields that callers fill one setter at a time and read back
 * through getters, with no checks, defaults or derived values.
 */
package com.elvania.pos.common.vo;

/**
 * Deployment record of a restaurant as sent by the server at login (organization, facility,
 * restaurant, server URL and address). AppService copies it into the app state.
 */
public class RestaurantDeploymentData {

	/**
	 * The address parts area, city, state and zipCode are separate strings with no combined form
	 * here.
	 */
	private String area;
	private String businessTag;
	private String city;
	private String notifAppGroup;
	private String restName;
	/**
	 * Kept exactly as set, with no scheme, host or format check, so a caller reading it gets
	 * whatever string was stored.
	 */
	private String serverUrl;
	private String state;
	private String zipCode;
	/**
	 * The four ids are ints that stay 0 until set, so a 0 read here looks the same as an id never
	 * filled in.
	 */
	private int facilityId;
	private int organizationId;
	private int restaurantId;
	private int deploymentId;

	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getBusinessTag() {
		return businessTag;
	}
	public void setBusinessTag(String businessTag) {
		this.businessTag = businessTag;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getNotifAppGroup() {
		return notifAppGroup;
	}
	public void setNotifAppGroup(String notifAppGroup) {
		this.notifAppGroup = notifAppGroup;
	}
	public String getRestName() {
		return restName;
	}
	public void setRestName(String restName) {
		this.restName = restName;
	}
	public String getServerUrl() {
		return serverUrl;
	}
	public void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getZipCode() {
		return zipCode;
	}
	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}
	public int getFacilityId() {
		return facilityId;
	}
	public void setFacilityId(int facilityId) {
		this.facilityId = facilityId;
	}
	public int getOrganizationId() {
		return organizationId;
	}
	public void setOrganizationId(int organizationId) {
		this.organizationId = organizationId;
	}
	public int getRestaurantId() {
		return restaurantId;
	}
	public void setRestaurantId(int restaurantId) {
		this.restaurantId = restaurantId;
	}
	public int getDeploymentId() {
		return deploymentId;
	}
	public void setDeploymentId(int deploymentId) {
		this.deploymentId = deploymentId;
	}
}
