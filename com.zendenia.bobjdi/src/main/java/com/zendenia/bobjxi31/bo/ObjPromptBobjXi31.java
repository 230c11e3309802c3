package com.zendenia.bobjxi31.bo;

import com.zendenia.bobjxi31.enumeration.Enms;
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
public class ObjPromptBobjXi31 extends Obj {

	private Set<ObjPromptValueBobjXi31> promptValues = new LinkedHashSet<ObjPromptValueBobjXi31>();

	public ObjPromptBobjXi31() {
		setObjType(Enms.PROMPT_BOBJ_XI_31);
	}

	public ObjPromptBobjXi31(String name) {
		this();
		setName(name);
	}

	@XmlElement(name = "promptValue")
	public Set<ObjPromptValueBobjXi31> getPromptValues() {
		return promptValues;
	}

	public void setPromptValues(Set<ObjPromptValueBobjXi31> promptValues) {
		this.promptValues = promptValues;
	}

	@Override
	public void initialize() {
		super.initialize();
		promptValues.size();
	}
}
