/*
 * Permission checks for the UI that ask the UI business logic whether the current user may act on
 * a given object. testAttribute answers named boolean attribute tests by mapping each name to a
 * numeric permission code. authorizeOpenEditorFromDiagram checks the persist permission on a copy
 * of an entity bound to a group, and shows an error message when access is refused.
 */
package com.zendenia.ui.aspect;

import com.zendenia.core.aspects.auth.AuthUtil;
import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.base.bo.ObjInstantiable;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.ui.app.UiApp;
import com.zendenia.ui.util.Util;

public class AuthUtilUi {
	
	/**
	 * Only the expected value "true" is handled; any other value, or any unknown name, returns
	 * false. For the four known names the object is cast to Obj. If a check throws, the error is
	 * shown and control falls through the remaining tests, none of which match, so the method
	 * returns false.
	 */
	public static boolean testAttribute(Object object, String name, String expectedValue) {
		
		if (name.equals("isPersistPermission") && expectedValue.equals("true")) 
		{
			try {
				return UiApp.getBusinessLogicUi().checkPermission((Obj)object,0);
			} catch (AgileException e) {
				Util.showErrorWithException("Error: ","Error checking authorization", e, true);
			}
		}

		if (name.equals("isReadPermission") && expectedValue.equals("true")) 
		{
			try {
				return UiApp.getBusinessLogicUi().checkPermission((Obj)object,1);
			} catch (AgileException e) {
				Util.showErrorWithException("Error: ","Error checking authorization", e, true);
			}
		}
		if (name.equals("isWritePermission") && expectedValue.equals("true")) 
		{
			try {
				return UiApp.getBusinessLogicUi().checkPermission((Obj)object,2);
			} catch (AgileException e) {
				Util.showErrorWithException("Error: ","Error checking authorization", e, true);
			}
		}
		if (name.equals("isExecutePermission") && expectedValue.equals("true")) 
		{
			try {
				return UiApp.getBusinessLogicUi().checkPermission((Obj)object,3);
			} catch (AgileException e) {
				Util.showErrorWithException("Error: ","Error checking authorization", e, true);
			}
		}
	  return false;
	}
	
	/**
	 * A null entity is refused with a message, and an entity that is not ObjInstantiable is
	 * allowed without a check. For the rest, the group is set on a clone rather than on the passed
	 * entity, and the persist check runs against that clone. Exceptions from the check propagate
	 * to the caller.
	 */
	public static boolean authorizeOpenEditorFromDiagram(AgileEntity agileEntity, ObjGroup group) throws Exception{
		if (agileEntity == null) {
			return continueExecution(false);
		} else if (!(agileEntity instanceof ObjInstantiable)) {
			return continueExecution(true);
		}
		ObjInstantiable objInstantiable = (ObjInstantiable) agileEntity.clone();
		objInstantiable.setGroup(group);
		if (UiApp.getBusinessLogicUi().checkPermission(objInstantiable, AuthUtil.PERSIST)) {
			return continueExecution(true);
		} else {
			return continueExecution(false);
		}
	}
	
	/**
	 * Shows the refusal message only for false and passes the value through, so callers get both
	 * the result and the user feedback from one call.
	 */
	private static boolean continueExecution(boolean bool) {
		if (bool) {
			return true;
		}
		Util.showErrorMessage("Error: ", "You don't have the permission to perform this operation");
		return false;
	}
}
