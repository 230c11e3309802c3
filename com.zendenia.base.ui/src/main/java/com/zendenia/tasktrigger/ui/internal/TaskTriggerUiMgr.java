/*
 * Turns a task trigger definition into a transfer object for the editor and writes edits back.
 * Loading reloads a persisted task. refreshCheckSet then pairs every external event on the task's
 * connection with a check set whose only preselected item is the task's current target. Persist,
 * merge and applyRelationships share one order: apply the task definition relationships, then copy
 * the check set's additions and removals onto the target through saveTriggeredEvent. Persist and
 * merge also validate first and write last. No transaction is opened here.
 */
package com.zendenia.tasktrigger.ui.internal;

import com.zendenia.core.App;
import com.zendenia.core.base.IBaseMgr;
import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.event.IEventMgr;
import com.zendenia.core.event.bo.ObjEventExternal;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileNoResultException;
import com.zendenia.core.executionUnit.IExecutionUnitMgr;
import com.zendenia.core.executionUnit.bo.ObjExecutionUnit;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.tasktrigger.ITaskTriggerMgr;
import com.zendenia.tasktrigger.bo.TaskTrigger;
import com.zendenia.tasktrigger.ui.internal.transferobj.TaskTriggerTransferObj;
import com.zendenia.ui.internal.IBaseUiMgr;
import com.zendenia.ui.internal.IExecutionUnitUiMgr;
import com.zendenia.ui.internal.IObjCheckSet;
import com.zendenia.ui.internal.ObjCheckSet;
import com.zendenia.ui.internal.transferobj.ObjTransferObj;
import com.zendenia.util.Assert;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class TaskTriggerUiMgr implements ITaskTriggerUiMgr {

	private IExecutionUnitUiMgr executionUnitUiMgr;
	
	private IBaseUiMgr baseUiMgr;

	private ITaskTriggerMgr taskTriggerMgr;

	private IValidationTaskTriggerUiMgr validationTaskTriggerUiMgr;
	
	private IEventMgr eventMgr;

	private IBaseMgr baseMgr;

	private IExecutionUnitMgr executionUnitMgr;

	/* (non-Javadoc)
	 * @see com.zendenia.tasktrigger.ui.internal.ITaskTriggerUiMgr#getTaskTriggerTransferObj(com.zendenia.core.executionUnit.bo.ObjTaskDefinition)
	 */
	@Override
	public TaskTriggerTransferObj getTaskTriggerTransferObj(
			ObjTaskDefinition<TaskTrigger> taskTrigger) throws AgileException {
		Assert.isNotNull(taskTrigger);
		Assert.isNotNull(taskTrigger.getUuid());
				
		ObjTaskDefinition<TaskTrigger> retreivedTask = taskTrigger;
		
		// Only a persisted task is reloaded through the base manager. A new task is used as
		// passed, so its transfer object reflects unsaved values.
		if(retreivedTask.checkPersisted()) {
			retreivedTask = getBaseMgr().initialize(taskTrigger);
		}
				
		return (TaskTriggerTransferObj) refreshCheckSet(retreivedTask);
	}

	@Override
	public void persistTaskTriggerTransferObj(
			TaskTriggerTransferObj taskTriggerTransferObj)
			throws AgileException {
		Assert.isNotNull(taskTriggerTransferObj);
		Assert.isNotNull(taskTriggerTransferObj.getObject());
		Assert.isTrue(taskTriggerTransferObj.getObject() instanceof ObjTaskDefinition);
		
		// Validation runs before the relationships and event target are applied, so it sees the
		// task as it was before this edit's checkbox changes.
		getValidationTaskTriggerUiMgr().validate(taskTriggerTransferObj.getObject());

		getExecutionUnitUiMgr().applyRelTaskDefinition(taskTriggerTransferObj);

		saveTriggeredEvent(taskTriggerTransferObj.getPossibleEvents(), taskTriggerTransferObj.getObject());
		
		getExecutionUnitMgr().persist((ObjExecutionUnit) taskTriggerTransferObj.getObject());
	}

	@Override
	public TaskTriggerTransferObj mergeTaskTriggerTransferObj(
			TaskTriggerTransferObj taskTriggerTransferObj)
			throws AgileException {
		Assert.isNotNull(taskTriggerTransferObj);
		Assert.isNotNull(taskTriggerTransferObj.getObject());
		Assert.isTrue(taskTriggerTransferObj.getObject() instanceof ObjTaskDefinition);
		
		getValidationTaskTriggerUiMgr().validate(taskTriggerTransferObj.getObject());
		
		getExecutionUnitUiMgr().applyRelTaskDefinition(taskTriggerTransferObj);

		saveTriggeredEvent(taskTriggerTransferObj.getPossibleEvents(), taskTriggerTransferObj.getObject());
		
		ObjTaskDefinition<TaskTrigger> mergedTask =  getExecutionUnitMgr().merge(taskTriggerTransferObj.getObject());
		
		// The merged instance replaces the one held by the transfer object, so a caller that keeps
		// the transfer object, such as save, continues with the merged task.
		taskTriggerTransferObj.setObject(mergedTask);
		
		return taskTriggerTransferObj;
	}
	
	/**
	 * Copies the check set's changes onto the task's single event target. Example: the target is
	 * A, and the user unchecks A and checks B. A is among the removed items, so the target is
	 * cleared, and then the loop sets B. Checking B without unchecking A still ends with B,
	 * because each added event overwrites the target. When several events are added, the last one
	 * the loop visits wins. Unchecking A alone leaves the target null.
	 */
	private void saveTriggeredEvent(IObjCheckSet possibleEvents, ObjTaskDefinition<TaskTrigger> taskTrigger) throws AgileException {
		Assert.isNotNull(possibleEvents);
		Assert.isNotNull(taskTrigger);
		
		// An unchecked current target is cleared before the newly checked events are applied.
		if (possibleEvents.filterRemovedItems().contains(taskTrigger.getTaskImplementation().getTarget())) {
			taskTrigger.getTaskImplementation().setTarget((ObjEventExternal) null);
		}
		
		Set<ObjEventExternal> possibleEventsToAdd = (Set<ObjEventExternal>) getBaseMgr().initializeObjSet(possibleEvents.filterAddedItems());
		for (ObjEventExternal event : possibleEventsToAdd) {
			taskTrigger.getTaskImplementation().setTarget(event);
		}
		
		// The reset runs only after the target has been updated, so the check set's starting state
		// matches the task from here on.
		possibleEvents.resetInitialToFinal();
	}
	
	public ObjTransferObj<?> refreshCheckSet(Obj obj) throws AgileException {
		// Because generics are erased, the cast checks only the raw ObjTaskDefinition type, and
		// any other Obj fails with ClassCastException.
		ObjTaskDefinition<TaskTrigger> task = (ObjTaskDefinition<TaskTrigger>) obj;
		
		TaskTriggerTransferObj transferObject = new TaskTriggerTransferObj(task);
		getExecutionUnitUiMgr().initCommonTaskDefinitionTransferObject(task, transferObject);
        
		Set<ObjEventExternal> selectedEvents = new HashSet<ObjEventExternal>();
		
		// The current target is the only preselected event. A task with no target adds null to the
		// set.
		selectedEvents.add(task.getTaskImplementation().getTarget());

		
		Collection<ObjEventExternal> allEvents = new ArrayList<ObjEventExternal>();
		
		try {
			IConnection connection = App.getConnectionMgr().getConnection(task);
			// Every external event found on the task's connection becomes a choice. The connection
			// comes from the application-wide connection manager, not an injected one.
			allEvents = getBaseMgr().findByClass(connection, ObjEventExternal.class);
		}
		catch(AgileNoResultException e) {
			// no events found: keep the empty list
		}

		IObjCheckSet checkSet = ObjCheckSet.makeSetFromCollection(allEvents, selectedEvents);
		
		transferObject.setPossibleEvents(checkSet);
		
		return transferObject;
	}

	@Override
	public TaskTriggerTransferObj applyRelationships(
			TaskTriggerTransferObj transferObj) throws AgileException {
		
		// These are the same steps as persist and merge, minus validation and writing, so the
		// returned transfer object carries the edit applied in memory.
		getExecutionUnitUiMgr().applyRelTaskDefinition(transferObj);
		saveTriggeredEvent(transferObj.getPossibleEvents(), transferObj.getObject());
		
		return transferObj;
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

	public ITaskTriggerMgr getTaskTriggerMgr() {
		return taskTriggerMgr;
	}

	public void setTaskTriggerMgr(ITaskTriggerMgr taskTriggerMgr) {
		this.taskTriggerMgr = taskTriggerMgr;
	}

	public IValidationTaskTriggerUiMgr getValidationTaskTriggerUiMgr() {
		return validationTaskTriggerUiMgr;
	}

	public void setValidationTaskTriggerUiMgr(IValidationTaskTriggerUiMgr validationTaskTriggerUiMgr) {
		this.validationTaskTriggerUiMgr = validationTaskTriggerUiMgr;
	}

	public IEventMgr getEventMgr() {
		return eventMgr;
	}

	public void setEventMgr(IEventMgr eventMgr) {
		this.eventMgr = eventMgr;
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
