/*
 * Answers the "isDSObject" property for diagram edit parts, returning true only when the part's
 * model execution unit has the TASK_BOBJ_31DS object type; any other receiver, another property or
 * a null property gives false.
 */
package com.zendenia.bobj31ds.ui.property.testers;

import com.zendenia.bobj31ds.enumeration.Enms;
import com.zendenia.core.executionUnit.bo.ObjExecutionUnit;
import com.zendenia.ui.gef.parts.ObjExecutionUnitEditPart;

import org.eclipse.core.expressions.PropertyTester;

public class EditPartPropertyTester extends PropertyTester {
	
	public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {

		if (receiver instanceof ObjExecutionUnitEditPart && property != null && property.equals("isDSObject")) {
			ObjExecutionUnit eu = ((ObjExecutionUnitEditPart) receiver).getModel();
			if (eu.getObjType().equals(Enms.TASK_BOBJ_31DS)) {
				return true;
			}
		}

		return false;
	}

}
