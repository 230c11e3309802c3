/*
 * Keeps one ServiceTimer thread per agent and service, and starts, replaces and stops them under
 * this object's lock. Each thread runs one pass of its service, then waits the service's sleep
 * time, which a wake cuts short. sendMessageToService first tries to wake a timer in this process
 * and otherwise sends a UDP message to the agent's port. The ad hoc variant does that for every
 * agent the agent manager returns.
 */
package com.zendenia.core.agent.services;

import com.zendenia.core.agent.IAgentMgr;
import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.log.provider.ILogProvider;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.util.LogUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * One daemon thread per started service calls its run() every sleep time; a message wakes it at
 * once. Services are kept by agent uuid, then by service id.
 */
public class ServiceTimerMgr implements IServiceTimerMgr {

	/** Used when a service reports no sleep time, so its thread never waits forever. */
	private static final long DEFAULT_SLEEP_TIME = 1000L;

	/**
	 * Maps agent uuid to service id to timer; it is read and written only inside synchronized
	 * methods.
	 */
	private final Map<String, Map<String, ServiceTimer>> timers = new HashMap<String, Map<String, ServiceTimer>>();

	/**
	 * Must be set before sendMessageToServiceAdHoc is called, which is its only reader here.
	 */
	private IAgentMgr agentMgr;

	@Override
	public synchronized void start(IService service) {
		fetchLogProvider().logBeginMethod(service);
		Map<String, ServiceTimer> agentTimers = timers.get(service.getAgent().getUuid());
		if (agentTimers == null) {
			agentTimers = new HashMap<String, ServiceTimer>();
			timers.put(service.getAgent().getUuid(), agentTimers);
		}
		ServiceTimer timer = new ServiceTimer(service);
		// Starting the same service id again replaces the entry and halts the old thread, which
		// ends once any pass it is in has finished.
		ServiceTimer previous = agentTimers.put(service.getServiceID(), timer);
		if (previous != null) {
			previous.halt();
		}
		timer.start();
		fetchLogProvider().logEndMethod();
	}

	@Override
	public synchronized void stop(String agentUuid) {
		fetchLogProvider().logBeginMethod(agentUuid);
		// Removing the agent's whole map first makes isStarted false at once; halted threads are
		// not joined, so a pass already running still completes.
		Map<String, ServiceTimer> agentTimers = timers.remove(agentUuid);
		if (agentTimers != null) {
			for (ServiceTimer timer : agentTimers.values()) {
				timer.halt();
			}
		}
		fetchLogProvider().logEndMethod();
	}

	@Override
	public synchronized boolean isStarted(String agentUuid) {
		return timers.containsKey(agentUuid);
	}

	@Override
	public synchronized boolean wakeService(String agentUuid, String serviceId) {
		Map<String, ServiceTimer> agentTimers = timers.get(agentUuid);
		ServiceTimer timer = agentTimers == null ? null : agentTimers.get(serviceId);
		if (timer == null) {
			return false;
		}
		timer.wake();
		return true;
	}

	@Override
	public void sendMessageToService(String serviceId, ObjAgent agent, IConnection connection) {
		fetchLogProvider().logBeginMethod(serviceId, agent);
		// False means this process has no timer for that agent and service, so the message goes to
		// the agent's UDP port instead; a failed send is only logged.
		if (!wakeService(agent.getUuid(), serviceId)) {
			try {
				ServiceUdpListener.send(agent, serviceId);
			} catch (IOException e) {
				fetchLogProvider().logWarning("Could not send " + serviceId + " message to agent " + agent.getName() + ": " + e);
			}
		}
		fetchLogProvider().logEndMethod();
	}

	/**
	 * Reads the agents of the repository through the agent manager, so it must run inside a
	 * transaction of that connection (as the business logic calls it).
	 */
	@Override
	public void sendMessageToServiceAdHoc(String serviceId, IConnection connection) {
		fetchLogProvider().logBeginMethod(serviceId, connection);
		try {
			for (ObjAgent agent : getAgentMgr().getAllAgents(connection)) {
				sendMessageToService(serviceId, agent, connection);
			}
		} catch (AgileException e) {
			fetchLogProvider().logError(e);
		} finally {
			fetchLogProvider().logEndMethod();
		}
	}

	public IAgentMgr getAgentMgr() {
		return agentMgr;
	}

	public void setAgentMgr(IAgentMgr agentMgr) {
		this.agentMgr = agentMgr;
	}

	private static ILogProvider fetchLogProvider() {
		return LogUtil.getLogProvider(ServiceTimerMgr.class);
	}

	/**
	 * Runs the service, then waits its sleep time or until woken.
	 */
	private static final class ServiceTimer extends Thread {

		private final IService service;
		private boolean woken;
		private boolean halted;

		ServiceTimer(IService service) {
			super("Service " + service.getServiceID() + " of agent " + service.getAgent().getName());
			this.service = service;
			setDaemon(true);
		}

		@Override
		public void run() {
			while (!isHalted()) {
				try {
					service.run();
				} catch (RuntimeException e) {
					fetchLogProvider().logError(e);
				}
				long sleepTime = service.getSleepTime();
				waitNextPass(sleepTime > 0 ? sleepTime : DEFAULT_SLEEP_TIME);
			}
		}

		private synchronized void waitNextPass(long sleepTime) {
			long end = System.currentTimeMillis() + sleepTime;
			long remaining = sleepTime;
			// Looping on a fixed deadline absorbs early returns from wait: with 5000 ms and a
			// spurious return at 2000 ms, it waits again for the remaining 3000 ms. An interrupt
			// counts as a halt.
			while (!woken && !halted && remaining > 0) {
				try {
					wait(remaining);
				} catch (InterruptedException e) {
					halted = true;
				}
				remaining = end - System.currentTimeMillis();
			}
			// Resetting here means a wake that arrived during service.run() makes this wait return
			// at once, and several wakes between two passes give only one extra pass.
			woken = false;
		}

		synchronized void wake() {
			woken = true;
			notifyAll();
		}

		synchronized void halt() {
			halted = true;
			notifyAll();
		}

		private synchronized boolean isHalted() {
			return halted;
		}
	}
}
