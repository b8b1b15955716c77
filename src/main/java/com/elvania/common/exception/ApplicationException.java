/*
 * Carries an application error as either a numeric message id or a text, plus a flag for network
 * failures; whichever constructor is used leaves the other field at 0 or null.
 */
package com.elvania.common.exception;

public class ApplicationException extends Exception {

	private static final long serialVersionUID = 10L;
	
	private int msgId;
	private String msg;
	private boolean isNetworkError;
	
	public ApplicationException(int id){
		msgId = id;
	}
	
	public ApplicationException(String msg){
		this.msg = msg;
	}
	
	public ApplicationException(String msg, boolean isNetworkError){
		this.msg = msg;
		this.isNetworkError = isNetworkError;
	}
	
	public int getMessageId(){
		return msgId;
	}
	
	/**
	 * Returns only the stored text, so an exception built from an id reports a null message.
	 */
	public String getMessage(){
		return msg;
	}

	public boolean isNetworkError() {
		return isNetworkError;
	}

	public void setNetworkError(boolean isNetworkError) {
		this.isNetworkError = isNetworkError;
	}
}
