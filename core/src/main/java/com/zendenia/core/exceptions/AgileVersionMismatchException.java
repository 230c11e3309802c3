/*
 * Checked AgileException for a repository version that differs from the application's; callers can
 * catch it apart from other AgileExceptions, and constructors forward message and cause.
 */
package com.zendenia.core.exceptions;

/**
 * A repository whose version differs from the application's.
 */
public class AgileVersionMismatchException extends AgileException {

	private static final long serialVersionUID = 1L;

	public AgileVersionMismatchException() {
		super();
	}

	public AgileVersionMismatchException(String message) {
		super(message);
	}

	public AgileVersionMismatchException(String message, Throwable cause) {
		super(message, cause);
	}

	public AgileVersionMismatchException(Throwable cause) {
		super(cause);
	}
}
