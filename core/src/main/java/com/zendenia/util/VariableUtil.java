package com.zendenia.util;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.variable.IVariable;
import com.zendenia.core.variable.IVariableProtected;
import com.zendenia.core.variable.Variable;
import com.zendenia.core.variable.VariableProtected;

/**
 * Makes and checks variable texts.
 */
public final class VariableUtil {

	private VariableUtil() {
	}

	public static IVariable createVariable(String value) {
		return new Variable(value);
	}

	/**
	 * A variable text with the password that protects what it names (for example a PDF file).
	 */
	public static IVariableProtected createVariableProtected(String value, String password) throws AgileException {
		return new VariableProtected(value, password);
	}

	/**
	 * True for no variable or a variable whose text is null or empty.
	 */
	public static boolean isEmptyOrNull(IVariable variable) {
		return variable == null || variable.getValue() == null || variable.getValue().isEmpty();
	}
}
