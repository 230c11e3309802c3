/*
 * Validates an event file in two stages, first through the UI validation manager and then through
 * the base validation manager. The UI check runs first, so a UI failure throws before the base
 * check is reached.
 */
package com.zendenia.event.file.ui.internal;

import com.zendenia.base.core.validation.IValidationBaseMgr;
import com.zendenia.core.exceptions.AgileValidationException;
import com.zendenia.event.file.bo.ObjEventFile;
import com.zendenia.ui.exceptions.AgileUiValidationException;
import com.zendenia.ui.internal.IValidationUiMgr;
import com.zendenia.util.Assert;

public class ValidationEventFileUiMgr implements IValidationEventFileUiMgr {

	/**
	 * Both managers are injected through the setters below and must be set before validate is
	 * called.
	 */
	private IValidationUiMgr validationUiMgr;
	private IValidationBaseMgr validationBaseMgr;

	

	/* (non-Javadoc)
	 * @see com.zendenia.event.file.ui.internal.IValidationEventFileUiMgr#validate(com.zendenia.event.file.bo.ObjEventFile)
	 */
	public void validate(ObjEventFile event) throws AgileValidationException, AgileUiValidationException {
		// A null event fails here, before either manager is called.
		Assert.isNotNull(event);
		this.getValidationUiMgr().validate(event);
		// The base manager receives the fixed value 6 together with the event, passed unchanged
		// from this method.
		this.getValidationBaseMgr().validate(6, event);
	}


	public IValidationUiMgr getValidationUiMgr() {
		return validationUiMgr;
	}

	public void setValidationUiMgr(IValidationUiMgr validationUiMgr) {
		this.validationUiMgr = validationUiMgr;
	}

	public IValidationBaseMgr getValidationBaseMgr() {
		return validationBaseMgr;
	}

	public void setValidationBaseMgr(IValidationBaseMgr validationBaseMgr) {
		this.validationBaseMgr = validationBaseMgr;
	}

}
