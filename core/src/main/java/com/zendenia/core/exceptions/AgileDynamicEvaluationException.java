package com.zendenia.core.exceptions;

/**
 * A failure while evaluating user code (JavaScript); the cause holds the engine's error.
 */
public class AgileDynamicEvaluationException extends AgileException {

	private static final long serialVersionUID = 1L;

	public AgileDynamicEvaluationException() {
		super();
	}

	public AgileDynamicEvaluationException(String message) {
		super(message);
	}

	public AgileDynamicEvaluationException(String message, Throwable cause) {
		super(message, cause);
	}

	public AgileDynamicEvaluationException(Throwable cause) {
		super(cause);
	}
}
