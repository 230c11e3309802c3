/*
 * Unchecked root extending RuntimeException, so it and its subtypes can be thrown where no throws
 * clause is allowed; constructors forward message and cause unchanged.
 */
package com.zendenia.core.exceptions;

/**
 * Root of the unchecked exceptions of the core.
 */
public class AgileRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public AgileRuntimeException() {
		super();
	}

	public AgileRuntimeException(String message) {
		super(message);
	}

	public AgileRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}

	public AgileRuntimeException(Throwable cause) {
		super(cause);
	}
}
