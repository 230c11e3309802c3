/*
 * Validates an event variable from the UI by running two injected validators in turn. The UI-level
 * validator runs first, then the base validator is called with the fixed argument 6 and the event.
 * Both validators are set through setters and must be present before validate is called.
 */
package com.zendenia.event.variable.ui.internal;

import com.zendenia.base.core.validation.IValidationBaseMgr;
import com.zendenia.core.exceptions.AgileValidationException;
import com.zendenia.event.variable.bo.ObjEventVariable;
import com.zendenia.ui.exceptions.AgileUiValidationException;
import com.zendenia.ui.internal.IValidationUiMgr;
import com.zendenia.util.Assert;

public class ValidationEventVariableUiMgr implements IValidationEventVariableUiMgr
{
    private IValidationUiMgr    	validationUiMgr;
    private IValidationBaseMgr    	validationBaseMgr;
    
    public void validate(ObjEventVariable event) throws AgileValidationException, AgileUiValidationException
    {
        Assert.isNotNull(event);
        
        // If the UI check throws, the base validation is never reached, so UI errors are reported
        // first.
        this.getValidationUiMgr().validate(event);
        this.getValidationBaseMgr().validate(6, event);
    }
    
    /**
     * @return the validationUiMgr
     */
    public IValidationUiMgr getValidationUiMgr()
    {
        return validationUiMgr;
    }

    /**
     * @param validationUiMgr the validationUiMgr to set
     */
    public void setValidationUiMgr(IValidationUiMgr validationUiMgr)
    {
        this.validationUiMgr = validationUiMgr;
    }

	public IValidationBaseMgr getValidationBaseMgr() {
		return validationBaseMgr;
	}

	public void setValidationBaseMgr(IValidationBaseMgr validationBaseMgr) {
		this.validationBaseMgr = validationBaseMgr;
	}
}
