/*
 * Validation contract for variable events, user-defined tasks and file events. The validateFor
 * value selects which checks apply, and any failed check is reported as AgileValidationException.
 */
package com.zendenia.base.core.validation;

import com.zendenia.core.exceptions.AgileValidationException;
import com.zendenia.event.file.bo.ObjEventFile;
import com.zendenia.event.variable.bo.ObjEventVariable;
import com.zendenia.taskud.bo.TaskUD;

public interface IValidationBaseMgr {

	void validate(int validateFor, ObjEventVariable event) throws AgileValidationException;
	
	void validate(int validateFor, TaskUD task) throws AgileValidationException;
	
	void validate(int validateFor, ObjEventFile eventFile) throws AgileValidationException;
}
