/*
 * Stores one prompt value as an entity of type PROMPT_VALUE_BOBJ_XI_31, written to XML as a
 * Variable element.
 */
package com.zendenia.bobjxi31.bo;

import com.zendenia.bobjxi31.enumeration.Enms;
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
public class ObjPromptValueBobjXi31 extends Obj {

	/**
	 * Starts as a new Variable, so a freshly built value has an object to fill.
	 */
	private IVariable promptValue = new Variable();

	public ObjPromptValueBobjXi31() {
		setObjType(Enms.PROMPT_VALUE_BOBJ_XI_31);
	}

	/**
	 * type tells JAXB which concrete class to build when reading, because the property is declared
	 * as IVariable.
	 */
	@XmlElement(type = Variable.class)
	public IVariable getPromptValue() {
		return promptValue;
	}

	public void setPromptValue(IVariable promptValue) {
		this.promptValue = promptValue;
	}
}
