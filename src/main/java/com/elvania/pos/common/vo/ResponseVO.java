package com.elvania.pos.common.vo;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reply of the cloud server: the rows of an XML reply (getTable), or the JSON object of a JSON
 * reply, plus the errors and messages the reply carried. The table starts empty, so a reply
 * without rows reads as "nothing to do".
 */
public class ResponseVO {

	private TableVO table = new TableVO();
	private JSONObject jsonResponse;
	private ArrayList<String> errors = new ArrayList<String>();
	private ArrayList<String> messages = new ArrayList<String>();

	public TableVO getTable() {
		return table;
	}

	public JSONObject getJsonResponse() {
		return jsonResponse;
	}
	public void setJsonResponse(JSONObject jsonResponse) {
		this.jsonResponse = jsonResponse;
	}

	public void addError(String error) {
		errors.add(error);
	}

	public void addMessage(String message) {
		messages.add(message);
	}

	public boolean hasErrors() {
		return !errors.isEmpty();
	}

	/**
	 * All errors, one a line, in the order they were added; an empty string when there is none.
	 */
	public String getErrorMessage() {
		StringBuilder sb = new StringBuilder();
		for (String error : errors) {
			if (sb.length() > 0) {
				sb.append("\n");
			}
			sb.append(error);
		}
		return sb.toString();
	}
}
