package com.zendenia.webconsole.monitoring.core.model.refresher;

import com.zendenia.core.App;
import com.zendenia.core.dispatcher.DispatcherMgr;
import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.enumeration.EnmInstanceStatus;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.repository.bo.IConnection;

import java.util.ArrayList;
import java.util.List;

/**
 * The tasks the agent runs with their current status, read from the repository at each refresh.
 */
public class TaskRefresherContext {

	private final IConnection connection;
	private final ObjAgent agent;

	public TaskRefresherContext(IConnection connection, ObjAgent agent) {
		this.connection = connection;
		this.agent = agent;
	}

	public IConnection getConnection() {
		return connection;
	}

	/**
	 * One row a task that names the agent, itself or else through its nearest group that names an
	 * agent (as the dispatcher reads it): name and status.
	 */
	public List<String[]> getTaskRows() throws AgileException {
		List<String[]> rows = new ArrayList<String[]>();
		for (ObjTaskDefinition<?> task : App.getBusinessLogic().findByClass(connection, ObjTaskDefinition.class)) {
			if (!agent.equals(DispatcherMgr.controllingAgent(task))) {
				continue;
			}
			EnmInstanceStatus status = App.getBusinessLogic().getStatus(task);
			rows.add(new String[] { task.getName(), status == null ? "" : status.getName() });
		}
		return rows;
	}
}
