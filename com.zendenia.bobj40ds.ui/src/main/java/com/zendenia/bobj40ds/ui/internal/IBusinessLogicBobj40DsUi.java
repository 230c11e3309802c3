package com.zendenia.bobj40ds.ui.internal;

import com.zendenia.bobj40ds.bo.TaskBobj40Ds;
import com.zendenia.bobj40ds.configuration.bo.ObjConfigurationBobj40Ds;
import com.zendenia.bobj40ds.ui.internal.transferobj.ConfigurationBobj40DsTransferObj;
import com.zendenia.bobj40ds.ui.internal.transferobj.TaskBobj40DsTransferObj;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;

/**
 * Transactional entry points for Bobj40Ds tasks and configurations. Each call opens a transaction on
 * the object's connection, and each save chooses persist or merge by whether the object is already
 * stored. applyRelationships never commits.
 */
public interface IBusinessLogicBobj40DsUi {

	TaskBobj40DsTransferObj getTaskBobj40DsTransferObject(
                            ObjTaskDefinition <TaskBobj40Ds> task, ObjGroup parent)
			throws AgileException;
	
	void save(TaskBobj40DsTransferObj transferObject) throws AgileException;
	
	ConfigurationBobj40DsTransferObj getConfigurationBobj40DsTransferObject(
			ObjConfigurationBobj40Ds configuration) throws AgileException;
	
	void save(ConfigurationBobj40DsTransferObj transferObject) throws AgileException;
	
	TaskBobj40DsTransferObj applyRelationships(TaskBobj40DsTransferObj transferObj) throws AgileException;
	
}
