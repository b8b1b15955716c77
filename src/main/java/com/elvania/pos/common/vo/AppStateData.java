/*
 * Holds app-wide session and device state in plain fields. This covers the access token, the
 * selected restaurant and deployment ids, server URL and context, sync and connectivity
 * timestamps, device location and address parts, and the last display order ids for normal and
 * catering orders with their reset time. The class implements IAppStates, which exposes the order
 * in progress and the server context. Only getRestAddress combines fields; every other member
 * reads or writes a single field. Some fields start with non-null or zero defaults so reads before
 * any setter return a usable value, while the rest start as null or 0.
 */
package com.elvania.pos.common.vo;

public class AppStateData implements IAppStates {

	private int appOrderNo;
	/**
	 * Starts as an empty string, not null, so callers that read it before a token is set get a
	 * non-null value.
	 */
	private String accessToken = "";
	private String businessTag;
	private int deploymentId;
	private int organizationId;
	private int facilityId;
	private int selectedRestoId;
	private String selectedRestoName;
	private String serverUrl;
	/**
	 * Like the other time fields, this stays 0 until a setter records a value.
	 */
	private long lastSyncTime = 0;
	private String currentWaiterName = "";
	/**
	 * This text is the default until setKitchenPrintRequest replaces it.
	 */
	private String kitchenPrintRequest = "Manual Print";
	private long lastInternetOffTime = 0;
	private long lastPollingSerRunningTime = 0;
	private double deviceLng = 0;
	private double deviceLat =0;
	private String city;
	private String area;
	private String zipCode;
	private String state;
	/**
	 * These two counters are kept apart for normal and catering orders. Both, along with
	 * dispOrdIdResetTime, change only through their setters.
	 */
	private int lastNormalDisplayOrderId;
	private int lastCateringDisplayOrderId;
	private long dispOrdIdResetTime;
	private String syncFlag4PosServerIp;
	private String myCurrentIpAddress;
	/**
	 * The empty default keeps getServerContext, which IAppStates requires, from returning null
	 * before it is set.
	 */
	private String serverContext = "";
	String notifAppGroup;

	public String getKitchenPrintRequest() {
		return kitchenPrintRequest;
	}
	public void setKitchenPrintRequest(String kitchenPrintRequest) {
		this.kitchenPrintRequest = kitchenPrintRequest;
	}
	public String getAccessToken() {
		return accessToken;
	}
	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	/**
	 * The method name, spelling included, has to match IAppStates. The value comes from the
	 * appOrderNo field.
	 */
	@Override
	public int getCurrentAppOrderIdInProgess() {
		return this.appOrderNo;
	}
	@Override
	public void setCurrentAppOrderIdInProgess(int appOrderNo) {
		this.appOrderNo = appOrderNo;
	}

	public String getBusinessTag() {
		return businessTag;
	}
	public void setBusinessTag(String businessTag) {
		this.businessTag = businessTag;
	}

	public int getDeploymentId() {
		return deploymentId;
	}
	public void setDeploymentId(int deploymentId) {
		this.deploymentId = deploymentId;
	}

	public int getOrganizationId() {
		return organizationId;
	}
	public void setOrganizationId(int organizationId) {
		this.organizationId = organizationId;
	}

	public int getFacilityId() {
		return facilityId;
	}
	public void setFacilityId(int facilityId) {
		this.facilityId = facilityId;
	}

	public int getSelectedRestoId() {
		return selectedRestoId;
	}
	public void setSelectedRestoId(int selectedRestoId) {
		this.selectedRestoId = selectedRestoId;
	}

	public String getSelectedRestoName() {
		return selectedRestoName;
	}
	public void setSelectedRestoName(String selectedRestoName) {
		this.selectedRestoName = selectedRestoName;
	}

	public String getServerUrl() {
		return serverUrl;
	}
	public void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}

	public long getLastSyncTime() {
		return lastSyncTime;
	}
	public void setLastSyncTime(long lastSyncTime) {
		this.lastSyncTime = lastSyncTime;
	}

	public void setCurrentWaiterName(String waiterName) {
		this.currentWaiterName = waiterName;

	}

	public String getCurrentWaiterName() {
		return this.currentWaiterName;
	}

	public long getLastInternetOffTime() {
		return this.lastInternetOffTime;
	}

	public void setLastInternetOffTime(long lastInternetOffTime) {
		this.lastInternetOffTime = lastInternetOffTime;
	}

	public long getLastPollingSerRunningTime() {
		return lastPollingSerRunningTime;
	}

	public void setLastPollingSerRunningTime(long lastPollingSerRunningTime) {
		this.lastPollingSerRunningTime = lastPollingSerRunningTime;
	}

	public double getDeviceLat() {
		return deviceLat;
	}

	public void setDeviceLat(double deviceLat) {
		this.deviceLat = deviceLat;
	}

	public double getDeviceLng() {
		return deviceLng;
	}

	public void setDeviceLng(double deviceLng) {
		this.deviceLng = deviceLng;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	/**
	 * Joins area, city and zip code with commas and no spaces, and leaves out state. A null part
	 * becomes the text "null": area "Main St", city null and zip "12345" give "Main
	 * St,null,12345".
	 */
	public String getRestAddress() {
		return this.area+","+this.city+","+this.zipCode;
	}

	public int getLastNormalDisplayOrderId() {
		return lastNormalDisplayOrderId;
	}
	public void setLastNormalDisplayOrderId(int lastNormalDisplayOrderId) {
		this.lastNormalDisplayOrderId = lastNormalDisplayOrderId;
	}
	public long getDispOrdIdResetTime() {
		return dispOrdIdResetTime;
	}
	public void setDispOrdIdResetTime(long dispOrdIdResetTime) {
		this.dispOrdIdResetTime = dispOrdIdResetTime;
	}
	public int getLastCateringDisplayOrderId() {
		return lastCateringDisplayOrderId;
	}
	public void setLastCateringDisplayOrderId(int lastCateringDisplayOrderId) {
		this.lastCateringDisplayOrderId = lastCateringDisplayOrderId;
	}
	public String getSyncFlag4PosServerIp() {
		return syncFlag4PosServerIp;
	}
	public void setSyncFlag4PosServerIp(String syncFlag4PosServerIp) {
		this.syncFlag4PosServerIp = syncFlag4PosServerIp;
	}

	public String getMyCurrentIpAddress() {
		return myCurrentIpAddress;
	}

	public void setMyCurrentIpAddress(String myCurrentIpAddress) {
		this.myCurrentIpAddress = myCurrentIpAddress;
	}

	@Override
	public String getServerContext() {
		return serverContext;
	}

	public void setServerContext(String serverContext) {
		this.serverContext = serverContext;
	}

	public String getNotifAppGroup() {
		return notifAppGroup;
	}

	public void setNotifAppGroup(String notifAppGroup) {
		this.notifAppGroup = notifAppGroup;
	}
}
