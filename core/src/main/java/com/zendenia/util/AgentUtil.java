package com.zendenia.util;

import com.zendenia.core.App;
import com.zendenia.core.enumeration.EnmInstanceStatus;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.executionUnit.bo.TaskImplementation;
import com.zendenia.core.repository.bo.IConnection;

import java.util.List;

/**
 * Operations on the work of agents.
 */
public final class AgentUtil {

	private AgentUtil() {
	}

	/**
	 * Recovers a top group after its agent went away: the tasks of the group left DISPATCHED or
	 * RUNNING are set to RECOVERED, so that the workflow no longer waits for them.
	 */
	public static void recoverTasks(ObjGroup topGroup) throws AgileException {
		IConnection connection = App.getConnectionMgr().getConnection(topGroup);
		List<ObjTaskDefinition<? extends TaskImplementation>> tasks = App.getBusinessLogic().getTasksWithStatus(connection,
				topGroup, EnmInstanceStatus.DISPATCHED, EnmInstanceStatus.RUNNING);
		for (ObjTaskDefinition<? extends TaskImplementation> task : tasks) {
			App.getBusinessLogic().setStatus(task, EnmInstanceStatus.RECOVERED);
		}
	}
}
