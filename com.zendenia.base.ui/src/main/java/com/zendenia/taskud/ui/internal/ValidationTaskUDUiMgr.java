/*
 * Validates a user-defined task definition in two steps: the generic UI validation of the
 * definition, then the base validation of its task implementation. A failure in the first step
 * throws before the second runs.
 */
package com.zendenia.taskud.ui.internal;

import com.zendenia.base.core.validation.IValidationBaseMgr;
import com.zendenia.core.exceptions.AgileValidationException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.taskud.bo.TaskUD;
import com.zendenia.ui.exceptions.AgileUiValidationException;
import com.zendenia.ui.internal.IValidationUiMgr;
import com.zendenia.util.Assert;

public class ValidationTaskUDUiMgr implements IValidationTaskUDUiMgr
{
	/**
	 * Runs the UI-level checks on the whole task definition.
	 */
	private IValidationUiMgr validationUiMgr;

	/**
	 * Runs the base checks on the task implementation only.
	 */
	private IValidationBaseMgr validationBaseMgr;

	@Override
	public void validate(ObjTaskDefinition<TaskUD> task) throws AgileValidationException, AgileUiValidationException
	{
		Assert.isNotNull(task);
		this.getValidationUiMgr().validate(task);

		// type id of the task implementation being validated
		this.getValidationBaseMgr().validate(6, task.getTaskImplementation());
	}

	public IValidationUiMgr getValidationUiMgr()
	{
		return validationUiMgr;
	}

	public void setValidationUiMgr(IValidationUiMgr validationUiMgr)
	{
		this.validationUiMgr = validationUiMgr;
	}

	public IValidationBaseMgr getValidationBaseMgr()
	{
		return validationBaseMgr;
	}

	public void setValidationBaseMgr(IValidationBaseMgr validationBaseMgr)
	{
		this.validationBaseMgr = validationBaseMgr;
	}

}
