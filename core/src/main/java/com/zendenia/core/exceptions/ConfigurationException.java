package com.zendenia.core.exceptions;

/**
 * A configuration that does not work when tried (for example an SMTP server that refuses the connection).
 */
public class ConfigurationException extends AgileException {

	private static final long serialVersionUID = 1L;

	public ConfigurationException() {
		super();
	}

	public ConfigurationException(String message) {
		super(message);
	}

	public ConfigurationException(String message, Throwable cause) {
		super(message, cause);
	}

	public ConfigurationException(Throwable cause) {
		super(cause);
	}
}
