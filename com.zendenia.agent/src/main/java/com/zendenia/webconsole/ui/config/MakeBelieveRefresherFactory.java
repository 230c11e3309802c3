/*
 * Implements IRefresherFactory with two fixed references: the constructor stores a task refresher
 * context and an agent logs refresher context, and the getters return those same objects on every
 * call.
 */
package com.zendenia.webconsole.ui.config;

import com.zendenia.webconsole.core.model.refresher.IRefresherFactory;
import com.zendenia.webconsole.logs.core.refresher.AgentLogsRefresherContext;
import com.zendenia.webconsole.monitoring.core.model.refresher.TaskRefresherContext;

/**
 * Hands out the two contexts it was built with.
 */
public class MakeBelieveRefresherFactory implements IRefresherFactory {

	private final TaskRefresherContext taskRefresherContext;
	private final AgentLogsRefresherContext agentLogsRefresherContext;

	/**
	 * Arguments are stored without checks, so a null passed here is exactly what the matching
	 * getter returns.
	 */
	public MakeBelieveRefresherFactory(TaskRefresherContext taskRefresherContext,
			AgentLogsRefresherContext agentLogsRefresherContext) {
		this.taskRefresherContext = taskRefresherContext;
		this.agentLogsRefresherContext = agentLogsRefresherContext;
	}

	public TaskRefresherContext getTaskRefresherContext() {
		return taskRefresherContext;
	}

	public AgentLogsRefresherContext getAgentLogsRefresherContext() {
		return agentLogsRefresherContext;
	}
}
