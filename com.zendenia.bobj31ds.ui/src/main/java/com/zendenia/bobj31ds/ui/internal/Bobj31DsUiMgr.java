/*
 * Builds and saves the form data for a task definition whose implementation is a TaskBobj31Ds.
 * Reading reloads a persisted task and wraps it in a transfer object. That object holds a check
 * set of every configuration on the task's connection, with the task's current one checked, plus
 * the task's global variables. Saving validates the task and applies the common task-definition
 * relationships. It then replays configuration removals and additions from the check set, diffs
 * the global variables against the task, and persists or merges the task last. No method here
 * opens or commits a transaction, and none null-checks the injected managers, so each manager a
 * method uses must be set beforehand.
 */
package com.zendenia.bobj31ds.ui.internal;

import com.zendenia.bobj31ds.IBobj31DsMgr;
import com.zendenia.bobj31ds.bo.ObjGlobalVarBobj31Ds;
import com.zendenia.bobj31ds.bo.TaskBobj31Ds;
import com.zendenia.bobj31ds.configuration.bo.ObjConfigurationBobj31Ds;
import com.zendenia.bobj31ds.ui.internal.transferobj.TaskBobj31DsTransferObj;
import com.zendenia.core.App;
import com.zendenia.core.base.IBaseMgr;
import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.configuration.bo.AbstractConfiguration;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileNoResultException;
import com.zendenia.core.executionUnit.IExecutionUnitMgr;
import com.zendenia.core.executionUnit.bo.ObjExecutionUnit;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.ui.internal.IBaseUiMgr;
import com.zendenia.ui.internal.IExecutionUnitUiMgr;
import com.zendenia.ui.internal.IObjCheckSet;
import com.zendenia.ui.internal.ObjCheckSet;
import com.zendenia.ui.internal.transferobj.ObjTransferObj;
import com.zendenia.util.Assert;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class Bobj31DsUiMgr implements ITaskBobj31DsUiMgr {

	private IBaseMgr baseMgr;
	private IExecutionUnitMgr executionUnitMgr;
	private IBaseUiMgr baseUiMgr;
	private IBobj31DsMgr bobj31dsMgr;
	private IExecutionUnitUiMgr executionUnitUiMgr;
	private IValidationBobj31DsUiMgr validationBobj31DsUiMgr;

	/**
	 * Returns a fresh transfer object. A persisted task is reloaded by uuid so the form reflects
	 * stored state, while an unsaved task is wrapped as given. The uuid must be set in both cases.
	 */
	public TaskBobj31DsTransferObj getTaskBobj31DsTransferObj(ObjTaskDefinition<TaskBobj31Ds> task) throws AgileException {
		Assert.isNotNull(task);
		Assert.isNotNull(task.getUuid());

		ObjTaskDefinition<TaskBobj31Ds> retreivedTask = task;
		
		if(retreivedTask.checkPersisted()) {
			retreivedTask = getExecutionUnitMgr().findByUuid(task);
		}
		// The cast holds because refreshCheckSet always builds a TaskBobj31DsTransferObj.
		return (TaskBobj31DsTransferObj) refreshCheckSet(retreivedTask);
	}
	
	/**
	 * Stores a new task. Validation runs before any relationship or child collection is touched.
	 * Configurations and global variables are written onto the task implementation before the
	 * execution unit is persisted, so it is stored with those changes.
	 */
	public void persistTaskBobj31DsTransferObj(TaskBobj31DsTransferObj taskBobj31DsTransferObj) throws AgileException {
		Assert.isNotNull(taskBobj31DsTransferObj);
		Assert.isNotNull(taskBobj31DsTransferObj.getObject());
		Assert.isTrue(taskBobj31DsTransferObj.getObject() instanceof ObjTaskDefinition<?>);
		
		getValidationBobj31DsUiMgr().validate((ObjTaskDefinition<?>)taskBobj31DsTransferObj.getObject());
		
		executionUnitUiMgr.applyRelTaskDefinition(taskBobj31DsTransferObj);
		
		saveConfigurationSet(taskBobj31DsTransferObj.getConfigurations(), taskBobj31DsTransferObj.getObject().getTaskImplementation());
		saveGlobalVariables(taskBobj31DsTransferObj.getGlobalVariables(), taskBobj31DsTransferObj.getObject().getTaskImplementation());
		getExecutionUnitMgr().persist((ObjExecutionUnit) taskBobj31DsTransferObj.getObject());
	}
	/**
	 * Follows the same steps as persist but ends with a merge. The merged instance replaces the
	 * object in the transfer object, so callers must use the transfer object afterwards, not the
	 * task they passed in.
	 */
	public TaskBobj31DsTransferObj mergeTaskBobj31DsTransferObj(TaskBobj31DsTransferObj taskBobj31DsTransferObj) throws AgileException {
		Assert.isNotNull(taskBobj31DsTransferObj);
		Assert.isNotNull(taskBobj31DsTransferObj.getObject());
		Assert.isTrue(taskBobj31DsTransferObj.getObject() instanceof ObjTaskDefinition<?>);
		
		getValidationBobj31DsUiMgr().validate((ObjTaskDefinition<?>)taskBobj31DsTransferObj.getObject());
		
		executionUnitUiMgr.applyRelTaskDefinition(taskBobj31DsTransferObj);
		
		saveConfigurationSet(taskBobj31DsTransferObj.getConfigurations(), taskBobj31DsTransferObj.getObject().getTaskImplementation());
		saveGlobalVariables(taskBobj31DsTransferObj.getGlobalVariables(), taskBobj31DsTransferObj.getObject().getTaskImplementation());
		ObjTaskDefinition<TaskBobj31Ds> mergedTask = (ObjTaskDefinition<TaskBobj31Ds>) getExecutionUnitMgr().merge((ObjTaskDefinition<?>)taskBobj31DsTransferObj.getObject());
		
		taskBobj31DsTransferObj.setObject(mergedTask);
		return taskBobj31DsTransferObj;				
	}

	/**
	 * Replays the check set's changes on the task implementation: each unchecked configuration is
	 * removed and each newly checked one is added, both through the Bobj31Ds manager.
	 */
	private void saveConfigurationSet(IObjCheckSet configurations, TaskBobj31Ds task) throws AgileException {
		Assert.isNotNull(configurations);
		Assert.isNotNull(task);		
		
		// Removals run before additions, so swapping configuration X for Y detaches X before Y is
		// attached.
		Set<?> configurationsToRemove = getBaseMgr().initializeObjSet(configurations.filterRemovedItems());
		Iterator<?> iter = configurationsToRemove.iterator();		
		while (iter.hasNext()) {
			ObjConfigurationBobj31Ds configurationToRemove = (ObjConfigurationBobj31Ds)iter.next();
			getBobj31DsMgr().removeConfiguration(configurationToRemove, task);
		}
		
		Set<?> configurationsToAdd = getBaseMgr().initializeObjSet(configurations.filterAddedItems());
		Iterator<?> iter1 = configurationsToAdd.iterator();
		while (iter1.hasNext()) {
			getBobj31DsMgr().addConfiguration((ObjConfigurationBobj31Ds)iter1.next(), task);
		}
		
		// Runs only after both loops, once the removed and added items have been read from the
		// check set.
		configurations.resetInitialToFinal();
	}
	
	/**
	 * Performs a three-way diff based on the variables' equals and hashCode. Example: the task
	 * holds {A, B} and the form holds {B, C}, so toDelete is {A}, toUpdate is {B} and toAdd is
	 * {C}. A is removed, B is merged and C is added. An empty form collection deletes every
	 * existing variable, and unchanged variables are still merged.
	 */
	private void saveGlobalVariables(Collection<ObjGlobalVarBobj31Ds> currentVariables, TaskBobj31Ds task) throws AgileException {

		Assert.isNotNull(currentVariables, "Cannot have a null Obj as parameter");
		Assert.isNotNull(task, "Cannot have a null Obj as parameter");					

		Collection<ObjGlobalVarBobj31Ds> previousVariables = task.getGlobalVars();

		// Each set is a fresh HashSet copy, so the loops below iterate copies rather than the
		// task's collection that removeGlobalVar and addGlobalVar act on.
		Set<ObjGlobalVarBobj31Ds> toDelete = new HashSet<ObjGlobalVarBobj31Ds>(previousVariables);
		toDelete.removeAll(currentVariables);

		Set<ObjGlobalVarBobj31Ds> toUpdate = new HashSet<ObjGlobalVarBobj31Ds>(currentVariables);
		toUpdate.retainAll(previousVariables);

		Set<ObjGlobalVarBobj31Ds> toAdd = new HashSet<ObjGlobalVarBobj31Ds>(currentVariables);
		toAdd.removeAll(previousVariables);

		for (ObjGlobalVarBobj31Ds var : toDelete)
			task.removeGlobalVar(var);

		for (ObjGlobalVarBobj31Ds var : toUpdate)
			getBaseMgr().merge(var);

		for (ObjGlobalVarBobj31Ds var : toAdd)
			task.addGlobalVar(var);
	}
	
	/**
	 * Initialize the check set for a TaskDefinition: List of Configurations and GroupDefinitions
	 * @param obj is a TaskDefinition object
	 * @return initialized TaskDefinitionTransferObject
	 * @throws AgileException
	 */
	public ObjTransferObj<?> refreshCheckSet(Obj obj) throws AgileException {
		// Assumes the caller passes an ObjTaskDefinition; any other Obj fails here with a
		// ClassCastException.
		ObjTaskDefinition<TaskBobj31Ds> task = (ObjTaskDefinition<TaskBobj31Ds>)obj;
		TaskBobj31DsTransferObj returnTaskTransferObject = new TaskBobj31DsTransferObj(task);
		executionUnitUiMgr.initCommonTaskDefinitionTransferObject(task, returnTaskTransferObject);
	
		// Holds at most one entry, the task's current configuration. It stays empty when the
		// manager throws AgileNoResultException, which leaves every configuration unchecked.
		Set<AbstractConfiguration> selectedConfigurationSet = new HashSet<AbstractConfiguration>();
		try {
			selectedConfigurationSet.add(getBobj31DsMgr().getConfiguration(task.getTaskImplementation(), false));
		} catch (AgileNoResultException e) {
			// no configuration selected for this task
		}
		// Candidate configurations are looked up on the same connection the task belongs to.
		IConnection connection = App.getConnectionMgr().getConnection(task);
		Collection<ObjConfigurationBobj31Ds> allConfigurations = getBaseMgr().findByClass(connection, ObjConfigurationBobj31Ds.class);
        
        returnTaskTransferObject.setConfigurations(ObjCheckSet.makeSetFromCollection(allConfigurations, selectedConfigurationSet));
                
        Set<ObjGlobalVarBobj31Ds> globalvariables = task.getTaskImplementation().getGlobalVars();   
        returnTaskTransferObject.setGlobalVariables(globalvariables);
        
		return returnTaskTransferObject;
	}
	
	/**
	 * Runs the same relationship, configuration and global-variable steps as persist and merge,
	 * but skips validation and never persists or merges the task itself.
	 */
	public TaskBobj31DsTransferObj applyRelationships(TaskBobj31DsTransferObj taskBobj31DsTransferObj) throws AgileException {				
		executionUnitUiMgr.applyRelTaskDefinition(taskBobj31DsTransferObj);
		
		saveConfigurationSet(taskBobj31DsTransferObj.getConfigurations(), taskBobj31DsTransferObj.getObject().getTaskImplementation());
		saveGlobalVariables(taskBobj31DsTransferObj.getGlobalVariables(), taskBobj31DsTransferObj.getObject().getTaskImplementation());
	
		return taskBobj31DsTransferObj;
	}
	

	public IBaseUiMgr getBaseUiMgr() {
		return baseUiMgr;
	}

	public void setBaseUiMgr(IBaseUiMgr baseUiMgr) {
		this.baseUiMgr = baseUiMgr;
	}
	
	public IExecutionUnitUiMgr getExecutionUnitUiMgr() {
		return executionUnitUiMgr;
	}
	public void setExecutionUnitUiMgr(IExecutionUnitUiMgr executionUnitUiMgr) {
		this.executionUnitUiMgr = executionUnitUiMgr;
	}
	public IBobj31DsMgr getBobj31DsMgr() {
		return bobj31dsMgr;
	}
	public void setBobj31DsMgr(IBobj31DsMgr bobj31dsMgr) {
		this.bobj31dsMgr = bobj31dsMgr;
	}
	
	public IValidationBobj31DsUiMgr getValidationBobj31DsUiMgr() {
		return validationBobj31DsUiMgr;
	}

	public void setValidationBobj31DsUiMgr(
			IValidationBobj31DsUiMgr validationBobj31DsUiMgr) {
		this.validationBobj31DsUiMgr = validationBobj31DsUiMgr;
	}

	public IBaseMgr getBaseMgr() {
		return baseMgr;
	}

	public void setBaseMgr(IBaseMgr baseMgr) {
		this.baseMgr = baseMgr;
	}
	
	public IExecutionUnitMgr getExecutionUnitMgr() {
		return executionUnitMgr;
	}

	public void setExecutionUnitMgr(IExecutionUnitMgr executionUnitMgr) {
		this.executionUnitMgr = executionUnitMgr;
	}
	
}
