/*
 * Checked AgileException for persistence failures; ExecutionUnitMgr.initialize wraps other
 * AgileExceptions in it, and each constructor forwards message and cause unchanged.
 */
package com.zendenia.core.exceptions;

/**
 * A failure of the persistence layer.
 */
public class AgileDaoException extends AgileException {

	private static final long serialVersionUID = 1L;

	public AgileDaoException() {
		super();
	}

	public AgileDaoException(String message) {
		super(message);
	}

	public AgileDaoException(String message, Throwable cause) {
		super(message, cause);
	}

	public AgileDaoException(Throwable cause) {
		super(cause);
	}
}
