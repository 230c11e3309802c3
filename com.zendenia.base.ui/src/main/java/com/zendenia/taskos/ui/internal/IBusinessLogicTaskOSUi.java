/*
 * Contract for the transactional UI entry points: building a transfer object for an OS task
 * definition, optionally checked against a parent group, and saving such a transfer object back.
 */
package com.zendenia.taskos.ui.internal;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.taskos.core.bo.TaskOS;
import com.zendenia.taskos.ui.internal.transferobj.TaskOSTransferObj;

public interface IBusinessLogicTaskOSUi {

	TaskOSTransferObj getTaskOSTransferObject(ObjTaskDefinition<TaskOS> task,
			ObjGroup parent) throws AgileException;

	
	void save(TaskOSTransferObj transferObject) throws AgileException;

}
