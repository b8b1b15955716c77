/*
 * Ties a waiter id to a login key, with an app-side id and created and updated times, all in plain
 * fields. No method fills in the times, so they stay 0 unless callers set them.
 */
package com.elvania.pos.common.vo;

public class ConnectCodeData 
{
	private int appId;
	private int waiterId;
	private String loginKey;
	private long createdTime;
	private long updatedTime;

	public int getAppId() {
		return appId;
	}
	public void setAppId(int appId) {
		this.appId = appId;
	}
	public int getWaiterId() {
		return waiterId;
	}
	public void setWaiterId(int waiterId) {
		this.waiterId = waiterId;
	}	
	public String getLoginKey() {
		return loginKey;
	}
	public void setLoginKey(String loginKey) {
		this.loginKey = loginKey;
	}
    public long getCreatedTime() {
	    return createdTime;
    }
	public void setCreatedTime(long createdTime) {
		this.createdTime = createdTime;
	}
    public long getUpdatedTime() {
	    return updatedTime;
    }
	public void setUpdatedTime(long updatedTime) {
		this.updatedTime = updatedTime;
	}
}
