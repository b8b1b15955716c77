/*
 * Carries a validation failure as either a numeric message id or a text; the unused one stays 0 or
 * null.
 */
package com.elvania.common.exception;

public class ValidationException extends Exception{

	private static final long serialVersionUID = 9L;
	
	private int msgId;
	private String msg;
	
	public ValidationException(int id){
		msgId = id;
	}
	
	public ValidationException(String msg){
		this.msg = msg;
	}
	
	public int getMessageId(){
		return msgId;
	}
	
	/**
	 * An id-built exception returns null here.
	 */
	public String getMessage(){
		return msg;
	}
}
