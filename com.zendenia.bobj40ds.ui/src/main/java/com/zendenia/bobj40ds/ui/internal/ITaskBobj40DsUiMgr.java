/*
 * Declares the task-side operations for Data Services 4.x: building a transfer object from a task
 * definition, persisting a new one, merging an existing one, and applying relationships to a
 * transfer object, the last two returning a transfer object.
 */
package com.zendenia.bobj40ds.ui.internal;

import com.zendenia.bobj40ds.bo.TaskBobj40Ds;
import com.zendenia.bobj40ds.ui.internal.transferobj.TaskBobj40DsTransferObj;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.ui.internal.provider.IRefreshCheckSetProvider;

public interface ITaskBobj40DsUiMgr extends IRefreshCheckSetProvider {
	TaskBobj40DsTransferObj getTaskBobj40DsTransferObj(ObjTaskDefinition<TaskBobj40Ds> task) throws AgileException;
	void persistTaskBobj40DsTransferObj(TaskBobj40DsTransferObj transferObject) throws AgileException;
	TaskBobj40DsTransferObj mergeTaskBobj40DsTransferObj(TaskBobj40DsTransferObj transferObject) throws AgileException;
	TaskBobj40DsTransferObj applyRelationships(TaskBobj40DsTransferObj transferObject) throws AgileException;
}
