package com.zendenia.webconsole.core.model.refresher;

import com.zendenia.webconsole.logs.core.refresher.AgentLogsRefresherContext;
import com.zendenia.webconsole.monitoring.core.model.refresher.TaskRefresherContext;

/**
 * Gives the dashboard the contexts it refreshes its pages from.
 */
public interface IRefresherFactory {

	TaskRefresherContext getTaskRefresherContext();

	AgentLogsRefresherContext getAgentLogsRefresherContext();
}
