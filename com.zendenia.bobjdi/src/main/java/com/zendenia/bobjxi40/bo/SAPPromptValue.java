/*
 * One value a task passes for a prompt, held as an IVariable in a prompt value object.
 */
package com.zendenia.bobjxi40.bo;

import com.zendenia.bobjxi40.enumeration.Enms;
import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.variable.IVariable;
import com.zendenia.core.variable.Variable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * One value of a prompt; it may hold variables.
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
public class SAPPromptValue extends Obj {

	/**
	 * Starts as a new Variable, so the getter has an object to return before any value is set; XML
	 * reads it back as a Variable.
	 */
	private IVariable promptValue = new Variable();

	public SAPPromptValue() {
		setObjType(Enms.PROMPT_VALUE_BOBJ_XI_40);
	}

	@XmlElement(type = Variable.class)
	public IVariable getPromptValue() {
		return promptValue;
	}

	public void setPromptValue(IVariable promptValue) {
		this.promptValue = promptValue;
	}
}
