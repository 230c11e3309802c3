/*
 * Checked root that the other checked exceptions shown here extend, so one catch covers them all;
 * its constructors forward message and cause to Exception.
 */
package com.zendenia.core.exceptions;

/**
 * Root of the checked exceptions of the core.
 */
public class AgileException extends Exception {

	private static final long serialVersionUID = 1L;

	public AgileException() {
		super();
	}

	public AgileException(String message) {
		super(message);
	}

	public AgileException(String message, Throwable cause) {
		super(message, cause);
	}

	public AgileException(Throwable cause) {
		super(cause);
	}
}
