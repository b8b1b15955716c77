/*
 * Holds one sent message's number, type, user name and creation time as plain fields with getters
 * and setters; the number is a string kept as given and nothing is checked or derived.
 */
package com.elvania.pos.common.vo;

/**
 * One sent SMS, as listed in the SMS logs.
 */
public class SMSData {

	private String number;
	private String smsType;
	private String userName;
	private long createdTime;

	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public String getSmsType() {
		return smsType;
	}
	public void setSmsType(String smsType) {
		this.smsType = smsType;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public long getCreatedTime() {
		return createdTime;
	}
	public void setCreatedTime(long createdTime) {
		this.createdTime = createdTime;
	}
}
