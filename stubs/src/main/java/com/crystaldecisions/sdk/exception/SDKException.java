// Stand-in for the BusinessObjects SDK class com.crystaldecisions.sdk.exception.SDKException: only what the stand-in logon needs.
package com.crystaldecisions.sdk.exception;

public class SDKException extends Exception {

	private static final long serialVersionUID = 1L;

	public SDKException(String message) {
		super(message);
	}

	public SDKException(String message, Throwable cause) {
		super(message, cause);
	}
}
