/*
 * Models a user-defined event typed EVENT_USER_DEFINED whose code, inherited from ObjEventCustom,
 * EventEvaluationJob evaluates with JavascriptUtil.evaluateAsBoolean, so a true result sets the
 * event TRUE.
 */
package com.zendenia.core.event.bo;

import com.zendenia.core.IVisitor;
import com.zendenia.core.enumeration.Enms;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.repository.bo.IConnection;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * User-defined event: true when its JavaScript code evaluates to true.
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
public class ObjUDEvent extends ObjEventCustom {

	public ObjUDEvent() {
		// Every constructor chains here, so each instance has the user-defined type.
		setObjType(Enms.EVENT_USER_DEFINED);
	}

	public ObjUDEvent(IConnection repository) {
		this();
		setRepository(repository);
	}

	public ObjUDEvent(String name, IConnection repository) {
		this(repository);
		setName(name);
	}

	@Override
	public ObjUDEvent duplicate() throws AgileException {
		return (ObjUDEvent) super.duplicate();
	}

	@Override
	public void accept(IVisitor visitor) throws AgileException {
		// Visitors are sent to visitUDEvent for this type.
		visitor.visitUDEvent(this);
	}
}
