/*
 * Links an _id and an app order id to a server order id, with a text status description; all four
 * are set and read through plain accessors.
 */
package com.elvania.pos.common.vo;

public class PMTSettlementData {

	private int _id;
	private int appOrderId;
	private int serverOrderId;
	private String statusDesc;

	public int get_id() {
		return _id;
	}
	public void set_id(int _id) {
		this._id = _id;
	}
	public int getServerOrderId() {
		return serverOrderId;
	}
	public void setServerOrderId(int serverOrderId) {
		this.serverOrderId = serverOrderId;
	}
	public int getAppOrderId() {
		return appOrderId;
	}
	public void setAppOrderId(int appOrderId) {
		this.appOrderId = appOrderId;
	}
	public String getStatusDesc() {
		return statusDesc;
	}
	public void setStatusDesc(String statusDesc) {
		this.statusDesc = statusDesc;
	}
}
