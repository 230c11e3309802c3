/*
 * Static checks that throw the unchecked AssertionFailedException, with either a given message or
 * a fixed default. Each one-argument form delegates to its two-argument form with that default.
 */
package com.zendenia.util;

/**
 * Checks of arguments and states; a failed check throws AssertionFailedException.
 */
public final class Assert {

	private Assert() {
	}

	public static void isNotNull(Object object) {
		isNotNull(object, "null argument");
	}

	public static void isNotNull(Object object, String message) {
		if (object == null) {
			throw new AssertionFailedException(message);
		}
	}

	public static void isNull(Object object) {
		isNull(object, "argument is not null");
	}

	public static void isNull(Object object, String message) {
		if (object != null) {
			throw new AssertionFailedException(message);
		}
	}

	public static void isTrue(boolean expression) {
		isTrue(expression, "assertion failed");
	}

	public static void isTrue(boolean expression, String message) {
		if (!expression) {
			throw new AssertionFailedException(message);
		}
	}

	/**
	 * It runs the same test as isTrue; only the default message differs.
	 */
	public static void isLegal(boolean expression) {
		isLegal(expression, "illegal argument");
	}

	public static void isLegal(boolean expression, String message) {
		if (!expression) {
			throw new AssertionFailedException(message);
		}
	}

	public static void isEquals(Object expected, Object actual) {
		// The default message is built before the check, so toString runs on both values even when
		// they are equal.
		isEquals(expected, actual, "expected " + expected + " but was " + actual);
	}

	public static void isEquals(Object expected, Object actual, String message) {
		// A null expected value matches only a null actual one; otherwise the expected object's
		// equals decides, so the order of the arguments can matter.
		if (expected == null ? actual != null : !expected.equals(actual)) {
			throw new AssertionFailedException(message);
		}
	}
}
