/*
 * Answers isDSObject for execution-unit instance tree items by checking whether the instance's
 * object definition has type TASK_BOBJ_DI.
 */
package com.zendenia.bobjdi.ui.property.testers;

import com.zendenia.bobjdi.enumeration.Enms;
import com.zendenia.core.base.bo.ObjInstantiable;
import com.zendenia.ui.viewinstance.model.ExecutionUnitInstanceTreeItem;

import org.eclipse.core.expressions.PropertyTester;

public class InstancePropertyTester extends PropertyTester {

	/**
	 * args and expectedValue are ignored; any other receiver class or property returns false.
	 */
	public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
		if (receiver instanceof ExecutionUnitInstanceTreeItem && 
			property != null && property.equals("isDSObject")) {
			ObjInstantiable definition = ((ExecutionUnitInstanceTreeItem)receiver).getObject().getObjectDefinition();
			if (definition.getObjType().equals(Enms.TASK_BOBJ_DI)) return true;
		}
		return false;
	}	
}
