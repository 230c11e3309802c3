/*
 * Checked AgileException for objects that fail validation; it adds no fields, so any detail of the
 * failure must travel in the message or the cause.
 */
package com.zendenia.core.exceptions;

/**
 * An object that fails validation.
 */
public class AgileValidationException extends AgileException {

	private static final long serialVersionUID = 1L;

	public AgileValidationException() {
		super();
	}

	public AgileValidationException(String message) {
		super(message);
	}

	public AgileValidationException(String message, Throwable cause) {
		super(message, cause);
	}

	public AgileValidationException(Throwable cause) {
		super(cause);
	}
}
