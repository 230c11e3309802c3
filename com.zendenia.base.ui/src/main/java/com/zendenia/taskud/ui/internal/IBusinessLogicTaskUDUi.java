/*
 * Contract for loading a user-defined task definition into a transfer object, optionally checked
 * against a parent group, and for saving it back.
 */
package com.zendenia.taskud.ui.internal;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.taskud.bo.TaskUD;
import com.zendenia.ui.internal.transferobj.TaskDefinitionTransferObj;

public interface IBusinessLogicTaskUDUi
{
	TaskDefinitionTransferObj<TaskUD> getTaskUDTransferObject(ObjTaskDefinition<TaskUD> task, ObjGroup parent) throws AgileException;

	void save(TaskDefinitionTransferObj<TaskUD> transferObject) throws AgileException;
}
