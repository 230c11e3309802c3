package com.zendenia.event.variable.ui.internal;

import com.zendenia.core.exceptions.AgileValidationException;
import com.zendenia.event.variable.bo.ObjEventVariable;
import com.zendenia.ui.exceptions.AgileUiValidationException;

/**
 * Invalid input is reported by throwing, not by a return value, so a failed check stops the save
 * before it writes.
 */
public interface IValidationEventVariableUiMgr
{
    /**
     * Interface used for validation of the event variable object coming from the UI
     * 
     * @param event
     * @throws AgileValidationException
     * @throws AgileUiValidationException
     */
    void validate(ObjEventVariable event) throws AgileValidationException, AgileUiValidationException;
}
