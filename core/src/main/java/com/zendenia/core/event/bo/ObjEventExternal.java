package com.zendenia.core.event.bo;

import com.zendenia.core.enumeration.Enms;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.repository.bo.IConnection;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * External event: its status is set from outside (a console action, a trigger task); it has no
 * condition of its own.
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
public class ObjEventExternal extends ObjEvent {

	public ObjEventExternal() {
		setObjType(Enms.EVENT_EXTERNAL);
	}

	public ObjEventExternal(IConnection repository) {
		this();
		setRepository(repository);
	}

	public ObjEventExternal(String name, IConnection repository) {
		this(repository);
		setName(name);
	}

	@Override
	public ObjEventExternal duplicate() throws AgileException {
		return (ObjEventExternal) super.duplicate();
	}
}
