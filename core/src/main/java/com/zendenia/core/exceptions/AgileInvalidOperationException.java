package com.zendenia.core.exceptions;

/**
 * An operation that is not valid for the object or its state.
 */
public class AgileInvalidOperationException extends AgileException {

	private static final long serialVersionUID = 1L;

	public AgileInvalidOperationException() {
		super();
	}

	public AgileInvalidOperationException(String message) {
		super(message);
	}

	public AgileInvalidOperationException(String message, Throwable cause) {
		super(message, cause);
	}

	public AgileInvalidOperationException(Throwable cause) {
		super(cause);
	}
}
