package com.zendenia.core.service;

import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.base.BaseMgr;
import com.zendenia.core.enumeration.EnmServiceStatus;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileNotImplemented;
import com.zendenia.core.service.bo.ObjService;

import java.util.Date;

/**
 * The services of the agents on the repository.
 */
public class ServiceMgr extends BaseMgr implements IServiceMgr {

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

	@Override
	public void checkCanStartService(ObjService service, ObjAgent agent, boolean refreshAgentAndService) throws AgileException {
		throw new AgileNotImplemented("checkCanStartService: comes with the agent start/stop issue");
	}

	@Override
	public void checkCanStopService(ObjService service, boolean refreshService) throws AgileException {
		throw new AgileNotImplemented("checkCanStopService: comes with the agent start/stop issue");
	}
}
