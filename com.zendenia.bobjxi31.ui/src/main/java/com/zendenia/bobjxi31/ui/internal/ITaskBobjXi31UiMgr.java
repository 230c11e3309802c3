/*
 * Declares the UI operations on an XI 3.1 task transfer object: building it from a typed task
 * definition, then persisting, merging or applying relationships to it, alongside the inherited
 * refreshCheckSet. Every method declares AgileException.
 */
package com.zendenia.bobjxi31.ui.internal;

import com.zendenia.bobjxi31.bo.TaskBobjXi31;
import com.zendenia.bobjxi31.ui.internal.transferobj.TaskBobjXi31TransferObj;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.ui.internal.provider.IRefreshCheckSetProvider;

/**
 * Task counterpart of IConfigurationBobjXi31UiMgr, also providing refreshCheckSet. Merge and
 * applyRelationships return a transfer object, while persist returns nothing.
 */
public interface ITaskBobjXi31UiMgr extends IRefreshCheckSetProvider {

	TaskBobjXi31TransferObj getTaskBobjXi31TransferObj(
			ObjTaskDefinition<TaskBobjXi31> task) throws AgileException;

	void persistTaskBobjXi31TransferObj(
			TaskBobjXi31TransferObj taskTransferObj)
			throws AgileException;

	TaskBobjXi31TransferObj mergeTaskBobjXi31TransferObj(
			TaskBobjXi31TransferObj taskTransferObj) throws AgileException;

	TaskBobjXi31TransferObj applyRelationships(
			TaskBobjXi31TransferObj taskTransferObject) throws AgileException;
	
}
