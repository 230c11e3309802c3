package com.zendenia.core.validation;

import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.event.bo.ObjEvent;
import com.zendenia.core.exceptions.AgileValidationException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.executionUnit.bo.TaskImplementation;

/**
 * The core checks every object goes through. The plug-ins' validation managers extend this class
 * and run these checks before their own. Modes (validateFor): 4 before a delete, 6 for a save or
 * copy from the console, 7 for a diagram save.
 */
public class ValidationMgr implements IValidationMgr {

	private static final String NULL_OBJ = "Cannot have a null Obj as parameter";

	/** Routes the object to the checks of its type; a task definition also gets its implementation checked. */
	@Override
	public void validateObject(int validateFor, Obj obj) throws AgileValidationException {
		ValidationUtil.isNotNull(obj, NULL_OBJ);
		if (obj instanceof ObjEvent) {
			validate(validateFor, (ObjEvent) obj);
		} else if (obj instanceof ObjTaskDefinition) {
			validate(validateFor, obj);
			validate(validateFor, ((ObjTaskDefinition<?>) obj).getTaskImplementation());
		} else {
			validate(validateFor, obj);
		}
	}

	/** Every object needs a name, except when it is about to be deleted. */
	public void validate(int validateFor, Obj obj) throws AgileValidationException {
		ValidationUtil.isNotNull(obj, NULL_OBJ);
		if (validateFor != 4) {
			ValidationUtil.isNotBlankString(obj.getName(), "'Name' field should not be empty.");
		}
	}

	public void validate(int validateFor, ObjEvent event) throws AgileValidationException {
		validate(validateFor, (Obj) event);
	}

	/** A task definition must hold its implementation. */
	public void validate(int validateFor, TaskImplementation task) throws AgileValidationException {
		ValidationUtil.isNotNull(task, "The task has no implementation");
	}

	/** Fails when the value is set: used for fields that must stay empty. */
	protected void isNull(Object value, String message) throws AgileValidationException {
		if (value != null) {
			throw new AgileValidationException(message);
		}
	}
}
