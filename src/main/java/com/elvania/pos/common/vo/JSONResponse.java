package com.elvania.pos.common.vo;

import com.elvania.common.util.AppUtil;

import java.util.HashMap;

/**
 * Reply of the local POS server and message of the Socket.IO relay, sent as Gson JSON: a status
 * ("Y" = success), an error, a message, the reply values in dataMap, and the ids and room keys
 * that route a relayed request or reply.
 */
public class JSONResponse {

	private String status;
	private String error;
	private String message;
	private HashMap<String, String> dataMap = new HashMap<String, String>();
	private int requestId;
	private int organizationId;
	private int facilityId;
	private int restaurantId;
	private String restRoomKey;
	private String userIdRoomKey;

	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}

	public boolean isStatusSuccess() {
		return "Y".equalsIgnoreCase(status);
	}

	public String getError() {
		return error;
	}
	public void setError(String error) {
		this.error = error;
	}

	public boolean hasErrors() {
		return AppUtil.isNotBlank(error);
	}

	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}

	public void addMapValues(String key, String value) {
		dataMap.put(key, value);
	}

	/**
	 * The value for key, or null when the reply has no such value.
	 */
	public String getValueFrmDataMap(String key) {
		return dataMap == null ? null : dataMap.get(key);
	}

	public void setRequestId(int requestId) {
		this.requestId = requestId;
	}
	public void setOrganizationId(int organizationId) {
		this.organizationId = organizationId;
	}
	public void setFacilityId(int facilityId) {
		this.facilityId = facilityId;
	}
	public void setRestaurantId(int restaurantId) {
		this.restaurantId = restaurantId;
	}
	public void setRestRoomKey(String restRoomKey) {
		this.restRoomKey = restRoomKey;
	}
	public void setUserIdRoomKey(String userIdRoomKey) {
		this.userIdRoomKey = userIdRoomKey;
	}
}
