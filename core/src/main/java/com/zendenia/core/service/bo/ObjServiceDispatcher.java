package com.zendenia.core.service.bo;

import com.zendenia.core.enumeration.Enms;
import com.zendenia.core.repository.bo.IConnection;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * The settings of the dispatcher service: hands due tasks to the agents.
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
public class ObjServiceDispatcher extends ObjService {

	public ObjServiceDispatcher() {
		setObjType(Enms.SERVICE_DISPATCHER);
		setName(Enms.SERVICE_DISPATCHER.getName());
	}

	public ObjServiceDispatcher(String name, IConnection repository) {
		this();
		setName(name);
		setRepository(repository);
	}
}
