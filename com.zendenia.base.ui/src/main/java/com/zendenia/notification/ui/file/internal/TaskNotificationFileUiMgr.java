/*
 * Manager that reads, persists and merges file-notification tasks for the UI. Loading fetches the
 * stored task by uuid when it is persisted and wraps it in a new transfer object. Persist and
 * merge both validate first, then apply the task-definition relationships from the transfer
 * object, then hand the task to the execution unit manager. It opens no transactions itself; its
 * callers in BusinessLogicTaskNotificationFileUi run it inside one.
 */
package com.zendenia.notification.ui.file.internal;

import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.IExecutionUnitMgr;
import com.zendenia.core.executionUnit.bo.ObjExecutionUnit;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.notification.bo.FileNotification;
import com.zendenia.notification.ui.file.internal.transferobj.TaskNotificationFileTransferObj;
import com.zendenia.ui.internal.IBaseUiMgr;
import com.zendenia.ui.internal.IExecutionUnitUiMgr;
import com.zendenia.ui.internal.transferobj.ObjTransferObj;
import com.zendenia.util.Assert;

public class TaskNotificationFileUiMgr implements ITaskNotificationFileUiMgr{
	
	private IExecutionUnitUiMgr executionUnitUiMgr;
	
	private IBaseUiMgr baseUiMgr;
	
	private IValidationTaskNotificationFileUiMgr validationTaskNotificationFileUiMgr;
	
	private IExecutionUnitMgr executionUnitMgr;

	/**
	 * construit l'objet de transfert depuis la base
	 */
	@SuppressWarnings("unchecked")
	@Override
	public TaskNotificationFileTransferObj getTaskNotificationFileTransferObj(ObjTaskDefinition<FileNotification> task) throws AgileException {
		// paranoid checks
		Assert.isNotNull(task);
		// A uuid is required even for an unsaved task, though only persisted tasks are looked up
		// by it.
		Assert.isNotNull(task.getUuid());

		ObjTaskDefinition<FileNotification> retreivedTask = task;
		// loading the task
		if (retreivedTask.checkPersisted()) {
			// A task not yet persisted is used as given. A persisted one is replaced by the stored
			// copy, so the result reflects stored state and not edits made to the passed object.
			retreivedTask = getExecutionUnitMgr().findByUuid(task);
		}
		return (TaskNotificationFileTransferObj) refreshCheckSet(retreivedTask);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void persistTaskNotificationFileTransferObj(TaskNotificationFileTransferObj transferObject)
			throws AgileException {
		// paranoid checks
		Assert.isNotNull(transferObject);
		Assert.isNotNull(transferObject.getObject());
		// Validation runs before relationships are applied or anything is stored, so an invalid
		// task throws and nothing is persisted.
		getValidationTaskNotificationFileUiMgr().validate(transferObject.getObject());

		getExecutionUnitUiMgr().applyRelTaskDefinition(transferObject);
		// task save
		getExecutionUnitMgr().persist((ObjExecutionUnit) transferObject.getObject());

	}

	@SuppressWarnings("unchecked")
	@Override
	public TaskNotificationFileTransferObj mergeTaskNotificationFileTransferObj(TaskNotificationFileTransferObj transferObject)
			throws AgileException {
		// paranoid checks
		Assert.isNotNull(transferObject);
		Assert.isNotNull(transferObject.getObject());
		getValidationTaskNotificationFileUiMgr().validate(transferObject.getObject());

		getExecutionUnitUiMgr().applyRelTaskDefinition(transferObject);
		// task save
		ObjTaskDefinition<FileNotification> mergedTask = (ObjTaskDefinition<FileNotification>) getExecutionUnitMgr()
				.merge((ObjTaskDefinition<?>) transferObject.getObject());

		// merge returns the merged copy. Putting it back into the transfer object lets callers
		// that ignore the return value, such as save, still hold the merged task.
		transferObject.setObject(mergedTask);
		return transferObject;
	}

	public ObjTransferObj<?> refreshCheckSet(Obj obj) throws AgileException {
		// transferObject
		@SuppressWarnings("unchecked")
		ObjTaskDefinition<FileNotification> task = (ObjTaskDefinition<FileNotification>) obj;
		// Builds a new transfer object around obj, which must be an ObjTaskDefinition. Its common
		// task-definition fields are then filled by the execution unit UI manager.
		TaskNotificationFileTransferObj returnTaskTransferObject = new TaskNotificationFileTransferObj(task);
		// Initialization
		getExecutionUnitUiMgr().initCommonTaskDefinitionTransferObject((ObjTaskDefinition<?>) task, returnTaskTransferObject);
		return returnTaskTransferObject;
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

	public IExecutionUnitMgr getExecutionUnitMgr() {
		return executionUnitMgr;
	}

	public void setExecutionUnitMgr(IExecutionUnitMgr executionUnitMgr) {
		this.executionUnitMgr = executionUnitMgr;
	}
	
	public IValidationTaskNotificationFileUiMgr getValidationTaskNotificationFileUiMgr() {
		return validationTaskNotificationFileUiMgr;
	}
	
	public void setValidationTaskNotificationFileUiMgr(IValidationTaskNotificationFileUiMgr validationTaskNotificationFileUiMgr) {
		this.validationTaskNotificationFileUiMgr = validationTaskNotificationFileUiMgr;
	}

}
