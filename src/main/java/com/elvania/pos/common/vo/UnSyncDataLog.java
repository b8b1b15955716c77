/*
 * Records one log entry for data that has not been synced. The entry holds an app-side id, an
 * order id, a type string, an object id and a created time, all in mutable fields with plain
 * accessors.
 */
package com.elvania.pos.common.vo;

public class UnSyncDataLog {
	private int appId;
	private int appOrderId;
	private String syncDataType;
	private int objectId;
	private long createdTime;
	
	public int getAppId() {
		return appId;
	}
	public void setAppId(int appId) {
		this.appId = appId;
	}
	public int getAppOrderId() {
		return appOrderId;
	}
	public void setAppOrderId(int appOrderId) {
		this.appOrderId = appOrderId;
	}
	public String getSyncDataType() {
		return syncDataType;
	}
	public void setSyncDataType(String syncDataType) {
		this.syncDataType = syncDataType;
	}
	public int getObjectId() {
		return objectId;
	}
	public void setObjectId(int objectId) {
		this.objectId = objectId;
	}
	public long getCreatedTime() {
		return createdTime;
	}
	public void setCreatedTime(long createdTime) {
		this.createdTime = createdTime;
	}
}
