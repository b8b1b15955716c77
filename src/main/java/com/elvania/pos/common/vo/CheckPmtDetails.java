/*
 * Holds the details of a check payment: the check number, the number and description of a customer
 * ID proof, and a JSONObject for extra case-by-case data. It is a plain mutable bean with no
 * validation. All fields stay null until set.
 */
package com.elvania.pos.common.vo;

import org.json.JSONObject;

public class CheckPmtDetails 
{
	private String checkNo;
	private String custIdPrfNo;
	private String custIdPrfDesc;
	JSONObject jsonObject; //used to hold other extra data on case by case
	
	public String getCheckNo() {
		return checkNo;
	}
	public void setCheckNo(String checkNo) {
		this.checkNo = checkNo;
	}
	
	public String getCustIdPrfNo() {
		return custIdPrfNo;
	}
	public void setCustIdPrfNo(String custIdPrfNo) {
		this.custIdPrfNo = custIdPrfNo;
	}
	
	public String getCustIdPrfDesc() {
		return custIdPrfDesc;
	}
	public void setCustIdPrfDesc(String custIdPrfDesc) {
		this.custIdPrfDesc = custIdPrfDesc;
	}
	
	public JSONObject getJsonObject() {
		return jsonObject;
	}
	public void setJsonObject(JSONObject jsonObject) {
		this.jsonObject = jsonObject;
	}	
}
