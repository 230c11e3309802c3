package com.zendenia.core.exceptions;

/**
 * A persistence failure raised where no checked exception can be thrown (for example in a content provider).
 */
public class AgileDaoRuntimeException extends AgileRuntimeException {

	private static final long serialVersionUID = 1L;

	public AgileDaoRuntimeException() {
		super();
	}

	public AgileDaoRuntimeException(String message) {
		super(message);
	}

	public AgileDaoRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}

	public AgileDaoRuntimeException(Throwable cause) {
		super(cause);
	}
}
