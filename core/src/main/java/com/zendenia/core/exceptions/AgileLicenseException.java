/*
 * Checked AgileException for licence key problems; it adds no fields, and each constructor passes
 * its message and cause straight to the superclass.
 */
package com.zendenia.core.exceptions;

/**
 * A licence key that is invalid or expired.
 */
public class AgileLicenseException extends AgileException {

	private static final long serialVersionUID = 1L;

	public AgileLicenseException() {
		super();
	}

	public AgileLicenseException(String message) {
		super(message);
	}

	public AgileLicenseException(String message, Throwable cause) {
		super(message, cause);
	}

	public AgileLicenseException(Throwable cause) {
		super(cause);
	}
}
