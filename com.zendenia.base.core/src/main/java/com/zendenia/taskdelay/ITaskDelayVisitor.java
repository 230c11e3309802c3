/*
 * Visitor contract that TaskDelay.accept dispatches to through visitTaskDelay.
 */
package com.zendenia.taskdelay;

import com.zendenia.core.IVisitor;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.taskdelay.bo.TaskDelay;

public interface ITaskDelayVisitor extends IVisitor {
	void visitTaskDelay(TaskDelay taskDelay) throws AgileException;
}
