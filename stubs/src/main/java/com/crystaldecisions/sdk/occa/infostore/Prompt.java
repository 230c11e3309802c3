// Stand-in for a prompt of a BusinessObjects report: only what this project calls.
package com.crystaldecisions.sdk.occa.infostore;

import java.util.ArrayList;
import java.util.List;

/** A prompt of a report: its list of values (empty when free), defaults, and the values to run with. */
public class Prompt {

	private final String name;
	private final String text;
	private final boolean multi;
	private final boolean optional;
	private final boolean constrained;
	private final boolean range;
	private final List<String> defaultValues;
	private final List<String> lov;
	private List<String> values = new ArrayList<String>();

	public Prompt(String name, String text, boolean multi, boolean optional, boolean constrained, boolean range,
			List<String> defaultValues, List<String> lov) {
		this.name = name;
		this.text = text;
		this.multi = multi;
		this.optional = optional;
		this.constrained = constrained;
		this.range = range;
		this.defaultValues = defaultValues;
		this.lov = lov;
	}

	public String getName() {
		return name;
	}

	public String getText() {
		return text;
	}

	public boolean isMultiValue() {
		return multi;
	}

	public boolean isOptional() {
		return optional;
	}

	/** Only values of the list are accepted. */
	public boolean isConstrained() {
		return constrained;
	}

	/** Two values: the lowest and the highest. */
	public boolean isRange() {
		return range;
	}

	public List<String> getDefaultValues() {
		return defaultValues;
	}

	public List<String> getLov() {
		return lov;
	}

	public List<String> getValues() {
		return values;
	}

	public void setValues(List<String> values) {
		this.values = values;
	}
}
