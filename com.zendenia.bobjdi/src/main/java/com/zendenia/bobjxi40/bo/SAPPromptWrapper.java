package com.zendenia.bobjxi40.bo;

import java.util.ArrayList;
import java.util.List;

/**
 * A prompt as the editor shows it: the task's prompt (by name) with what the document says of it
 * (its list of values and how it is answered), and the state of the comparison between the two
 * ("New": only in the document, "Deleted": only in the task). Wrappers equal each other by name.
 */
public class SAPPromptWrapper implements Comparable<SAPPromptWrapper> {

	private SAPPrompt prompt;
	private String operation;
	private boolean hasLOV;
	private boolean allowMultiValues;
	private boolean hasRangeValue;
	private boolean editingDisallowed;
	private boolean nullValueEnabled;
	private List<LOVInformation> lovInformation = new ArrayList<LOVInformation>();
	private int headerCount = 1;

	public String getName() {
		return prompt == null ? null : prompt.getName();
	}

	public SAPPrompt getPrompt() {
		return prompt;
	}

	public void setPrompt(SAPPrompt prompt) {
		this.prompt = prompt;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public boolean getHasLOV() {
		return hasLOV;
	}

	public void setHasLOV(boolean hasLOV) {
		this.hasLOV = hasLOV;
	}

	public boolean getAllowMultiValues() {
		return allowMultiValues;
	}

	public void setAllowMultiValues(boolean allowMultiValues) {
		this.allowMultiValues = allowMultiValues;
	}

	public boolean getHasRangeValue() {
		return hasRangeValue;
	}

	public void setHasRangeValue(boolean hasRangeValue) {
		this.hasRangeValue = hasRangeValue;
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

	public List<LOVInformation> getLOVInformation() {
		return lovInformation;
	}

	public void setLOVInformation(List<LOVInformation> lovInformation) {
		this.lovInformation = lovInformation;
	}

	/** The number of columns of the list of values. */
	public int getHeaderCount() {
		return headerCount;
	}

	public void setHeaderCount(int headerCount) {
		this.headerCount = headerCount;
	}

	@Override
	public int compareTo(SAPPromptWrapper other) {
		return String.valueOf(getName()).compareTo(String.valueOf(other.getName()));
	}

	@Override
	public int hashCode() {
		return getName() == null ? 0 : getName().hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof SAPPromptWrapper && String.valueOf(getName()).equals(String.valueOf(((SAPPromptWrapper) obj).getName()));
	}
}
