/*
 * Declares the task-side manager of the Data Services 3.1 editor. It builds a transfer object from
 * a task definition, persists a new one, merges one and returns the merged result, and applies
 * relationships. It is also an IRefreshCheckSetProvider.
 */
package com.zendenia.bobj31ds.ui.internal;

import com.zendenia.bobj31ds.bo.TaskBobj31Ds;
import com.zendenia.bobj31ds.ui.internal.transferobj.TaskBobj31DsTransferObj;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.ui.internal.provider.IRefreshCheckSetProvider;

public interface ITaskBobj31DsUiMgr extends IRefreshCheckSetProvider {
	TaskBobj31DsTransferObj getTaskBobj31DsTransferObj(ObjTaskDefinition<TaskBobj31Ds> task) throws AgileException;
	void persistTaskBobj31DsTransferObj(TaskBobj31DsTransferObj transferObject) throws AgileException;
	TaskBobj31DsTransferObj mergeTaskBobj31DsTransferObj(TaskBobj31DsTransferObj transferObject) throws AgileException;
	TaskBobj31DsTransferObj applyRelationships(TaskBobj31DsTransferObj transferObject) throws AgileException;
}
