/*
 * Answers the "isDSObject" property for instance tree items by following the item's object to its
 * object definition and comparing that definition's type with TASK_BOBJ_31DS. Any other receiver,
 * another property or a null property returns false.
 */
package com.zendenia.bobj31ds.ui.property.testers;

import com.zendenia.bobj31ds.enumeration.Enms;
import com.zendenia.core.base.bo.ObjInstantiable;
import com.zendenia.ui.viewinstance.model.ExecutionUnitInstanceTreeItem;

import org.eclipse.core.expressions.PropertyTester;

public class InstancePropertyTester extends PropertyTester {

	public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {

		if (receiver instanceof ExecutionUnitInstanceTreeItem && property != null && property.equals("isDSObject")) {
			ObjInstantiable instantiable = ((ExecutionUnitInstanceTreeItem) receiver).getObject().getObjectDefinition();
			if (instantiable.getObjType().equals(Enms.TASK_BOBJ_31DS)) {
				return true;
			}
		}

		return false;
	}

}
