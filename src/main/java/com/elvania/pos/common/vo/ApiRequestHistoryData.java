/*
 * Carries one request log entry as a mutable bean: each setter stores its argument and each getter
 * returns it with no validation, so unset strings read null and unset numbers read 0.
 */
package com.elvania.pos.common.vo;

/**
 * One logged API request with its start and end time and its status.
 */
public class ApiRequestHistoryData {

	private String actionSubAction;
	private String reqStatus;
	private String reqStatusDesc;
	private String url;
	private long appId;
	/**
	 * startTime and endTime are independent longs and no duration is stored, so elapsed time is
	 * endTime minus startTime in whatever unit the caller recorded, e.g. 1500 - 1200 = 300.
	 */
	private long endTime;
	private long startTime;

	public String getActionSubAction() {
		return actionSubAction;
	}
	public void setActionSubAction(String actionSubAction) {
		this.actionSubAction = actionSubAction;
	}
	public String getReqStatus() {
		return reqStatus;
	}
	public void setReqStatus(String reqStatus) {
		this.reqStatus = reqStatus;
	}
	public String getReqStatusDesc() {
		return reqStatusDesc;
	}
	public void setReqStatusDesc(String reqStatusDesc) {
		this.reqStatusDesc = reqStatusDesc;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public long getAppId() {
		return appId;
	}
	public void setAppId(long appId) {
		this.appId = appId;
	}
	public long getEndTime() {
		return endTime;
	}
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
	public long getStartTime() {
		return startTime;
	}
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
}
