/*
 * Declares the UI business logic for task definitions and configurations: building transfer
 * objects, saving each kind through overloaded save methods, and applying relationships to a task
 * transfer object. Task transfer objects are built with a parent group.
 */
package com.zendenia.bobjxi40.ui.internal;

import com.zendenia.bobjxi40.bo.TaskBobjXi40;
import com.zendenia.bobjxi40.configuration.bo.ObjConfigurationBobjXi40;
import com.zendenia.bobjxi40.ui.internal.transferobj.ConfigurationBobjXi40TransferObj;
import com.zendenia.bobjxi40.ui.internal.transferobj.TaskBobjXi40TransferObj;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;

public interface IBusinessLogicBobjXi40Ui {

	TaskBobjXi40TransferObj getTaskBobjXi40TransferObject(
			ObjTaskDefinition<TaskBobjXi40> task, ObjGroup parent)
			throws AgileException;

	void save(TaskBobjXi40TransferObj taskTransferObjt)
			throws AgileException;

	ConfigurationBobjXi40TransferObj getConfigurationBobjXi40TransferObject(
			ObjConfigurationBobjXi40 configuration) throws AgileException;

	/**
	 * Overloaded by parameter type, so save(null) with an untyped literal would not compile as
	 * ambiguous.
	 */
	void save(
			ConfigurationBobjXi40TransferObj configurationTransferObj)
			throws AgileException;

	TaskBobjXi40TransferObj applyRelationships(
			TaskBobjXi40TransferObj taskTransferObject) throws AgileException;

}
