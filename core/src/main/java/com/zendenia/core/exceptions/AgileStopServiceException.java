/*
 * Checked AgileException for a service that fails to stop; a catch of AgileException also takes
 * it, and its constructors forward message and cause unchanged.
 */
package com.zendenia.core.exceptions;

/**
 * A service that cannot be stopped.
 */
public class AgileStopServiceException extends AgileException {

	private static final long serialVersionUID = 1L;

	public AgileStopServiceException() {
		super();
	}

	public AgileStopServiceException(String message) {
		super(message);
	}

	public AgileStopServiceException(String message, Throwable cause) {
		super(message, cause);
	}

	public AgileStopServiceException(Throwable cause) {
		super(cause);
	}
}
