// Stand-in for the Data Integrator client class com.acta.util.ActaException: only the members this project calls.
package com.acta.util;

/** An error reported by, or in reaching, the job server. */
public class ActaException extends Exception {

	private static final long serialVersionUID = 1L;

	public ActaException(String message) {
		super(message);
	}

	public ActaException(String message, Throwable cause) {
		super(message, cause);
	}
}
