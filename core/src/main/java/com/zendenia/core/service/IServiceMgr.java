/*
 * Reads and writes the status and heartbeat of agent services and checks whether a start or stop
 * is allowed.
 */
package com.zendenia.core.service;

import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.enumeration.EnmServiceStatus;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.service.bo.ObjService;

/**
 * The services of an agent (dispatcher, event, execution, report): status and start/stop checks.
 */
public interface IServiceMgr {

	<T extends ObjService> T findByUuid(T service) throws AgileException;

	ObjService setStatus(ObjService service, EnmServiceStatus status) throws AgileException;

	void updateTimestamp(ObjService service) throws AgileException;

	boolean canProcessJobs(ObjService service) throws AgileException;

	/**
	 * Throws when the service is started or disabled or its agent is not running; with the flag,
	 * both are read again first.
	 */
	void checkCanStartService(ObjService service, ObjAgent agent, boolean refreshAgentAndService) throws AgileException;

	void checkCanStopService(ObjService service, boolean refreshService) throws AgileException;

	void stopService(ObjService service) throws AgileException;
}
