/*
 * Defines the manager that does the SSIS task work inside a transaction opened by its caller:
 * loading a transfer object, storing a new task or merging a stored one, and applying
 * relationships. Because it extends the refresh check set provider, it must also rebuild transfer
 * objects from a plain object.
 */
package com.zendenia.ssis.ui.internal;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileNoResultException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.ssis.bo.TaskSSIS;
import com.zendenia.ssis.ui.internal.transferobj.TaskSSISTransferObj;
import com.zendenia.ui.internal.provider.IRefreshCheckSetProvider;

public interface ISSISUiMgr extends IRefreshCheckSetProvider {
	public TaskSSISTransferObj getTaskSSISTransferObj(ObjTaskDefinition<TaskSSIS> task) throws AgileNoResultException, AgileException ;
	public void persistTaskSSISTransferObj(TaskSSISTransferObj model) throws AgileException;
	public void mergeTaskSSISTransferObj(TaskSSISTransferObj model) throws AgileException;
	
	public TaskSSISTransferObj applyRelationships(TaskSSISTransferObj transferObj) throws AgileException ;
}
