package com.zendenia.bobjxi31.exceptions;

import com.zendenia.core.exceptions.AgileException;

/**
 * Error of the SAP Business Objects XI 3.1 extension: an invalid kind or format, a document not found.
 */
public class BobjXi31Exception extends AgileException {

	private static final long serialVersionUID = 1L;

	public BobjXi31Exception(String message) {
		super(message);
	}

	public BobjXi31Exception(String message, Throwable cause) {
		super(message, cause);
	}
}
