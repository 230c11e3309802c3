/*
 * Visits a task definition and then its task implementation: the parent constructor receives the
 * definition, after which the implementation accepts this visitor.
 */
package com.zendenia.base.core;

import com.zendenia.core.base.bo.EntityVisitor;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.runtime.AgileEntity;

public class TaskVisitor extends EntityVisitor {
	
	public TaskVisitor(ObjTaskDefinition<?> entity) throws AgileException {
		super((AgileEntity) entity);
		entity.getTaskImplementation().accept(this);
	}

}
