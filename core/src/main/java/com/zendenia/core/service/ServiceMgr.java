package com.zendenia.core.service;

import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.base.BaseMgr;
import com.zendenia.core.enumeration.EnmAgentStatus;
import com.zendenia.core.enumeration.EnmServiceStatus;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileStartServiceException;
import com.zendenia.core.exceptions.AgileStopServiceException;
import com.zendenia.core.service.bo.ObjService;

import java.util.Date;

/**
 * The services of the agents on the repository.
 */
public class ServiceMgr extends BaseMgr implements IServiceMgr {

	/** Texts of the agent's messages (com.zendenia.agent.exceptions.ExceptionMessagesAgent). */
	private static final String AGENT_INVALID_STATE = "Agent invalid state";
	private static final String AGENT_TRYING_TO_START_ALREADY_STARTED_SERVICE = "The service you are trying to start is already started";
	private static final String AGENT_TRYING_TO_STOP_ALREADY_STOPPED_SERVICE = "The service you tried to stop is not started";
	private static final String COULD_NOT_START_SERVICE = "Could not start ServiceInstantiable";

	@Override
	public <T extends ObjService> T findByUuid(T service) throws AgileException {
		return super.findByUuid(service);
	}

	/** A service set STARTED is alive from now. */
	@Override
	public ObjService setStatus(ObjService service, EnmServiceStatus status) throws AgileException {
		service.setStatus(status);
		if (EnmServiceStatus.STARTED.equals(status)) {
			Date now = new Date();
			service.setStartDate(now);
			service.setLastAliveDate(now);
		}
		return service;
	}

	@Override
	public void updateTimestamp(ObjService service) throws AgileException {
		service.setLastAliveDate(new Date());
	}

	/** An enabled service works while it is STARTED. */
	@Override
	public boolean canProcessJobs(ObjService service) throws AgileException {
		return service.isEnabled() && EnmServiceStatus.STARTED.equals(service.getStatus());
	}

	/** Asks the service to stop: the agent running it sees it STOPPED on its next pass. */
	@Override
	public void stopService(ObjService service) throws AgileException {
		service.setStatus(EnmServiceStatus.STOPPED);
	}

	/**
	 * A service can start when it is enabled and not started, and its agent runs (STARTED and
	 * alive). With refresh both are read again from the repository.
	 */
	@Override
	public void checkCanStartService(ObjService service, ObjAgent agent, boolean refreshAgentAndService) throws AgileException {
		if (refreshAgentAndService) {
			service = findByUuid(service);
			agent = super.findByUuid(agent);
		}
		if (EnmServiceStatus.STARTED.equals(service.getStatus())) {
			throw new AgileStartServiceException(AGENT_TRYING_TO_START_ALREADY_STARTED_SERVICE + ": " + service.getName());
		}
		if (!service.isEnabled()) {
			throw new AgileStartServiceException(COULD_NOT_START_SERVICE + ": " + service.getName() + " is disabled");
		}
		if (!EnmAgentStatus.STARTED.equals(agent.getStatus()) || !agent.isAlive()) {
			throw new AgileStartServiceException(AGENT_INVALID_STATE + ": agent " + agent.getName() + " is not running");
		}
	}

	/** A service can be stopped while it is STARTED. */
	@Override
	public void checkCanStopService(ObjService service, boolean refreshService) throws AgileException {
		if (refreshService) {
			service = findByUuid(service);
		}
		if (!EnmServiceStatus.STARTED.equals(service.getStatus())) {
			throw new AgileStopServiceException(AGENT_TRYING_TO_STOP_ALREADY_STOPPED_SERVICE + ": " + service.getName());
		}
	}
}
