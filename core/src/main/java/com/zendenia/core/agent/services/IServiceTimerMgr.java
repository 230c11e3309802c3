package com.zendenia.core.agent.services;

import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.repository.bo.IConnection;

/**
 * Runs the services of the agents in this process every sleep time, and wakes a service on
 * demand.
 */
public interface IServiceTimerMgr {

	/** Starts calling the service's run() every sleep time. */
	void start(IService service);

	/** Stops every service timer of the agent. */
	void stop(String agentUuid);

	boolean isStarted(String agentUuid);

	/** Wakes the service of an agent running in this process; false when it is not here. */
	boolean wakeService(String agentUuid, String serviceId);

	/** Wakes the service of the agent, here or through its UDP port. */
	void sendMessageToService(String serviceId, ObjAgent agent, IConnection connection);

	/** Wakes the service of every agent of the connection. */
	void sendMessageToServiceAdHoc(String serviceId, IConnection connection);
}
