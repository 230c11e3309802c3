/*
 * Wraps user-defined task definitions into transfer objects and writes them back through the
 * execution unit manager. Loading reloads a persisted task by uuid and hands it to
 * refreshCheckSet, which creates the transfer object and lets the execution unit UI manager fill
 * its common parts. Merge and persist both validate the task and apply its task definition
 * relations from the transfer object before the write. All collaborators are set through setters
 * and stay null until then.
 */
package com.zendenia.taskud.ui.internal;

import com.zendenia.core.base.IBaseMgr;
import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileNoResultException;
import com.zendenia.core.executionUnit.IExecutionUnitMgr;
import com.zendenia.core.executionUnit.bo.ObjExecutionUnit;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.taskud.bo.TaskUD;
import com.zendenia.ui.internal.IExecutionUnitUiMgr;
import com.zendenia.ui.internal.transferobj.ObjTransferObj;
import com.zendenia.ui.internal.transferobj.TaskDefinitionTransferObj;
import com.zendenia.util.Assert;

public class TaskUDUiMgr implements ITaskUDUiMgr
{
	private IBaseMgr baseMgr;
	private IExecutionUnitMgr executionUnitMgr;
	private IExecutionUnitUiMgr executionUnitUiMgr;
	private IValidationTaskUDUiMgr validationTaskUDUiMgr;

	@Override
	public TaskDefinitionTransferObj<TaskUD> getTaskUDTransferObj(ObjTaskDefinition<TaskUD> task) throws AgileNoResultException, AgileException
	{
		Assert.isNotNull(task);
		Assert.isNotNull(task.getUuid());

		ObjTaskDefinition<TaskUD> retreivedTask = task;

		// A task not yet persisted is wrapped as passed in, without a lookup.
		if(task.checkPersisted())
		{
			retreivedTask = this.getBaseMgr().findByUuid(task);
			retreivedTask.initialize();

			// touch the code list so it gets loaded
			retreivedTask.getTaskImplementation().getCodeList().size();

		}

		// The static type ObjTaskDefinition selects the typed overload below rather than the Obj
		// overload.
		return this.refreshCheckSet(retreivedTask);
	}

	@Override
	public TaskDefinitionTransferObj<TaskUD> mergeTaskUDTransferObj(TaskDefinitionTransferObj<TaskUD> transferObject) throws AgileException
	{
		Assert.isNotNull(transferObject);
		Assert.isNotNull(transferObject.getObject());
		this.getValidationTaskUDUiMgr().validate(transferObject.getObject());

		this.getExecutionUnitUiMgr().applyRelTaskDefinition(transferObject);

		ObjTaskDefinition<TaskUD> mergedTask = this.getExecutionUnitMgr().merge(transferObject.getObject());
		// The merge result replaces the object inside the transfer object, so callers continue
		// with the merged instance.
		transferObject.setObject(mergedTask);

		return transferObject;
	}

	@Override
	public void persistTaskUDTransferObj(TaskDefinitionTransferObj<TaskUD> transferObject) throws AgileException
	{
		Assert.isNotNull(transferObject);
		Assert.isNotNull(transferObject.getObject());

		this.getValidationTaskUDUiMgr().validate(transferObject.getObject());

		this.getExecutionUnitUiMgr().applyRelTaskDefinition(transferObject);
		// Unlike merge, persisting leaves the same object reference in the transfer object.
		this.getExecutionUnitMgr().persist((ObjExecutionUnit) transferObject.getObject());
	}

	@Override
	public ObjTransferObj<?> refreshCheckSet(Obj obj) throws AgileException
	{
		Assert.isNotNull(obj);
		Assert.isNotNull(obj.getUuid());

		ObjTransferObj<?> transferObj = null;

		// An object of any other type yields null.
		if(obj instanceof ObjTaskDefinition)
		{
			// The TaskUD type argument is not checked at runtime.
			transferObj = this.refreshCheckSet((ObjTaskDefinition<TaskUD>) obj);
		}

		return transferObj;
	}

	public TaskDefinitionTransferObj<TaskUD> refreshCheckSet(ObjTaskDefinition<TaskUD> task) throws AgileException
	{
		Assert.isNotNull(task);

		TaskDefinitionTransferObj<TaskUD> taskTransferObj = new TaskDefinitionTransferObj<TaskUD>(task);

		this.getExecutionUnitUiMgr().initCommonTaskDefinitionTransferObject(task, taskTransferObj);

		return taskTransferObj;
	}

	public void setBaseMgr(IBaseMgr baseMgr)
	{
		this.baseMgr = baseMgr;
	}

	public IBaseMgr getBaseMgr()
	{
		return baseMgr;
	}

	public IValidationTaskUDUiMgr getValidationTaskUDUiMgr()
	{
		return validationTaskUDUiMgr;
	}

	public void setValidationTaskUDUiMgr(IValidationTaskUDUiMgr validationTaskUDUiMgr)
	{
		this.validationTaskUDUiMgr = validationTaskUDUiMgr;
	}

	public IExecutionUnitUiMgr getExecutionUnitUiMgr()
	{
		return executionUnitUiMgr;
	}

	public void setExecutionUnitUiMgr(IExecutionUnitUiMgr executionUnitUiMgr)
	{
		this.executionUnitUiMgr = executionUnitUiMgr;
	}

	public IExecutionUnitMgr getExecutionUnitMgr()
	{
		return executionUnitMgr;
	}

	public void setExecutionUnitMgr(IExecutionUnitMgr executionUnitMgr)
	{
		this.executionUnitMgr = executionUnitMgr;
	}

}
