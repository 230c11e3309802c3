/*
 * Answers the "isDSObject" property with true only when the receiver is an execution-unit instance
 * tree item whose definition has the Data Services 4.x task type; otherwise false.
 */
package com.zendenia.bobj40ds.ui.property.testers;

import com.zendenia.bobj40ds.enumeration.Enms;
import com.zendenia.core.base.bo.ObjInstantiable;
import com.zendenia.ui.viewinstance.model.ExecutionUnitInstanceTreeItem;

import org.eclipse.core.expressions.PropertyTester;

public class InstancePropertyTester extends PropertyTester {

	
	public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {

		if(receiver instanceof ExecutionUnitInstanceTreeItem  &&  property != null && property.equals("isDSObject")) {
			// The type comes from the item's object definition, so every instance of a Data
			// Services task matches.
			ObjInstantiable instantiable = ((ExecutionUnitInstanceTreeItem)receiver).getObject().getObjectDefinition();

			if(instantiable.getObjType().equals(Enms.TASK_BOBJ_40DS))		
				return true;
		}
		return false;
	}
}
