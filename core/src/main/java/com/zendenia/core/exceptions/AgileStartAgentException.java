/*
 * Checked AgileException for an agent that fails to start; it carries no extra state, and the
 * cause constructors keep the underlying error for the stack trace.
 */
package com.zendenia.core.exceptions;

/**
 * An agent that cannot be started.
 */
public class AgileStartAgentException extends AgileException {

	private static final long serialVersionUID = 1L;

	public AgileStartAgentException() {
		super();
	}

	public AgileStartAgentException(String message) {
		super(message);
	}

	public AgileStartAgentException(String message, Throwable cause) {
		super(message, cause);
	}

	public AgileStartAgentException(Throwable cause) {
		super(cause);
	}
}
