/*
 * Plain mutable holder for the inputs of a gift card activation: a code, comments, payment mode,
 * customer name, a latitude/longitude pair, extra text and a custom amount, each read and written
 * through its own getter and setter with no checks.
 */
package com.elvania.pos.common.vo;

public class GifCardActivationData {
	
	/**
	 * Fields have package access, so classes in this package can read or set them without the
	 * accessors; unset numbers stay 0 and unset strings stay null.
	 */
	String uniqeCode;
	String comments;
	String pmtMode;
	String custName;
	double lat;
	double lng;
	String extraInfo;
	float customAmount;
	
	public GifCardActivationData(){
	}
	
	public String getUniqeCode() {
		return uniqeCode;
	}
	public void setUniqeCode(String uniqeCode) {
		this.uniqeCode = uniqeCode;
	}
	public String getComments() {
		return comments;
	}
	public void setComments(String comments) {
		this.comments = comments;
	}
	public String getPmtMode() {
		return pmtMode;
	}
	public void setPmtMode(String pmtMode) {
		this.pmtMode = pmtMode;
	}
	public String getCustName() {
		return custName;
	}
	public void setCustName(String custName) {
		this.custName = custName;
	}
	public double getLat() {
		return lat;
	}
	public void setLat(double lat) {
		this.lat = lat;
	}
	public double getLng() {
		return lng;
	}
	public void setLng(double lng) {
		this.lng = lng;
	}
	public String getExtraInfo() {
		return extraInfo;
	}
	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}
	public float getCustomAmount() {
		return customAmount;
	}
	public void setCustomAmount(float customAmount) {
		this.customAmount = customAmount;
	}
	
	
	
}
