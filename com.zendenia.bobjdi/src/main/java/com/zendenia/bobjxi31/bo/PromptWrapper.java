package com.zendenia.bobjxi31.bo;

import com.zendenia.core.variable.IVariable;

import java.util.ArrayList;
import java.util.List;

/**
 * A prompt as the editor shows it: its name, what the report says of it (its text, its list of
 * values, its default values and how it is answered), the values chosen for the task, and the
 * state of the comparison between the task and the report ("New": only in the report, "Deleted":
 * only in the task). Wrappers equal each other by name.
 */
public class PromptWrapper implements Comparable<PromptWrapper> {

	private final String name;
	private String promptString;
	private String operation;
	private boolean lovPresent;
	private boolean multi;
	private boolean editingDisallowed;
	private boolean nullValueEnabled;
	private IVariable[] defaultValues = new IVariable[0];
	private IVariable[] selectedValues = new IVariable[0];
	private List<LOVInformation> lovInformation = new ArrayList<LOVInformation>();
	private int headerCount = 1;

	public PromptWrapper(String name) {
		this.name = name;
		this.promptString = name;
	}

	public String getName() {
		return name;
	}

	/** The text the report asks the prompt with. */
	public String getPromptString() {
		return promptString;
	}

	public void setPromptString(String promptString) {
		this.promptString = promptString;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public boolean isLovPresent() {
		return lovPresent;
	}

	public void setLovPresent(boolean lovPresent) {
		this.lovPresent = lovPresent;
	}

	public boolean isMulti() {
		return multi;
	}

	public void setMulti(boolean multi) {
		this.multi = multi;
	}

	/** Only values of the list are accepted. */
	public boolean isEditingDisallowed() {
		return editingDisallowed;
	}

	public void setEditingDisallowed(boolean editingDisallowed) {
		this.editingDisallowed = editingDisallowed;
	}

	/** The prompt may be left without a value. */
	public boolean isNullValueEnabled() {
		return nullValueEnabled;
	}

	public void setNullValueEnabled(boolean nullValueEnabled) {
		this.nullValueEnabled = nullValueEnabled;
	}

	public IVariable[] getDefaultValues() {
		return defaultValues;
	}

	public void setDefaultValues(IVariable[] defaultValues) {
		this.defaultValues = defaultValues;
	}

	public IVariable[] getSelectedValues() {
		return selectedValues;
	}

	public void setSelectedValues(IVariable[] selectedValues) {
		this.selectedValues = selectedValues;
	}

	public List<LOVInformation> getLOVInformation() {
		return lovInformation;
	}

	/** The number of columns of the list of values. */
	public int getHeaderCount() {
		return headerCount;
	}

	@Override
	public int compareTo(PromptWrapper other) {
		return name.compareTo(other.name);
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof PromptWrapper && name.equals(((PromptWrapper) obj).name);
	}
}
