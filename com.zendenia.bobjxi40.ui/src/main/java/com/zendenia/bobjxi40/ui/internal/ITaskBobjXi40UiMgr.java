/*
 * Contract for task-definition UI handling: wrap a task definition, persist or merge its transfer
 * object, and apply relationships, returning a task transfer object. As a refresh-check-set
 * provider it must also supply refreshCheckSet.
 */
package com.zendenia.bobjxi40.ui.internal;

import com.zendenia.bobjxi40.bo.TaskBobjXi40;
import com.zendenia.bobjxi40.ui.internal.transferobj.TaskBobjXi40TransferObj;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.ui.internal.provider.IRefreshCheckSetProvider;

public interface ITaskBobjXi40UiMgr extends IRefreshCheckSetProvider {

	TaskBobjXi40TransferObj getTaskBobjXi40TransferObj(
			ObjTaskDefinition<TaskBobjXi40> task) throws AgileException;

	void persistTaskBobjXi40TransferObj(
			TaskBobjXi40TransferObj taskTransferObj)
			throws AgileException;

	TaskBobjXi40TransferObj mergeTaskBobjXi40TransferObj(
			TaskBobjXi40TransferObj taskTransferObj) throws AgileException;

	TaskBobjXi40TransferObj applyRelationships(
			TaskBobjXi40TransferObj taskTransferObject) throws AgileException;
	
}
