/*
 * Carries a delay task definition to the editor. It adds a check set of possible statuses to the
 * collections inherited from the task definition transfer object, and that set is supplied through
 * the setter, not the constructor.
 */
package com.zendenia.taskdelay.ui.internal.transferobj;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.taskdelay.bo.TaskDelay;
import com.zendenia.ui.internal.IObjCheckSet;
import com.zendenia.ui.internal.transferobj.TaskDefinitionTransferObj;

/**
 * Transfer object corresponding to a TaskDelay
 * @see TaskDefinitionTransferObj
 *
 */
public class TaskDelayTransferObj extends TaskDefinitionTransferObj<TaskDelay> {

	/**
	 * Must be set before addCollections runs, because that method dereferences it.
	 */
	private IObjCheckSet possibleStatuses;
	/**
	 * Create the transfer obj corresponding to the TaskDelay
	 * @param task
	 * @throws AgileException
	 */
	public TaskDelayTransferObj(ObjTaskDefinition<TaskDelay> task) throws AgileException {
		super(task);
	}

	@Override
	protected void addCollections() {
		super.addCollections();
		addCollection(possibleStatuses.getAllObjects());
		addCheckSet(possibleStatuses);
	}

	public IObjCheckSet getPossibleStatuses() {
		return possibleStatuses;
	}

	public void setPossibleStatuses(IObjCheckSet possibleStatuses) {
		this.possibleStatuses = possibleStatuses;
	}
}
