/*
 * Visitor contract that TaskOS.accept dispatches to through visitTaskOS.
 */
package com.zendenia.taskos;

import com.zendenia.core.IVisitor;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.taskos.core.bo.TaskOS;

public interface ITaskOSVisitor extends IVisitor {

	void visitTaskOS(TaskOS taskOS) throws AgileException;

}
