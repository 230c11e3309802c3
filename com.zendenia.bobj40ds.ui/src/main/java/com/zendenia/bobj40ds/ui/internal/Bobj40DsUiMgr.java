/*
 * Loads a TaskBobj40Ds task into a TaskBobj40DsTransferObj and writes edited transfer objects
 * back. Loading fills the common task fields, a check set of every configuration in the task's
 * repository with the current one selected, and the task's global variables. Saving always
 * validates first, then applies the common relationships, applies the configuration changes and
 * the variable changes to the task implementation, and finally persists or merges the task.
 * applyRelationships runs the middle steps only. The collaborating managers are injected through
 * setters.
 */
package com.zendenia.bobj40ds.ui.internal;

import com.zendenia.bobj40ds.IBobj40DsMgr;
import com.zendenia.bobj40ds.bo.ObjGlobalVarBobj40Ds;
import com.zendenia.bobj40ds.bo.TaskBobj40Ds;
import com.zendenia.bobj40ds.configuration.bo.ObjConfigurationBobj40Ds;
import com.zendenia.bobj40ds.ui.internal.transferobj.TaskBobj40DsTransferObj;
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

public class Bobj40DsUiMgr implements ITaskBobj40DsUiMgr {

	/**
	 * None of these are assigned in the shown code except through the setters, so every one that a
	 * method uses must be set before that method is called.
	 */
	private IBaseMgr baseMgr;
	private IExecutionUnitMgr executionUnitMgr;
	private IBaseUiMgr baseUiMgr;
	private IBobj40DsMgr bobj40dsMgr;
	private IExecutionUnitUiMgr executionUnitUiMgr;
	private IValidationBobj40DsUiMgr validationBobj40DsUiMgr;

	public TaskBobj40DsTransferObj getTaskBobj40DsTransferObj(ObjTaskDefinition<TaskBobj40Ds> task) throws AgileException {
		Assert.isNotNull(task);
		Assert.isNotNull(task.getUuid());

		ObjTaskDefinition<TaskBobj40Ds> retreivedTask = task;
		
		// A persisted task is re-read by uuid so the transfer object reflects stored state; an
		// unsaved task is used as given.
		if(retreivedTask.checkPersisted()) {
			retreivedTask = getExecutionUnitMgr().findByUuid(task);
		}
		// This cast holds because refreshCheckSet always returns a TaskBobj40DsTransferObj.
		return (TaskBobj40DsTransferObj) refreshCheckSet(retreivedTask);
	}
	
	public void persistTaskBobj40DsTransferObj(TaskBobj40DsTransferObj taskBobj40DsTransferObj) throws AgileException {
		Assert.isNotNull(taskBobj40DsTransferObj);
		Assert.isNotNull(taskBobj40DsTransferObj.getObject());
		Assert.isTrue(taskBobj40DsTransferObj.getObject() instanceof ObjTaskDefinition<?>);
		
		// Validation runs before anything is changed, so a rejected task throws with its
		// relationships, configurations and variables untouched.
		getValidationBobj40DsUiMgr().validate((ObjTaskDefinition<?>)taskBobj40DsTransferObj.getObject());
		
		executionUnitUiMgr.applyRelTaskDefinition(taskBobj40DsTransferObj);
		
		// The task implementation must be a TaskBobj40Ds, or this cast throws.
		saveConfigurationSet(taskBobj40DsTransferObj.getConfigurations(), taskBobj40DsTransferObj.getObject().getTaskImplementation());
		saveGlobalVariables(taskBobj40DsTransferObj.getGlobalVariables(), taskBobj40DsTransferObj.getObject().getTaskImplementation());
		// Persisting comes last, after the relationship, configuration and variable changes have
		// been applied to the task.
		getExecutionUnitMgr().persist((ObjExecutionUnit) taskBobj40DsTransferObj.getObject());
	}
	public TaskBobj40DsTransferObj mergeTaskBobj40DsTransferObj(TaskBobj40DsTransferObj taskBobj40DsTransferObj) throws AgileException {
		Assert.isNotNull(taskBobj40DsTransferObj);
		Assert.isNotNull(taskBobj40DsTransferObj.getObject());
		Assert.isTrue(taskBobj40DsTransferObj.getObject() instanceof ObjTaskDefinition<?>);
		
		getValidationBobj40DsUiMgr().validate((ObjTaskDefinition<?>)taskBobj40DsTransferObj.getObject());
		
		executionUnitUiMgr.applyRelTaskDefinition(taskBobj40DsTransferObj);
		
		saveConfigurationSet(taskBobj40DsTransferObj.getConfigurations(), taskBobj40DsTransferObj.getObject().getTaskImplementation());
		saveGlobalVariables(taskBobj40DsTransferObj.getGlobalVariables(), taskBobj40DsTransferObj.getObject().getTaskImplementation());
		// merge returns an instance, which is put back on the transfer object so the caller goes
		// on working with it.
		ObjTaskDefinition<TaskBobj40Ds> mergedTask = (ObjTaskDefinition<TaskBobj40Ds>) getExecutionUnitMgr().merge((ObjTaskDefinition<?>)taskBobj40DsTransferObj.getObject());
		
		taskBobj40DsTransferObj.setObject(mergedTask);
		return taskBobj40DsTransferObj;				
	}

	private void saveConfigurationSet(IObjCheckSet configurations, TaskBobj40Ds task) throws AgileException {
		Assert.isNotNull(configurations);
		Assert.isNotNull(task);		
		
		// Removals run before additions. Example: initial selection {C1}, final {C2}:
		// removeConfiguration(C1) runs, then addConfiguration(C2).
		Set<?> configurationsToRemove = getBaseMgr().initializeObjSet(configurations.filterRemovedItems());
		Iterator<?> iter = configurationsToRemove.iterator();		
		while (iter.hasNext()) {
			// Every item in the check set must be an ObjConfigurationBobj40Ds, or this cast
			// throws.
			ObjConfigurationBobj40Ds configurationToRemove = (ObjConfigurationBobj40Ds)iter.next();
			getBobj40DsMgr().removeConfiguration(configurationToRemove, task);
		}
		
		Set<?> configurationsToAdd = getBaseMgr().initializeObjSet(configurations.filterAddedItems());
		Iterator<?> iter1 = configurationsToAdd.iterator();
		while (iter1.hasNext()) {
			getBobj40DsMgr().addConfiguration((ObjConfigurationBobj40Ds)iter1.next(), task);
		}
		
		// The final selection becomes the new baseline, so a second save with no further change
		// removes and adds nothing.
		configurations.resetInitialToFinal();
	}
	
	private void saveGlobalVariables(Collection<ObjGlobalVarBobj40Ds> currentVariables, TaskBobj40Ds task) throws AgileException {

		Assert.isNotNull(currentVariables, "Cannot have a null Obj as parameter");
		Assert.isNotNull(task, "Cannot have a null Obj as parameter");					

		Collection<ObjGlobalVarBobj40Ds> previousVariables = task.getGlobalVars();

		// Three set differences decide each variable's fate, using the equals and hashCode of
		// ObjGlobalVarBobj40Ds. Example: previous {A, B}, current {A, C}: B is removed, A is
		// merged, C is added. The sets are copies, so removing variables from the task inside the
		// loops does not change what is iterated.
		Set<ObjGlobalVarBobj40Ds> toDelete = new HashSet<ObjGlobalVarBobj40Ds>(previousVariables);
		toDelete.removeAll(currentVariables);

		Set<ObjGlobalVarBobj40Ds> toUpdate = new HashSet<ObjGlobalVarBobj40Ds>(currentVariables);
		// retainAll keeps the instances from currentVariables, so merge receives the edited
		// objects rather than the task's previous ones.
		toUpdate.retainAll(previousVariables);

		Set<ObjGlobalVarBobj40Ds> toAdd = new HashSet<ObjGlobalVarBobj40Ds>(currentVariables);
		toAdd.removeAll(previousVariables);

		for (ObjGlobalVarBobj40Ds var : toDelete)
			task.removeGlobalVar(var);

		for (ObjGlobalVarBobj40Ds var : toUpdate)
			getBaseMgr().merge(var);

		for (ObjGlobalVarBobj40Ds var : toAdd)
			task.addGlobalVar(var);
	}
	
	/**
	 * Initialize the check set for a TaskDefinition: List of Configurations and GroupDefinitions
	 * @param obj is a TaskDefinition object
	 * @return initialized TaskDefinitionTransferObject
	 * @throws AgileException
	 */
	public ObjTransferObj<?> refreshCheckSet(Obj obj) throws AgileException {
		// obj must be an ObjTaskDefinition with a TaskBobj40Ds implementation, or these casts
		// throw.
		ObjTaskDefinition<TaskBobj40Ds> task = (ObjTaskDefinition<TaskBobj40Ds>)obj;
		TaskBobj40DsTransferObj returnTaskTransferObject = new TaskBobj40DsTransferObj(task);
		// The common task fields are filled first; the plug-in's own configurations and variables
		// follow.
		executionUnitUiMgr.initCommonTaskDefinitionTransferObject(task, returnTaskTransferObject);
	
		Set<AbstractConfiguration> selectedConfigurationSet = new HashSet<AbstractConfiguration>();
		try {
			// If the task has no configuration, AgileNoResultException is swallowed and the
			// selected set stays empty, so no configuration is checked.
			selectedConfigurationSet.add(getBobj40DsMgr().getConfiguration(task.getTaskImplementation(), false));
		} catch (AgileNoResultException e) {
			// no configuration selected for this task
		}
		IConnection connection = App.getConnectionMgr().getConnection(task);
		// Every configuration of this class in the task's repository is offered; only the one
		// found above is marked selected.
		Collection<ObjConfigurationBobj40Ds> allConfigurations = getBaseMgr().findByClass(connection, ObjConfigurationBobj40Ds.class);
        
        returnTaskTransferObject.setConfigurations(ObjCheckSet.makeSetFromCollection(allConfigurations, selectedConfigurationSet));
                
        Set<ObjGlobalVarBobj40Ds> globalvariables = task.getTaskImplementation().getGlobalVars();   
        returnTaskTransferObject.setGlobalVariables(globalvariables);
        
		return returnTaskTransferObject;
	}
	
	public TaskBobj40DsTransferObj applyRelationships(TaskBobj40DsTransferObj taskBobj40DsTransferObj) throws AgileException {				
		// Applies the same relationship, configuration and variable steps as a save, but without
		// validation and without persisting or merging the task.
		executionUnitUiMgr.applyRelTaskDefinition(taskBobj40DsTransferObj);
		
		saveConfigurationSet(taskBobj40DsTransferObj.getConfigurations(), taskBobj40DsTransferObj.getObject().getTaskImplementation());
		saveGlobalVariables(taskBobj40DsTransferObj.getGlobalVariables(), taskBobj40DsTransferObj.getObject().getTaskImplementation());
	
		return taskBobj40DsTransferObj;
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
	public IBobj40DsMgr getBobj40DsMgr() {
		return bobj40dsMgr;
	}
	public void setBobj40DsMgr(IBobj40DsMgr bobj40dsMgr) {
		this.bobj40dsMgr = bobj40dsMgr;
	}
	
	public IValidationBobj40DsUiMgr getValidationBobj40DsUiMgr() {
		return validationBobj40DsUiMgr;
	}

	public void setValidationBobj40DsUiMgr(
			IValidationBobj40DsUiMgr validationBobj40DsUiMgr) {
		this.validationBobj40DsUiMgr = validationBobj40DsUiMgr;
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
