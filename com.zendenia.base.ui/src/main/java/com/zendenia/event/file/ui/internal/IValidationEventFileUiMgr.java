/*
 * Declares validation of an event file, which reports problems by throwing a validation or a UI
 * validation exception.
 */
package com.zendenia.event.file.ui.internal;

import com.zendenia.core.exceptions.AgileValidationException;
import com.zendenia.event.file.bo.ObjEventFile;
import com.zendenia.ui.exceptions.AgileUiValidationException;

public interface IValidationEventFileUiMgr {

	public void validate(ObjEventFile event) throws AgileValidationException,
			AgileUiValidationException;

}
