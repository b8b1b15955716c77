/*
 * Holds one communication setting of the restaurant as plain fields: a tag, a type, an email id, a
 * mobile number and an integer id, with a getter and setter for each and no other logic.
 */
package com.elvania.pos.common.vo;

/**
 * Communication setting of the restaurant (email id or mobile number for a tag).
 */
public class CommunicationData {

	private String communicationTag;
	private String communicationType;
	private String emailId;
	private String mobile;
	/**
	 * A primitive int, so it reads 0 until setCommunicationId is called and can never be null.
	 */
	private int communicationId;

	public String getCommunicationTag() {
		return communicationTag;
	}
	public void setCommunicationTag(String communicationTag) {
		this.communicationTag = communicationTag;
	}
	public String getCommunicationType() {
		return communicationType;
	}
	public void setCommunicationType(String communicationType) {
		this.communicationType = communicationType;
	}
	public String getEmailId() {
		return emailId;
	}
	public void setEmailId(String emailId) {
		this.emailId = emailId;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public int getCommunicationId() {
		return communicationId;
	}
	public void setCommunicationId(int communicationId) {
		this.communicationId = communicationId;
	}
}
