/*
 * Defines the SSIS task operations used by the editor and its refresh action: loading a task's
 * transfer object (optionally checking a parent), saving it, and applying relationships to an
 * edited transfer object.
 */
package com.zendenia.ssis.ui.internal;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.ssis.bo.TaskSSIS;
import com.zendenia.ssis.ui.internal.transferobj.TaskSSISTransferObj;

public interface IBusinessLogicSSISUi {
	public void save(TaskSSISTransferObj transferObject) throws AgileException;
	public TaskSSISTransferObj getTaskSSISTransferObject(ObjTaskDefinition<TaskSSIS> task, ObjGroup parent) throws AgileException;
	
	public TaskSSISTransferObj applyRelationships(TaskSSISTransferObj transferObj) throws AgileException;
}
