package com.elvania.pos.common.vo;

/**
 * One step of a card payment shown in the payment progress list: the message, the method that
 * reported it and whether it is an error.
 */
public class Event {

	private String message;
	private String method;
	private boolean errorMessage;

	public Event(String message, String method) {
		this(message, method, false);
	}

	public Event(String message, String method, boolean errorMessage) {
		this.message = message;
		this.method = method;
		this.errorMessage = errorMessage;
	}

	public String getMessage() {
		return message;
	}
	public String getMethod() {
		return method;
	}
	public boolean isErrorMessage() {
		return errorMessage;
	}
}
