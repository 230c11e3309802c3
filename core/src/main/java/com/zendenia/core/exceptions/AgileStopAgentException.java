/*
 * Checked AgileException for an agent that fails to stop; like the start variant it adds nothing
 * beyond message and cause, both forwarded to the superclass.
 */
package com.zendenia.core.exceptions;

/**
 * An agent that cannot be stopped.
 */
public class AgileStopAgentException extends AgileException {

	private static final long serialVersionUID = 1L;

	public AgileStopAgentException() {
		super();
	}

	public AgileStopAgentException(String message) {
		super(message);
	}

	public AgileStopAgentException(String message, Throwable cause) {
		super(message, cause);
	}

	public AgileStopAgentException(Throwable cause) {
		super(cause);
	}
}
