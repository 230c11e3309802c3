package com.zendenia.util;

/**
 * Thrown by Assert when a checked condition does not hold.
 */
public class AssertionFailedException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public AssertionFailedException(String message) {
		super(message);
	}
}
