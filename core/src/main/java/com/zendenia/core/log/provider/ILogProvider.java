package com.zendenia.core.log.provider;

/**
 * The logger each class gets from LogUtil.getLogProvider(Class). Messages made of several parts
 * join them with spaces.
 */
public interface ILogProvider {

	/**
	 * Traces the entry into the calling method with its arguments.
	 */
	void logBeginMethod(Object... args);

	/**
	 * Traces the exit from the calling method.
	 */
	void logEndMethod();

	/**
	 * Traces the value the calling method returns.
	 */
	void logReturnValue(Object... values);

	/**
	 * Traces the creation of an object.
	 */
	void logObjectCreation(Object object);

	void logError(Throwable throwable);

	void logError(String message);

	void logError(String message, Throwable throwable);

	void logWarning(String message);

	void info(Object... parts);

	void debug(Object... parts);

	void trace(Object... parts);
}
