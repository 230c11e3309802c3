package com.zendenia.core.validation;

import com.zendenia.core.exceptions.AgileValidationException;
import com.zendenia.core.variable.IVariable;

/**
 * Field checks that report a failure as an AgileValidationException with the given message.
 */
public final class ValidationUtil {

	private ValidationUtil() {
	}

	public static void isNotNull(Object value, String message) throws AgileValidationException {
		if (value == null) {
			throw new AgileValidationException(message);
		}
	}

	public static void isTrue(boolean condition, String message) throws AgileValidationException {
		if (!condition) {
			throw new AgileValidationException(message);
		}
	}

	/** Null, empty and whitespace-only strings fail. */
	public static void isNotBlankString(String value, String message) throws AgileValidationException {
		if (value == null || value.trim().length() == 0) {
			throw new AgileValidationException(message);
		}
	}

	/** A null variable, or one whose value is blank, fails. */
	public static void isNotBlankVariable(IVariable variable, String message) throws AgileValidationException {
		isNotNull(variable, message);
		isNotBlankString(variable.getValue(), message);
	}
}
