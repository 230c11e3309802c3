/*
 * Declares the console's operations on XI 3.1 objects: building a transfer object for a task,
 * given with its parent group, or for a configuration, saving either kind, and applying a task's
 * relationships. The two save overloads are chosen by the static type of the transfer object
 * passed.
 */
package com.zendenia.bobjxi31.ui.internal;

import com.zendenia.bobjxi31.bo.TaskBobjXi31;
import com.zendenia.bobjxi31.configuration.bo.ObjConfigurationBobjXi31;
import com.zendenia.bobjxi31.ui.internal.transferobj.ConfigurationBobjXi31TransferObj;
import com.zendenia.bobjxi31.ui.internal.transferobj.TaskBobjXi31TransferObj;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;

public interface IBusinessLogicBobjXi31Ui {

	TaskBobjXi31TransferObj getTaskBobjXi31TransferObject(
			ObjTaskDefinition<TaskBobjXi31> task, ObjGroup parent)
			throws AgileException;

	void save(TaskBobjXi31TransferObj taskTransferObjt)
			throws AgileException;

	ConfigurationBobjXi31TransferObj getConfigurationBobjXi31TransferObject(
			ObjConfigurationBobjXi31 configuration) throws AgileException;

	void save(
			ConfigurationBobjXi31TransferObj configurationTransferObj)
			throws AgileException;

	TaskBobjXi31TransferObj applyRelationships(
			TaskBobjXi31TransferObj taskTransferObject) throws AgileException;

}
