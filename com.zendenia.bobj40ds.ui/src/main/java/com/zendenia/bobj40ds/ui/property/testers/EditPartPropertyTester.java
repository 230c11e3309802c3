/*
 * Answers the "isDSObject" property with true only when the receiver is an execution-unit edit
 * part whose model has the Data Services 4.x task type; any other receiver or property gives
 * false.
 */
package com.zendenia.bobj40ds.ui.property.testers;

import com.zendenia.bobj40ds.enumeration.Enms;
import com.zendenia.core.executionUnit.bo.ObjExecutionUnit;
import com.zendenia.ui.gef.parts.ObjExecutionUnitEditPart;

import org.eclipse.core.expressions.PropertyTester;

public class EditPartPropertyTester extends PropertyTester {


	/**
	 * Only the receiver and property decide the result; args and expectedValue are never read.
	 */
	public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {

		if(receiver instanceof ObjExecutionUnitEditPart   &&  property != null && property.equals("isDSObject")) {
			ObjExecutionUnit eu = ((ObjExecutionUnitEditPart)receiver).getModel();

			if(eu.getObjType().equals(Enms.TASK_BOBJ_40DS))		
				return true;
		}
		return false;
	}
}
