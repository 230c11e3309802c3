/*
 * Adapts ILogProvider calls to java.util.logging. Every record goes through logp with the class
 * name given at construction and the name of the calling method found on the stack. The tracing
 * and varargs methods check isLoggable first, so the message text and the stack walk are built
 * only when the level is enabled. The error and warning methods call logp directly and leave level
 * filtering to the Logger.
 */
package com.zendenia.core.log.provider;

import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * ILogProvider over java.util.logging: errors are SEVERE, warnings WARNING, info INFO, debug FINE,
 * method entry, exit and return values FINER, object creation and trace FINEST.
 */
public class JdkLogProvider implements ILogProvider {

	private final Logger logger;
	private final String className;

	public JdkLogProvider(Logger logger, String className) {
		this.logger = logger;
		this.className = className;
	}

	@Override
	public void logBeginMethod(Object... args) {
		if (logger.isLoggable(Level.FINER)) {
			logger.logp(Level.FINER, className, callerMethod(), "begin " + join(args));
		}
	}

	@Override
	public void logEndMethod() {
		if (logger.isLoggable(Level.FINER)) {
			logger.logp(Level.FINER, className, callerMethod(), "end");
		}
	}

	@Override
	public void logReturnValue(Object... values) {
		if (logger.isLoggable(Level.FINER)) {
			logger.logp(Level.FINER, className, callerMethod(), "return " + join(values));
		}
	}

	@Override
	public void logObjectCreation(Object object) {
		if (logger.isLoggable(Level.FINEST)) {
			logger.logp(Level.FINEST, className, callerMethod(), "created " + object);
		}
	}

	@Override
	public void logError(Throwable throwable) {
		logger.logp(Level.SEVERE, className, callerMethod(), String.valueOf(throwable), throwable);
	}

	@Override
	public void logError(String message) {
		logger.logp(Level.SEVERE, className, callerMethod(), message);
	}

	@Override
	public void logError(String message, Throwable throwable) {
		logger.logp(Level.SEVERE, className, callerMethod(), message, throwable);
	}

	@Override
	public void logWarning(String message) {
		logger.logp(Level.WARNING, className, callerMethod(), message);
	}

	@Override
	public void info(Object... parts) {
		log(Level.INFO, parts);
	}

	@Override
	public void debug(Object... parts) {
		log(Level.FINE, parts);
	}

	@Override
	public void trace(Object... parts) {
		log(Level.FINEST, parts);
	}

	private void log(Level level, Object... parts) {
		if (logger.isLoggable(level)) {
			logger.logp(level, className, callerMethod(), join(parts));
		}
	}

	/**
	 * Joins the parts with single spaces. A null array gives an empty string, and a null part
	 * prints as null. An array part is expanded with deepToString, so join("a", new Object[]{1,
	 * 2}) gives "a [1, 2]".
	 */
	private static String join(Object... parts) {
		StringBuilder builder = new StringBuilder();
		if (parts != null) {
			for (Object part : parts) {
				if (builder.length() > 0) {
					builder.append(' ');
				}
				builder.append(part instanceof Object[] ? Arrays.deepToString((Object[]) part) : part);
			}
		}
		return builder.toString();
	}

	/**
	 * The name of the first method on the stack outside this class.
	 */
	private static String callerMethod() {
		// Every public method calls this, so the reported method is the one that called the
		// provider, for example the method that passed an exception to logError.
		return StackWalker.getInstance().walk(frames -> frames
				.filter(f -> !f.getClassName().equals(JdkLogProvider.class.getName()))
				.findFirst().map(StackWalker.StackFrame::getMethodName).orElse(""));
	}
}
