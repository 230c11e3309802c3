/*
 * Contract for turning an OS task definition into its UI transfer object and writing it back,
 * either by persisting a new task or by merging an existing one.
 */
package com.zendenia.taskos.ui.internal;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.taskos.core.bo.TaskOS;
import com.zendenia.taskos.ui.internal.transferobj.TaskOSTransferObj;

public interface ITaskOSUiMgr {

	TaskOSTransferObj getTaskOSTransferObj(ObjTaskDefinition<TaskOS> taskOs) throws AgileException;

	void persistTaskOSTransferObj(TaskOSTransferObj taskJavaTransferObj)
			throws AgileException;

	TaskOSTransferObj mergeTaskOSTransferObj(TaskOSTransferObj taskJavaTransferObj)
			throws AgileException;

}
