/*
 * Contract for executing a task trigger definition and returning the task as processed.
 */
package com.zendenia.tasktrigger.businesslogic;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.tasktrigger.bo.TaskTrigger;

public interface IBusinessLogicTaskTrigger
{
	public ObjTaskDefinition<TaskTrigger> trigger(ObjTaskDefinition<TaskTrigger> task) throws AgileException;
}
