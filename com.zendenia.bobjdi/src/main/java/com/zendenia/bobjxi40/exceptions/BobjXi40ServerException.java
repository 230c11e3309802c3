package com.zendenia.bobjxi40.exceptions;

import com.zendenia.core.exceptions.AgileException;

/**
 * Error reported by the SAP Business Objects XI 4.0 server: logon, logoff, query, schedule or export.
 */
public class BobjXi40ServerException extends AgileException {

	private static final long serialVersionUID = 1L;

	public BobjXi40ServerException(String message) {
		super(message);
	}

	public BobjXi40ServerException(String message, Throwable cause) {
		super(message, cause);
	}
}
