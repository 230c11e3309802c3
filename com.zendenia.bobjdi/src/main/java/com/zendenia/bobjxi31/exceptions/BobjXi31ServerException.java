package com.zendenia.bobjxi31.exceptions;

import com.zendenia.core.exceptions.AgileException;

/**
 * Error reported by the SAP Business Objects XI 3.1 server: logon, logoff, query, schedule or export.
 */
public class BobjXi31ServerException extends AgileException {

	private static final long serialVersionUID = 1L;

	public BobjXi31ServerException(String message) {
		super(message);
	}

	public BobjXi31ServerException(String message, Throwable cause) {
		super(message, cause);
	}
}
