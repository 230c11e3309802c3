/*
 * Contract the UI uses to load a task trigger into a transfer object, apply its edited
 * relationships and save it, each inside its own transaction. The parent argument is optional, and
 * null skips selecting a parent group.
 */
package com.zendenia.tasktrigger.ui.internal;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.tasktrigger.bo.TaskTrigger;
import com.zendenia.tasktrigger.ui.internal.transferobj.TaskTriggerTransferObj;

public interface IBusinessLogicTaskTriggerUi {
	public abstract TaskTriggerTransferObj getTaskTriggerTransferObject(
			ObjTaskDefinition<TaskTrigger> taskTrigger, ObjGroup parent)
			throws AgileException;

	public abstract void save(TaskTriggerTransferObj transferObject)
			throws AgileException;

	public abstract TaskTriggerTransferObj applyRelationships(
			TaskTriggerTransferObj transferObj) throws AgileException;

}
