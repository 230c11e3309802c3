package com.zendenia.core.exceptions;

/**
 * A missing or unreadable configuration (for example no saved connections).
 */
public class AgileConfigException extends AgileException {

	private static final long serialVersionUID = 1L;

	public AgileConfigException() {
		super();
	}

	public AgileConfigException(String message) {
		super(message);
	}

	public AgileConfigException(String message, Throwable cause) {
		super(message, cause);
	}

	public AgileConfigException(Throwable cause) {
		super(cause);
	}
}
