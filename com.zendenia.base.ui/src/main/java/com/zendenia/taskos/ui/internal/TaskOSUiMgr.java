/*
 * Builds and stores UI transfer objects for OS task definitions, delegating to shared
 * execution-unit managers. Loading re-reads a persisted task by its uuid and initializes it before
 * wrapping it, while an unsaved task is wrapped as given. Persist and merge share one order:
 * assert that the transfer object holds an OS task definition, validate it, apply its
 * task-definition relations through the UI manager, then hand it to the execution-unit manager.
 * Merge also replaces the transfer object's task with the merged result and returns that same
 * transfer object.
 */
package com.zendenia.taskos.ui.internal;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.IExecutionUnitMgr;
import com.zendenia.core.executionUnit.bo.ObjExecutionUnit;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.taskos.core.bo.TaskOS;
import com.zendenia.taskos.ui.internal.transferobj.TaskOSTransferObj;
import com.zendenia.ui.internal.IBaseUiMgr;
import com.zendenia.ui.internal.IExecutionUnitUiMgr;
import com.zendenia.util.Assert;

public class TaskOSUiMgr implements ITaskOSUiMgr {

	private IExecutionUnitUiMgr executionUnitUiMgr;

	private IBaseUiMgr baseUiMgr;

	private IValidationTaskOSUiMgr validationTaskOSUiMgr;

	private IExecutionUnitMgr executionUnitMgr;

	@Override
	public TaskOSTransferObj getTaskOSTransferObj(ObjTaskDefinition<TaskOS> taskOS)
			throws AgileException {
		Assert.isNotNull(taskOS);
		Assert.isNotNull(taskOS.getUuid());

		ObjTaskDefinition<TaskOS> retrievedTask = taskOS;

        // Only a persisted task is fetched again; a new task has nothing stored yet, so the
        // caller's instance is used directly.
        if (retrievedTask.checkPersisted()) {
            retrievedTask = getExecutionUnitMgr().findByUuid(taskOS);
            // The fetched instance is initialized before wrapping, so the transfer object is built
            // from it rather than from the caller's argument.
            retrievedTask.initialize();
        }

		TaskOSTransferObj returnTaskOSTransferObject = new TaskOSTransferObj(retrievedTask);

		getExecutionUnitUiMgr().initCommonTaskDefinitionTransferObject(retrievedTask,
				returnTaskOSTransferObject);

		return returnTaskOSTransferObject;
	}

	@Override
	public void persistTaskOSTransferObj(
			TaskOSTransferObj taskOSTransferObj) throws AgileException {
		Assert.isNotNull(taskOSTransferObj);
		Assert.isNotNull(taskOSTransferObj.getObject());
        Assert.isTrue(taskOSTransferObj.getObject() instanceof ObjTaskDefinition);
        Assert.isTrue(taskOSTransferObj.getObject()
                .getTaskImplementation() instanceof TaskOS);

        getValidationTaskOSUiMgr().validate(
                taskOSTransferObj.getObject());

        // Relations are applied after validation and before the write, so a task whose validation
        // throws is never written.
        getExecutionUnitUiMgr().applyRelTaskDefinition(taskOSTransferObj);

		getExecutionUnitMgr().persist((ObjExecutionUnit) taskOSTransferObj.getObject());
	}

	@Override
	public TaskOSTransferObj mergeTaskOSTransferObj(
			TaskOSTransferObj taskOSTransferObj) throws AgileException {
		Assert.isNotNull(taskOSTransferObj);
		Assert.isNotNull(taskOSTransferObj.getObject());
        Assert.isTrue(taskOSTransferObj.getObject() instanceof ObjTaskDefinition);
        Assert.isTrue(taskOSTransferObj.getObject()
                .getTaskImplementation() instanceof TaskOS);

        getValidationTaskOSUiMgr().validate(
                taskOSTransferObj.getObject());

        getExecutionUnitUiMgr().applyRelTaskDefinition(taskOSTransferObj);

        ObjTaskDefinition<TaskOS> mergedTask = getExecutionUnitMgr().merge(
				taskOSTransferObj.getObject());

		// The transfer object is updated to hold the instance returned by merge, so callers keep
		// working with the merged task rather than the one they passed in.
		taskOSTransferObj.setObject(mergedTask);

		return taskOSTransferObj;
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

	public IValidationTaskOSUiMgr getValidationTaskOSUiMgr() {
		return validationTaskOSUiMgr;
	}

	public void setValidationTaskOSUiMgr(
			IValidationTaskOSUiMgr validationTaskOsUiMgr) {
		this.validationTaskOSUiMgr = validationTaskOsUiMgr;
	}

	public IExecutionUnitMgr getExecutionUnitMgr() {
		return executionUnitMgr;
	}

	public void setExecutionUnitMgr(IExecutionUnitMgr executionUnitMgr) {
		this.executionUnitMgr = executionUnitMgr;
	}

}
