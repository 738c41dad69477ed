/*
 * Pairs an outcome type with a message, which may be null. The is methods each test one type.
 */
package com.veldevik.games.sdk;

public class VeldevikResult {
	public enum Type {SUCCESS, ERROR, CANCEL};
	
	private Type type;
	private String message;
	
	public VeldevikResult(Type type, String message) {
		this.type = type;
		this.message = message;
	}
	
	public boolean isSuccess() {
		return type == Type.SUCCESS;
	}
	
	public boolean isError() {
		return type == Type.ERROR;
	}
	
	public boolean isCancel() {
		return type == Type.CANCEL;
	}
	
	public String getResultMessage() {
		return message;
	}
}
