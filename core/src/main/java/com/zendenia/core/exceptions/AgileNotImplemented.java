package com.zendenia.core.exceptions;

/**
 * An operation that is not available (for example on this platform).
 */
public class AgileNotImplemented extends AgileRuntimeException {

	private static final long serialVersionUID = 1L;

	public AgileNotImplemented() {
		super();
	}

	public AgileNotImplemented(String message) {
		super(message);
	}

	public AgileNotImplemented(String message, Throwable cause) {
		super(message, cause);
	}

	public AgileNotImplemented(Throwable cause) {
		super(cause);
	}
}
