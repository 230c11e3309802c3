package com.zendenia.core.variable;

/**
 * A text that may hold variable tokens: {name} (dynamic entry), {GLOBAL:name} (static entry with no
 * context) and {context:name} (static entry of an execution unit).
 */
public interface IVariable {

	/** The raw text, tokens included. */
	String getValue();

	void setValue(String value);

	/**
	 * The text with its tokens replaced, as the variable manager last expanded it; the raw text while
	 * it was never expanded.
	 */
	String expand();

	/** Set by the variable manager once it has resolved the tokens; null forgets the expansion. */
	void setExpandedValue(String expandedValue);
}
