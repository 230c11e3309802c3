/*
 * Builds task trigger transfer objects and writes them back without opening transactions of its
 * own, so callers must already hold one. It also lets a caller apply edited relationships to a
 * task without writing it.
 */
package com.zendenia.tasktrigger.ui.internal;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.tasktrigger.bo.TaskTrigger;
import com.zendenia.tasktrigger.ui.internal.transferobj.TaskTriggerTransferObj;
import com.zendenia.ui.internal.provider.IRefreshCheckSetProvider;

public interface ITaskTriggerUiMgr extends IRefreshCheckSetProvider {

	public abstract TaskTriggerTransferObj getTaskTriggerTransferObj(
			ObjTaskDefinition<TaskTrigger> taskTrigger) throws AgileException;

	public abstract void persistTaskTriggerTransferObj(
			TaskTriggerTransferObj taskTriggerTransferObj) throws AgileException;

	public abstract TaskTriggerTransferObj mergeTaskTriggerTransferObj(
			TaskTriggerTransferObj taskTriggerTransferObj) throws AgileException;

	public abstract TaskTriggerTransferObj applyRelationships(
			TaskTriggerTransferObj transferObj) throws AgileException;
}
