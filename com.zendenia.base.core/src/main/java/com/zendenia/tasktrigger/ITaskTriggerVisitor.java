/*
 * Visitor hook that TaskTrigger.accept calls when it is handed a visitor implementing this
 * interface.
 */
package com.zendenia.tasktrigger;

import com.zendenia.core.IVisitor;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.tasktrigger.bo.TaskTrigger;

public interface ITaskTriggerVisitor extends IVisitor
{
	public void visitTaskTrigger(TaskTrigger obj) throws AgileException;
}
