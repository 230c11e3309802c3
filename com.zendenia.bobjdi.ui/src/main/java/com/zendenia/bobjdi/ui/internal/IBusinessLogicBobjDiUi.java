/*
 * Declares the transactional entry points the BobjDi editor calls for task definitions and
 * configurations: loading a transfer object, saving it, and applying task relations without
 * storing them.
 */
package com.zendenia.bobjdi.ui.internal;

import com.zendenia.bobjdi.bo.TaskBobjDi;
import com.zendenia.bobjdi.configuration.bo.ObjConfigurationBobjDi;
import com.zendenia.bobjdi.ui.internal.transferobj.ConfigurationBobjDiTransferObj;
import com.zendenia.bobjdi.ui.internal.transferobj.TaskBobjDiTransferObj;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;

public interface IBusinessLogicBobjDiUi {

	/**
	 * parent may be null. In BusinessLogicBobjDiUi, a non-null parent is checked among the
	 * transfer object's parents.
	 */
	TaskBobjDiTransferObj getTaskBobjDiTransferObject(
                            ObjTaskDefinition <TaskBobjDi> task, ObjGroup parent)
			throws AgileException;
	
	/**
	 * Stores the task, merging it when it is already persisted and persisting it otherwise.
	 */
	void save(TaskBobjDiTransferObj transferObject) throws AgileException;
	
	ConfigurationBobjDiTransferObj getConfigurationBobjDiTransferObject(
			ObjConfigurationBobjDi configuration) throws AgileException;
	
	void save(ConfigurationBobjDiTransferObj transferObject) throws AgileException;
	
	TaskBobjDiTransferObj applyRelationships(TaskBobjDiTransferObj transferObj) throws AgileException;
	
}
