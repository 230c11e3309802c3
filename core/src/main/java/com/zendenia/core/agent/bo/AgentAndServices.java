package com.zendenia.core.agent.bo;

import com.zendenia.core.service.bo.ObjService;

import java.util.Set;

/**
 * An agent read together with its services (for the agent's status command).
 */
public class AgentAndServices {

	private ObjAgent agent;
	private Set<ObjService> services;

	public ObjAgent getAgent() {
		return agent;
	}

	public void setAgent(ObjAgent agent) {
		this.agent = agent;
	}

	public Set<ObjService> getServices() {
		return services;
	}

	public void setServices(Set<ObjService> services) {
		this.services = services;
	}
}
