package com.elvania.pos.common.vo;

/**
 * A contact of the restaurant that an OTP can be sent to.
 */
public class ContactData {

	private String communicationTag;
	private String emailId;
	private String mobileNo;

	public String getCommunicationTag() {
		return communicationTag;
	}
	public void setCommunicationTag(String communicationTag) {
		this.communicationTag = communicationTag;
	}
	public String getEmailId() {
		return emailId;
	}
	public void setEmailId(String emailId) {
		this.emailId = emailId;
	}
	public String getMobileNo() {
		return mobileNo;
	}
	public void setMobileNo(String mobileNo) {
		this.mobileNo = mobileNo;
	}
}
