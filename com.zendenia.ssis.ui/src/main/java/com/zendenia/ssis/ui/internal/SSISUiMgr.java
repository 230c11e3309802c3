/*
 * Builds and stores SSIS task transfer objects. Loading rereads a persisted task by uuid and wraps
 * it in a new transfer object. Storing runs validation, applies task-definition relationships onto
 * the transfer object, and then persists or merges the task. The class opens no transaction
 * itself, so the caller provides one, as the business logic class does. Collaborators are injected
 * through setters.
 */
package com.zendenia.ssis.ui.internal;

import com.zendenia.core.base.IBaseMgr;
import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.event.IEventMgr;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileNoResultException;
import com.zendenia.core.executionUnit.IExecutionUnitMgr;
import com.zendenia.core.executionUnit.bo.ObjExecutionUnit;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.repository.IConnectionMgr;
import com.zendenia.ssis.bo.TaskSSIS;
import com.zendenia.ssis.ui.internal.transferobj.TaskSSISTransferObj;
import com.zendenia.ui.internal.IBaseUiMgr;
import com.zendenia.ui.internal.IEventUiMgr;
import com.zendenia.ui.internal.IExecutionUnitUiMgr;
import com.zendenia.ui.internal.transferobj.ObjTransferObj;
import com.zendenia.util.Assert;

@SuppressWarnings({ "unchecked", "rawtypes" })
public class SSISUiMgr implements ISSISUiMgr {
	@Override
	public TaskSSISTransferObj getTaskSSISTransferObj(ObjTaskDefinition<TaskSSIS> task) throws AgileNoResultException, AgileException {
    	Assert.isNotNull(task);
    	if (task.checkPersisted()) {
    		task = getBaseMgr().findByUuid(task);
    		task.initialize();
    	}
    	return refreshCheckSet(task);
	}
	@Override
	public void mergeTaskSSISTransferObj(TaskSSISTransferObj model) throws AgileException {
		Assert.isNotNull(model);
		// Validation comes first, so an invalid task throws before relationships are applied or
		// anything is merged.
		getValidationSSISUiMgr().validate(model.getObject());
		
		getExecutionUnitUiMgr().applyRelTaskDefinition(model);

		// The object that merge returns replaces the model's task, so later reads of the model see
		// the merged result. A caller holding the earlier task reference keeps the old object.
		ObjTaskDefinition<TaskSSIS> mergedTask = (ObjTaskDefinition<TaskSSIS>) getExecutionUnitMgr().merge((ObjTaskDefinition) model.getObject());
		model.setObject(mergedTask);
	}
	@Override
	public void persistTaskSSISTransferObj(TaskSSISTransferObj model) throws AgileException {
		Assert.isNotNull(model);
		getValidationSSISUiMgr().validate(model.getObject());
		
		getExecutionUnitUiMgr().applyRelTaskDefinition(model);

		// The model keeps its own task object here; it is not replaced as it is after merge.
		getExecutionUnitMgr().persist((ObjExecutionUnit) model.getObject());
	}

	@Override
	public TaskSSISTransferObj applyRelationships(TaskSSISTransferObj transferObj) throws AgileException {
		getExecutionUnitUiMgr().applyRelTaskDefinition(transferObj);
		return transferObj;
	}
	
	@Override
	public ObjTransferObj<?> refreshCheckSet(Obj obj) throws AgileException {
		Assert.isNotNull(obj);
		Assert.isNotNull(obj.getUuid());
		
		ObjTransferObj<?> transferObj = null;
		if (obj instanceof ObjTaskDefinition) {
			transferObj = refreshCheckSet((ObjTaskDefinition<TaskSSIS>) obj);
		}
		return transferObj;
	}
	public TaskSSISTransferObj refreshCheckSet(ObjTaskDefinition<TaskSSIS> task) throws AgileException {
    	// Each call creates a new transfer object around the given task and lets the common
    	// execution-unit UI manager fill in the shared task-definition parts.
    	TaskSSISTransferObj returnTransferObject = new TaskSSISTransferObj(task);
    	getExecutionUnitUiMgr().initCommonTaskDefinitionTransferObject(task, returnTransferObject);
        return returnTransferObject;
    }
	
	private IBaseMgr baseMgr;
	private IEventMgr eventMgr;
	private IBaseUiMgr baseUiMgr;
	private IEventUiMgr eventUiMgr;
	private IConnectionMgr connectionMgr;
	private IExecutionUnitMgr executionUnitMgr;
	private IExecutionUnitUiMgr executionUnitUiMgr;
	private IValidationSSISUiMgr validationSSISUiMgr;
	public void setBaseMgr(IBaseMgr baseMgr) {
		this.baseMgr = baseMgr;
	}
	public IBaseMgr getBaseMgr() {
		return baseMgr;
	}
	public IConnectionMgr getConnectionMgr() {
		return connectionMgr;
	}
	public void setConnectionMgr(IConnectionMgr connectionMgr) {
		this.connectionMgr = connectionMgr;
	}
	public IValidationSSISUiMgr getValidationSSISUiMgr() {
		return validationSSISUiMgr;
	}
	public void setValidationSSISUiMgr(IValidationSSISUiMgr validationSSISUiMgr) {
		this.validationSSISUiMgr = validationSSISUiMgr;
	}
	public IEventUiMgr getEventUiMgr() {
		return eventUiMgr;
	}
	public void setEventUiMgr(IEventUiMgr eventUiMgr) {
		this.eventUiMgr = eventUiMgr;
	}
	public IBaseUiMgr getBaseUiMgr() {
		return baseUiMgr;
	}
	public void setBaseUiMgr(IBaseUiMgr baseUiMgr) {
		this.baseUiMgr = baseUiMgr;
	}
	public IEventMgr getEventMgr() {
		return eventMgr;
	}
	public void setEventMgr(IEventMgr eventMgr) {
		this.eventMgr = eventMgr;
	}
	public IExecutionUnitUiMgr getExecutionUnitUiMgr() {
		return executionUnitUiMgr;
	}
	public void setExecutionUnitUiMgr(IExecutionUnitUiMgr executionUnitUiMgr) {
		this.executionUnitUiMgr = executionUnitUiMgr;
	}
	public IExecutionUnitMgr getExecutionUnitMgr() {
		return executionUnitMgr;
	}
	public void setExecutionUnitMgr(IExecutionUnitMgr executionUnitMgr) {
		this.executionUnitMgr = executionUnitMgr;
	}
}
