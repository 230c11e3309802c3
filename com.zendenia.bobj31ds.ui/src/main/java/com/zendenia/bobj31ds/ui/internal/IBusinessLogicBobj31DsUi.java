/*
 * Declares the business-logic calls the Data Services 3.1 editors use: building a transfer object
 * for a task or a configuration, saving either kind, and applying a task's relationships. The
 * save-and-reload test shows the flow: a caller gets a transfer object, edits it or its object and
 * saves it. To reopen, the caller later asks again for a transfer object built from the stored
 * entity.
 */
package com.zendenia.bobj31ds.ui.internal;

import com.zendenia.bobj31ds.bo.TaskBobj31Ds;
import com.zendenia.bobj31ds.configuration.bo.ObjConfigurationBobj31Ds;
import com.zendenia.bobj31ds.ui.internal.transferobj.ConfigurationBobj31DsTransferObj;
import com.zendenia.bobj31ds.ui.internal.transferobj.TaskBobj31DsTransferObj;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;

/**
 * Transactional entry points for Data Services 3.1 tasks and configurations.
 */
public interface IBusinessLogicBobj31DsUi {

	TaskBobj31DsTransferObj getTaskBobj31DsTransferObject(ObjTaskDefinition<TaskBobj31Ds> task, ObjGroup parent) throws AgileException;

	void save(TaskBobj31DsTransferObj transferObject) throws AgileException;

	ConfigurationBobj31DsTransferObj getConfigurationBobj31DsTransferObject(ObjConfigurationBobj31Ds configuration) throws AgileException;

	void save(ConfigurationBobj31DsTransferObj transferObject) throws AgileException;

	TaskBobj31DsTransferObj applyRelationships(TaskBobj31DsTransferObj transferObj) throws AgileException;
}
