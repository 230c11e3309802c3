package com.zendenia.core.processor;

/**
 * Text collected while a task runs: properties (its output) and errors. Safe to append from
 * several threads when appending through these methods or while synchronized on the builder.
 */
public class ExecutionLog {

	private final StringBuilder properties = new StringBuilder();
	private final StringBuilder errors = new StringBuilder();

	public StringBuilder getProperties() {
		return properties;
	}

	public StringBuilder getErrors() {
		return errors;
	}

	/**
	 * Appends the text followed by the separator.
	 */
	public void appendProperties(String text, String separator) {
		synchronized (properties) {
			properties.append(text).append(separator);
		}
	}

	/**
	 * Appends the text followed by the separator.
	 */
	public void appendErrors(String text, String separator) {
		synchronized (errors) {
			errors.append(text).append(separator);
		}
	}

	public String getPropertiesText() {
		synchronized (properties) {
			return properties.toString();
		}
	}

	public String getErrorsText() {
		synchronized (errors) {
			return errors.toString();
		}
	}
}
