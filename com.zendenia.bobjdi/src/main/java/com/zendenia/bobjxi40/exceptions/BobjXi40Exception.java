package com.zendenia.bobjxi40.exceptions;

import com.zendenia.core.exceptions.AgileException;

/**
 * Error of the SAP Business Objects XI 4.0 extension: an invalid kind or format, a document not found.
 */
public class BobjXi40Exception extends AgileException {

	private static final long serialVersionUID = 1L;

	public BobjXi40Exception(String message) {
		super(message);
	}

	public BobjXi40Exception(String message, Throwable cause) {
		super(message, cause);
	}
}
