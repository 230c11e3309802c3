package com.zendenia.event.variable.ui.internal;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileNoResultException;
import com.zendenia.event.variable.bo.ObjEventVariable;
import com.zendenia.ui.internal.provider.IRefreshCheckSetProvider;
import com.zendenia.ui.internal.transferobj.EventTransferObj;

/**
 * Contract for turning an event variable into a UI transfer object and for writing a transfer
 * object back, either as a new record through persist or over an existing one through merge. It
 * also carries the refresh operation inherited from IRefreshCheckSetProvider.
 */
public interface IEventVariableUiMgr extends IRefreshCheckSetProvider
{
    /**
     * Method to create a transfer object from an event variable
     * 
     * @param event
     * @return
     * @throws AgileNoResultException
     * @throws AgileException
     */
    EventTransferObj<ObjEventVariable> getEventVariableTransferObj(final ObjEventVariable event) throws AgileNoResultException, AgileException;
    
    void persistEventVariableTransferObj(final EventTransferObj<ObjEventVariable> transferObj) 
    		throws AgileException;
    
    /**
     * Returns the transfer object with its wrapped object replaced by the merged result.
     */
    EventTransferObj<ObjEventVariable> mergeEventVariableTransferObj(final EventTransferObj<ObjEventVariable> transferObj) 
    		throws AgileException;
}
