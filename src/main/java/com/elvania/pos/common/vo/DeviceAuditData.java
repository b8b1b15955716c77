/*
 * Holds one audit entry as plain fields: info and type text, a send level, an app audit id, an
 * order id and a created time.
 */
package com.elvania.pos.common.vo;

import java.util.Date;

/**
 * One device audit (log) entry.
 */
public class DeviceAuditData {

	private String auditInfo;
	private String auditType;
	private String sendLevel;
	private int appAuditId;
	private int orderId;
	/**
	 * setCreatedTime keeps the Date object passed in and getCreatedTime returns that same object,
	 * so changing it later changes this entry too.
	 */
	private Date createdTime;

	public String getAuditInfo() {
		return auditInfo;
	}
	public void setAuditInfo(String auditInfo) {
		this.auditInfo = auditInfo;
	}
	public String getAuditType() {
		return auditType;
	}
	public void setAuditType(String auditType) {
		this.auditType = auditType;
	}
	public String getSendLevel() {
		return sendLevel;
	}
	public void setSendLevel(String sendLevel) {
		this.sendLevel = sendLevel;
	}
	public int getAppAuditId() {
		return appAuditId;
	}
	public void setAppAuditId(int appAuditId) {
		this.appAuditId = appAuditId;
	}
	public int getOrderId() {
		return orderId;
	}
	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}
	public Date getCreatedTime() {
		return createdTime;
	}
	public void setCreatedTime(Date createdTime) {
		this.createdTime = createdTime;
	}
}
