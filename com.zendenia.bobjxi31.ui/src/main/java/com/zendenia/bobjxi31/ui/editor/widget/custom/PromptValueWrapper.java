/*
 * Holds a prompt together with the set of its stored values, keeping the given set itself rather
 * than a copy, for the prompt selector to turn into prompt wrappers.
 */
package com.zendenia.bobjxi31.ui.editor.widget.custom;

import com.zendenia.bobjxi31.bo.ObjPromptBobjXi31;
import com.zendenia.bobjxi31.bo.ObjPromptValueBobjXi31;

import java.util.Set;

public class PromptValueWrapper {
	private ObjPromptBobjXi31 prompt;
	private Set<ObjPromptValueBobjXi31> promptValues;
	public PromptValueWrapper(ObjPromptBobjXi31 prompt,Set<ObjPromptValueBobjXi31> promptValues){
		this.prompt = prompt;
		this.promptValues = promptValues;
	}
	public ObjPromptBobjXi31 getPrompt() {
		return prompt;
	}
	public Set<ObjPromptValueBobjXi31> getPromptValues() {
		return promptValues;
	}
	
}
