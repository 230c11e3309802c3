package com.zendenia.core.variable;

import com.zendenia.core.exceptions.AgileNotImplemented;
import com.zendenia.core.executionUnit.bo.ObjExecutionUnit;
import com.zendenia.core.runtime.AgileEntity;

/**
 * Variable expansion; it comes with the task execution issue.
 */
public class VariableMgr implements IVariableMgr {

	@Override
	public void expand(AgileEntity entity, ObjExecutionUnit executionUnit) {
		throw new AgileNotImplemented("expand: variable expansion comes with the task execution issue");
	}

	@Override
	public String expand(String name, AgileEntity entity, boolean withStyleTags) {
		throw new AgileNotImplemented("expand: variable expansion comes with the task execution issue");
	}
}
