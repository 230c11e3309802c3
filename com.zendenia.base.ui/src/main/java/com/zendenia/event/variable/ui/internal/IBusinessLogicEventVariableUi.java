package com.zendenia.event.variable.ui.internal;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.event.variable.bo.ObjEventVariable;
import com.zendenia.ui.internal.transferobj.EventTransferObj;

/**
 * Entry point for event variable screens: one call loads a transfer object, the other saves it
 * back.
 */
public interface IBusinessLogicEventVariableUi
{
    /**
     * Method to call to generate a transfer object to be used in UI operations
     * 
     * @param event
     * @return
     */
	EventTransferObj<ObjEventVariable> getEventVariableTransferObject(final ObjEventVariable event) throws AgileException;

    /**
     * Method to call to save the event variable object
     * 
     * @param transferObject
     * @throws AgileException
     */
    void save(final EventTransferObj<ObjEventVariable> transferObject) throws AgileException;
}
