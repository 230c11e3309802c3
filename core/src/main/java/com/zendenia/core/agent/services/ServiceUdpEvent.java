/*
 * Carries the agents and the service id that ServiceUdpListener.sendUdpMessage wakes on each of
 * those agents.
 */
package com.zendenia.core.agent.services;

import com.zendenia.core.agent.bo.ObjAgent;

import java.util.Collections;
import java.util.EventObject;
import java.util.Set;

/**
 * A request to wake the service serviceId of each of the agents.
 */
public class ServiceUdpEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final Set<ObjAgent> agents;
	private final String serviceId;

	public ServiceUdpEvent(Object source, Set<ObjAgent> agents, String serviceId) {
		super(source);
		// A null agent set becomes an empty one, so getAgents never returns null; a given set is
		// kept as passed.
		this.agents = agents == null ? Collections.<ObjAgent>emptySet() : agents;
		this.serviceId = serviceId;
	}

	public Set<ObjAgent> getAgents() {
		return agents;
	}

	public String getServiceId() {
		return serviceId;
	}
}
