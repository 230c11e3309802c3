/*
 * Checked AgileException for lookups that find nothing; ExecutionUnitMgr.initialize rethrows it
 * unwrapped, so callers can tell it apart from wrapped persistence failures.
 */
package com.zendenia.core.exceptions;

/**
 * A lookup that found nothing.
 */
public class AgileNoResultException extends AgileException {

	private static final long serialVersionUID = 1L;

	public AgileNoResultException() {
		super();
	}

	public AgileNoResultException(String message) {
		super(message);
	}

	public AgileNoResultException(String message, Throwable cause) {
		super(message, cause);
	}

	public AgileNoResultException(Throwable cause) {
		super(cause);
	}
}
