/*
 * Validates this module's events and tasks by running the inherited checks first, then
 * type-specific ones chosen by validateFor.
 */
package com.zendenia.base.core.validation;

import com.zendenia.base.core.enumeration.EnmEventFileSourceType;
import com.zendenia.core.event.bo.ObjEvent;
import com.zendenia.core.exceptions.AgileValidationException;
import com.zendenia.core.executionUnit.bo.TaskImplementation;
import com.zendenia.core.validation.ValidationMgr;
import com.zendenia.core.validation.ValidationUtil;
import com.zendenia.event.file.bo.ObjEventFile;
import com.zendenia.event.variable.bo.ObjEventVariable;
import com.zendenia.taskud.bo.TaskUD;
import com.zendenia.util.Assert;

public class ValidationBaseMgr extends ValidationMgr implements IValidationBaseMgr {
	
	@Override
	public void validate(int validateFor, ObjEventVariable event) throws AgileValidationException {
		Assert.isNotNull(event);
		// The cast selects the inherited ObjEvent overload; without it this call would resolve to
		// this same method and recurse.
		validate(validateFor, (ObjEvent) event);
		// For validateFor 4 or 7, only the inherited checks run and the event's own validate is
		// skipped.
		if(validateFor != 4 &&
		   validateFor != 7) {
			event.validate();
		}
	}
	
	@Override
	public void validate(int validateFor, TaskUD task) throws AgileValidationException {
		Assert.isNotNull(task);
		validate(validateFor, (TaskImplementation) task);
		if(validateFor != 4 &&
		   validateFor != 7) {
			task.validate();
		}
	}
	
	@Override
	public void validate(int validateFor, ObjEventFile eventFile) throws AgileValidationException {
		validate(validateFor, (ObjEvent) eventFile);
		ValidationUtil.isNotBlankVariable(eventFile.getFileName(), "Event File Filename cannot be empty or null");
		// With validateFor 6 the configuration rule is skipped, so an FTP event without a
		// configuration passes; with any other value, such as 4, it fails.
		if (validateFor != 6) {
			if (EnmEventFileSourceType.FTP.equals(eventFile.getSourceType()) && 
				eventFile.getConfiguration() == null) 
			{
				throw new AgileValidationException("Need a configuration associated with this object");
			}
		}
	}

}
