package com.zendenia.core.variable;

/**
 * A variable text with a password kept apart from it (for example the password of a produced PDF).
 */
public interface IVariableProtected extends IVariable {

	String getPassword();

	void setPassword(String password);
}
