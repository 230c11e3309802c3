/*
 * Transfer object for the task trigger editor. It extends the task-definition transfer object with
 * a check set of possible events, which the caller assigns through the setter and which is then
 * registered alongside the inherited collections.
 */
package com.zendenia.tasktrigger.ui.internal.transferobj;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.tasktrigger.bo.TaskTrigger;
import com.zendenia.ui.internal.IObjCheckSet;
import com.zendenia.ui.internal.transferobj.TaskDefinitionTransferObj;

public class TaskTriggerTransferObj extends TaskDefinitionTransferObj<TaskTrigger> {

	private IObjCheckSet possibleEvents;
	
	public TaskTriggerTransferObj(ObjTaskDefinition<TaskTrigger> object) throws AgileException {
		super(object);
	}

	@Override
	protected void addCollections() {
		super.addCollections();
		addCollection(possibleEvents.getAllObjects());
		addCheckSet(possibleEvents);
	}

	public IObjCheckSet getPossibleEvents() {
		return possibleEvents;
	}

	public void setPossibleEvents(IObjCheckSet possibleStatuses) {
		this.possibleEvents = possibleStatuses;
	}

	
	
}
