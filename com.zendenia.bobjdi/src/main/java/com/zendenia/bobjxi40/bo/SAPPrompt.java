package com.zendenia.bobjxi40.bo;

import com.zendenia.bobjxi40.enumeration.Enms;
import com.zendenia.core.base.bo.Obj;

import java.util.LinkedHashSet;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * A prompt of a report task, by the name of the document's prompt, with the values the task runs
 * the document with.
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
public class SAPPrompt extends Obj {

	private Set<SAPPromptValue> promptValues = new LinkedHashSet<SAPPromptValue>();

	public SAPPrompt() {
		setObjType(Enms.PROMPT_BOBJ_XI_40);
	}

	public SAPPrompt(String name) {
		this();
		setName(name);
	}

	@XmlElement(name = "promptValue")
	public Set<SAPPromptValue> getPromptValues() {
		return promptValues;
	}

	public void setPromptValues(Set<SAPPromptValue> promptValues) {
		this.promptValues = promptValues;
	}

	@Override
	public void initialize() {
		super.initialize();
		promptValues.size();
	}
}
