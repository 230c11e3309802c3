/*
 * Answers the expression property isDSObject for diagram edit parts. The result is true only when
 * the part's execution unit has object type TASK_BOBJ_DI.
 */
package com.zendenia.bobjdi.ui.property.testers;

import com.zendenia.bobjdi.enumeration.Enms;
import com.zendenia.core.executionUnit.bo.ObjExecutionUnit;
import com.zendenia.ui.gef.parts.ObjExecutionUnitEditPart;

import org.eclipse.core.expressions.PropertyTester;

public class EditPartPropertyTester extends PropertyTester {

	/**
	 * args and expectedValue are ignored, and any other receiver or property name yields false.
	 */
	public boolean test(Object receiver, String property, Object[] args,
			Object expectedValue) {
		if (receiver instanceof ObjExecutionUnitEditPart && property != null
				&& property.equals("isDSObject")) {
			ObjExecutionUnitEditPart part = (ObjExecutionUnitEditPart) receiver;
			ObjExecutionUnit eu = part.getModel();
			if (eu.getObjType().equals(Enms.TASK_BOBJ_DI))
				return true;
		}
		return false;
	}
}
