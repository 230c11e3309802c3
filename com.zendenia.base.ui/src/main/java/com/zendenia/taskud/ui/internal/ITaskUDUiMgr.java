/*
 * Task-level data access for user-defined task definitions: it wraps them in transfer objects,
 * stores them back, and inherits the check-set refresh.
 */
package com.zendenia.taskud.ui.internal;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileNoResultException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.taskud.bo.TaskUD;
import com.zendenia.ui.internal.provider.IRefreshCheckSetProvider;
import com.zendenia.ui.internal.transferobj.TaskDefinitionTransferObj;

public interface ITaskUDUiMgr extends IRefreshCheckSetProvider
{
	TaskDefinitionTransferObj<TaskUD> getTaskUDTransferObj(ObjTaskDefinition<TaskUD> task) throws AgileNoResultException, AgileException;

	/**
	 * Returns the transfer object, now holding the merged task.
	 */
	TaskDefinitionTransferObj<TaskUD> mergeTaskUDTransferObj(TaskDefinitionTransferObj<TaskUD> transferObject) throws AgileException;

	void persistTaskUDTransferObj(TaskDefinitionTransferObj<TaskUD> transferObject) throws AgileException;
}
