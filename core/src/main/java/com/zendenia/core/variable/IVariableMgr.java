/*
 * Declares two expansions: one over an entity's variables for an execution unit, and one that
 * returns a String from a name, an entity and a style-tag flag.
 */
package com.zendenia.core.variable;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjExecutionUnit;
import com.zendenia.core.runtime.AgileEntity;

/**
 * Expansion of the variables held by objects.
 */
public interface IVariableMgr {

	void expand(AgileEntity entity, ObjExecutionUnit executionUnit) throws AgileException;

	String expand(String name, AgileEntity entity, boolean withStyleTags) throws AgileException;
}
