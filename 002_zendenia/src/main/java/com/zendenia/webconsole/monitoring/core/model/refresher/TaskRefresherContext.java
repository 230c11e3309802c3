package com.zendenia.webconsole.monitoring.core.model.refresher;

import com.zendenia.core.App;
import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.enumeration.EnmInstanceStatus;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.repository.bo.IConnection;

import java.util.ArrayList;
import java.util.List;

/**
 * The agent's tasks with their current status, read from the repository at each refresh.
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
	 * One row a task: name and status.
	 */
	public List<String[]> getTaskRows() throws AgileException {
		List<String[]> rows = new ArrayList<String[]>();
		for (ObjTaskDefinition<?> task : App.getBusinessLogic().getManagedTasks(agent)) {
			EnmInstanceStatus status = App.getBusinessLogic().getStatus(task);
			rows.add(new String[] { task.getName(), status == null ? "" : status.getName() });
		}
		return rows;
	}
}
