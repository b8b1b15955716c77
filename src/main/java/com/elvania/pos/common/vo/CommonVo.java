package com.elvania.pos.common.vo;

/**
 * Base of the value objects that carry a record status.
 */
public class CommonVo {

	private String status;

	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
}
