package com.zendenia.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Exception helpers.
 */
public final class ExceptionUtil {

	private ExceptionUtil() {
	}

	/**
	 * The stack trace with its causes, as printStackTrace writes it.
	 */
	public static String getFullStackTrace(Throwable throwable) {
		StringWriter trace = new StringWriter();
		throwable.printStackTrace(new PrintWriter(trace, true));
		return trace.toString();
	}

	/**
	 * The innermost cause (the throwable itself when it has none).
	 */
	public static Throwable getRootCause(Throwable throwable) {
		Throwable root = throwable;
		while (root.getCause() != null && root.getCause() != root) {
			root = root.getCause();
		}
		return root;
	}
}
