package com.zendenia.core.service.bo;

import com.zendenia.core.enumeration.Enms;
import com.zendenia.core.repository.bo.IConnection;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * The settings of the event service: evaluates the events of the agent.
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
public class ObjServiceEvent extends ObjService {

	public ObjServiceEvent() {
		setObjType(Enms.SERVICE_EVENT);
		setName(Enms.SERVICE_EVENT.getName());
	}

	public ObjServiceEvent(String name, IConnection repository) {
		this();
		setName(name);
		setRepository(repository);
	}
}
