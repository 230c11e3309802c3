/*
 * Pairs a prompt with its chosen values; the selector widget turns each pair into a new wrapper
 * holding a prompt with that name and a copy of the values.
 */
package com.zendenia.bobjxi40.ui.editor.widget.custom;

import com.zendenia.bobjxi40.bo.SAPPrompt;
import com.zendenia.bobjxi40.bo.SAPPromptValue;

import java.util.Set;

public class PromptValueWrapper {
	
	private SAPPrompt prompt;
	private Set<SAPPromptValue> promptValues;

	public PromptValueWrapper(SAPPrompt prompt, Set<SAPPromptValue> promptValues) {
		super();
		this.prompt = prompt;
		this.promptValues = promptValues;
	}

	public SAPPrompt getPrompt() {
		return prompt;
	}

	public Set<SAPPromptValue> getPromptValues() {
		return promptValues;
	}

}
