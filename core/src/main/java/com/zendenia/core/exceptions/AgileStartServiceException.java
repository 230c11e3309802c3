/*
 * Checked AgileException for a service that fails to start; it holds no state of its own, and
 * every constructor hands message and cause to the superclass.
 */
package com.zendenia.core.exceptions;

/**
 * A service that cannot be started.
 */
public class AgileStartServiceException extends AgileException {

	private static final long serialVersionUID = 1L;

	public AgileStartServiceException() {
		super();
	}

	public AgileStartServiceException(String message) {
		super(message);
	}

	public AgileStartServiceException(String message, Throwable cause) {
		super(message, cause);
	}

	public AgileStartServiceException(Throwable cause) {
		super(cause);
	}
}
