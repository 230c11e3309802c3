/*
 * Adds visit hooks for user-defined tasks and file events to the core visitor contract; either
 * hook may throw AgileException.
 */
package com.zendenia.base.core;

import com.zendenia.core.IVisitor;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.event.file.bo.ObjEventFile;
import com.zendenia.taskud.bo.TaskUD;

public interface IBaseVisitor extends IVisitor {

	void visitTaskUD(TaskUD task) throws AgileException;

	void visitFileEvent(ObjEventFile eventFile) throws AgileException;

}
