/*
 * Plain holder for one API request: a request id, the user, the organization, restaurant and
 * facility ids, two key strings, and a map of request parameters. Every field has a getter and a
 * setter, and nothing is checked or derived. The no-argument constructor leaves the ids at 0 and
 * the strings and map null, so callers must fill every field they need.
 */
package com.elvania.pos.client.and.service;

import java.util.Map;

public class ApiRequestData {

	private int requestId;
	private String userName;
	/**
	 * Package-private, unlike the other fields, so classes in this package can reach the map
	 * without the getter.
	 */
	Map<String, String>reqParam;
	private int organizationId;
	private int restaurantId;
	private int facilityId;
	private String userIdKey;
	private String restRoomKey;
	
	public ApiRequestData(){
	}
	
	/**
	 * Arguments follow the field order. The map is stored as given, so later changes by the caller
	 * show through.
	 */
	public ApiRequestData(int requestId, String userName, Map<String, String> reqParam,
			int organizationId, int restaurantId, int facilityId, String userIdKey, String restRoomKey) {
		super();
		this.requestId = requestId;
		this.userName = userName;
		this.reqParam = reqParam;
		this.organizationId = organizationId;
		this.restaurantId = restaurantId;
		this.facilityId = facilityId;
		this.userIdKey = userIdKey;
		this.restRoomKey = restRoomKey;
	}

	public int getRequestId() {
		return requestId;
	}

	public void setRequestId(int requestId) {
		this.requestId = requestId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public Map<String, String> getReqParam() {
		return reqParam;
	}

	/**
	 * Keeps the caller's map reference rather than a copy.
	 */
	public void setReqParam(Map<String, String> reqParam) {
		this.reqParam = reqParam;
	}

	public int getRestaurantId() {
		return restaurantId;
	}

	public void setRestaurantId(int restaurantId) {
		this.restaurantId = restaurantId;
	}

	public int getFacilityId() {
		return facilityId;
	}

	public void setFacilityId(int facilityId) {
		this.facilityId = facilityId;
	}

	public String getUserIdKey() {
		return userIdKey;
	}

	public void setUserIdKey(String userIdKey) {
		this.userIdKey = userIdKey;
	}

	public int getOrganizationId() {
		return organizationId;
	}

	public void setOrganizationId(int organizationId) {
		this.organizationId = organizationId;
	}

	public String getRestRoomKey() {
		return restRoomKey;
	}

	public void setRestRoomKey(String restRoomKey) {
		this.restRoomKey = restRoomKey;
	}
	
}
