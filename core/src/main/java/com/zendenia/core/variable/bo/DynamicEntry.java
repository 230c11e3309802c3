package com.zendenia.core.variable.bo;

import com.zendenia.core.enumeration.Enms;
import com.zendenia.core.repository.bo.IConnection;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * A variable whose value is the result of its JavaScript function body, computed when it is
 * expanded ({name}).
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
public class DynamicEntry extends Entry {

	public DynamicEntry() {
		setObjType(Enms.VARIABLE_DYNAMIC);
	}

	public DynamicEntry(String name, String value, IConnection repository) {
		super(name, value, repository);
		setObjType(Enms.VARIABLE_DYNAMIC);
	}
}
