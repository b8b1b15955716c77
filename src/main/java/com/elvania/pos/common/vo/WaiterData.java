/*
 * Holds one waiter's record: ids, contact details, login fields, device and connection settings,
 * and a parent object reference. It exposes these only through plain getters and setters, with no
 * validation. Several string fields start as "" or "N" instead of null, so their getters return a
 * non-null value until a setter stores null.
 */
package com.elvania.pos.common.vo;

public class WaiterData {
	
	private int appWaiterId;
	private int waiterId;
	private int restaurantId;
	private String waiterName;
	private String emailId;
	private String waiterPhNumber;
	private long lastModifiedTime;
	private String loginId;
	private String loginPassword;
	/**
	 * These five start as empty strings rather than null, so string calls on them are safe before
	 * any setter runs.
	 */
	private String appRegistrationCode ="";
	private String activationStatus="";
	private String deviceUID="";
	/**
	 * Yes/no values are kept as strings, defaulting to "N", rather than as booleans; callers
	 * compare text, and any string is accepted.
	 */
	private String syncFlag="N";
	private String useAsCustFacingTablet="N";
	private String connectionType="";
	/**
	 * Defaults to 0 when unset, as do the other int ids.
	 */
	private int connectedCFWaiterId;
	private int parentObjId;
	private String parentObjType;
	/**
	 * Kept as a plain string; nothing here parses or validates it as an address.
	 */
	private String webSocketServerIP;
	/**
	 * Has no access modifier, so code in the same package can write it directly without going
	 * through the setter.
	 */
	String cardReaderSerialNo;
	
	public int getAppWaiterId() {
		return appWaiterId;
	}
	public void setAppWaiterId(int appWaiterId) {
		this.appWaiterId = appWaiterId;
	}
	public int getWaiterId() {
		return waiterId;
	}
	public void setWaiterId(int waiterId) {
		this.waiterId = waiterId;
	}
	public int getRestaurantId() {
		return restaurantId;
	}
	public void setRestaurantId(int restaurantId) {
		this.restaurantId = restaurantId;
	}
	public String getWaiterName() {
		return waiterName;
	}
	public void setWaiterName(String waiterName) {
		this.waiterName = waiterName;
	}
	public String getEmailId() {
		return emailId;
	}
	public void setEmailId(String emailId) {
		this.emailId = emailId;
	}
	public String getWaiterPhNumber() {
		return waiterPhNumber;
	}
	public void setWaiterPhNumber(String waiterPhNumber) {
		this.waiterPhNumber = waiterPhNumber;
	}
	public long getLastModifiedTime() {
		return lastModifiedTime;
	}
	public void setLastModifiedTime(long lastModifiedTime) {
		this.lastModifiedTime = lastModifiedTime;
	}
	public String getLoginId() {
		return loginId;
	}
	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}
	public String getLoginPassword() {
		return loginPassword;
	}
	public void setLoginPassword(String loginPassword) {
		this.loginPassword = loginPassword;
	}
	public String getAppRegistrationCode() {
		return appRegistrationCode;
	}
	public void setAppRegistrationCode(String appRegistrationCode) {
		this.appRegistrationCode = appRegistrationCode;
	}
	public String getActivationStatus() {
		return activationStatus;
	}
	public void setActivationStatus(String activationStatus) {
		this.activationStatus = activationStatus;
	}
	public String getDeviceUID() {
		return deviceUID;
	}
	public void setDeviceUID(String deviceUID) {
		this.deviceUID = deviceUID;
	}
	public String getSyncFlag() {
		return syncFlag;
	}
	public void setSyncFlag(String syncFlag) {
		this.syncFlag = syncFlag;
	}
	public String getUseAsCustFacingTablet() {
		return useAsCustFacingTablet;
	}
	public void setUseAsCustFacingTablet(String useAsCustFacingTablet) {
		this.useAsCustFacingTablet = useAsCustFacingTablet;
	}

	public String getConnectionType() {
		return connectionType;
	}
	public void setConnectionType(String connectionType) {
		this.connectionType = connectionType;
	}
	public int getConnectedCFWaiterId() {
		return connectedCFWaiterId;
	}
	public void setConnectedCFWaiterId(int connectedCFWaiterId) {
		this.connectedCFWaiterId = connectedCFWaiterId;
	}
	public int getParentObjId() {
		return parentObjId;
	}
	public void setParentObjId(int parentObjId) {
		this.parentObjId = parentObjId;
	}
	public String getParentObjType() {
		return parentObjType;
	}
	public void setParentObjType(String parentObjType) {
		this.parentObjType = parentObjType;
	}
	public String getWebSocketServerIP() {
		return webSocketServerIP;
	}
	public void setWebSocketServerIP(String webSocketServerIP) {
		this.webSocketServerIP = webSocketServerIP;
	}
	public String getCardReaderSerialNo() {
		return cardReaderSerialNo;
	}
	public void setCardReaderSerialNo(String cardReaderSerialNo) {
		this.cardReaderSerialNo = cardReaderSerialNo;
	}
}
