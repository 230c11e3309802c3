/*
 * Builds, merges and persists UI transfer objects that wrap an event variable. Loading reloads a
 * persisted event by UUID before wrapping it through refreshCheckSet, which lets the event UI
 * manager fill in the new wrapper. Merge and persist both validate again and save the shared event
 * relationships from the transfer object. They then write through the event manager and save
 * permissions through the auth manager. None of these methods opens a transaction; the shown
 * caller runs them inside its own. All collaborators come in through setters.
 */
package com.zendenia.event.variable.ui.internal;

import com.zendenia.core.base.IAuthMgr;
import com.zendenia.core.base.IBaseMgr;
import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.event.IEventMgr;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileNoResultException;
import com.zendenia.core.variable.IEntryMgr;
import com.zendenia.event.variable.bo.ObjEventVariable;
import com.zendenia.ui.internal.IBaseUiMgr;
import com.zendenia.ui.internal.IEventUiMgr;
import com.zendenia.ui.internal.transferobj.EventTransferObj;
import com.zendenia.ui.internal.transferobj.ObjTransferObj;
import com.zendenia.util.Assert;

public class EventVariableUiMgr implements IEventVariableUiMgr
{
    private IBaseMgr baseMgr;
    private IEventMgr eventMgr;
    private IBaseUiMgr baseUiMgr;
    private IEventUiMgr eventUiMgr;
    private IValidationEventVariableUiMgr validationEventVariableUiMgr;
    private IEntryMgr entryMgr;
    private IAuthMgr authMgr;
    
    public EventVariableUiMgr()
    {
        
    }
    
    public EventTransferObj<ObjEventVariable> getEventVariableTransferObj(final ObjEventVariable event) throws AgileNoResultException, AgileException
    {
    	Assert.isNotNull(event);
    	Assert.isNotNull(event.getUuid());
    	// An unpersisted event is wrapped as given; a persisted one is replaced by the stored copy
    	// found by its UUID, and initializeAll is called on that copy before the wrapper is built.
    	ObjEventVariable retreivedEvent = event;
        if (event.checkPersisted()){
        	retreivedEvent = this.getEventMgr().findByUuid(event);
        	retreivedEvent.initializeAll();
        }
        // retreivedEvent is statically an ObjEventVariable, so this calls the typed overload that
        // returns EventTransferObj, not the Obj overload that returns ObjTransferObj.
        return refreshCheckSet(retreivedEvent);
    }
    
    public EventTransferObj<ObjEventVariable> mergeEventVariableTransferObj(final EventTransferObj<ObjEventVariable> transferObj) 
    		throws AgileException
    {
        Assert.isNotNull(transferObj);
        Assert.isNotNull(transferObj.getObject());
        Assert.isTrue(transferObj.getObject() instanceof ObjEventVariable);
        
        //Validate UI Data
        this.getValidationEventVariableUiMgr().validate(transferObj.getObject());
        
        //Map Common relationships
        this.getEventUiMgr().saveCommonEventRelationships(transferObj); 
        // Permissions are saved and unselected ones removed before the merge, so both act on the
        // object as it stands in the transfer object.
        this.getAuthMgr().savePermissions(transferObj.getObject());
        this.getBaseUiMgr().removeUnselectedPermissions(transferObj, transferObj.getObject());

        // Perform the merge
        ObjEventVariable mergedEvent = this.getEventMgr().merge(transferObj.getObject());
        // The merge returns a separate instance; storing it back keeps the transfer object, and
        // any caller holding it, pointing at the merged state.
        transferObj.setObject(mergedEvent);
        
        return transferObj;
    }
    
    public void persistEventVariableTransferObj(final EventTransferObj<ObjEventVariable> transferObj) throws AgileException
    {
        Assert.isNotNull(transferObj);
        Assert.isNotNull(transferObj.getObject());
        Assert.isTrue(transferObj.getObject() instanceof ObjEventVariable);
        
        //Validate UI Data
        this.getValidationEventVariableUiMgr().validate(transferObj.getObject());
        
        //Map Common relationships
        this.getEventUiMgr().saveCommonEventRelationships(transferObj);
        
        // Unlike in merge, permissions here are saved only after persist has run on the object.
        this.getEventMgr().persist(transferObj.getObject());
        this.getAuthMgr().savePermissions(transferObj.getObject());
    }
    
    /**
     * Obj-typed overload that also requires a non-null UUID, which the typed overload does not
     * check. For anything but an event variable it returns null, so callers must handle a null
     * result.
     */
    public ObjTransferObj<?> refreshCheckSet(final Obj obj) throws AgileException
    {
        Assert.isNotNull(obj);
        Assert.isNotNull(obj.getUuid());
        
        ObjTransferObj<?> transferObj = null;
        
        // Only event variables get a transfer object
        if (obj instanceof ObjEventVariable)
        {
	        transferObj = this.refreshCheckSet((ObjEventVariable) obj);
        }

        return (transferObj);
    }
    
    /**
     * Helper method to create transfer object
     * 
     * @param event
     * @return
     * @throws AgileException
     */
    public EventTransferObj<ObjEventVariable> refreshCheckSet(final ObjEventVariable event) throws AgileException
    {
        Assert.isNotNull(event);
        final EventTransferObj<ObjEventVariable> eventTransferObj = new EventTransferObj<ObjEventVariable>(event);
        // The wrapper is returned only after the event UI manager has initialized it.
        this.getEventUiMgr().initEventTransferObj(eventTransferObj);
        
        return eventTransferObj;
    }
    
    public void setBaseMgr(IBaseMgr baseMgr)
    {
        this.baseMgr = baseMgr;
    }

    public IBaseMgr getBaseMgr()
    {
        return baseMgr;
    }

    /**
     * @return the validationEventVariableUiMgr
     */
    public IValidationEventVariableUiMgr getValidationEventVariableUiMgr()
    {
        return validationEventVariableUiMgr;
    }

    /**
     * @param validationEventVariableUiMgr the validationEventVariableUiMgr to set
     */
    public void setValidationEventVariableUiMgr(
            IValidationEventVariableUiMgr validationEventVariableUiMgr)
    {
        this.validationEventVariableUiMgr = validationEventVariableUiMgr;
    }
    
    public IEventUiMgr getEventUiMgr()
    {
        return eventUiMgr;
    }
    
    public void setEventUiMgr(final IEventUiMgr eventAdaptedObjUiMgr)
    {
        this.eventUiMgr = eventAdaptedObjUiMgr;
    }
    
    public IBaseUiMgr getBaseUiMgr()
    {
        return baseUiMgr;
    }
    
    public void setBaseUiMgr(final IBaseUiMgr baseUiMgr)
    {
        this.baseUiMgr = baseUiMgr;
    }
    
	public IEventMgr getEventMgr() {
		return eventMgr;
	}
	
	public void setEventMgr(IEventMgr eventMgr) {
		this.eventMgr = eventMgr;
	}
	
	public IEntryMgr getEntryMgr() {
		return entryMgr;
	}
	
	public void setEntryMgr(IEntryMgr entryMgr) {
		this.entryMgr = entryMgr;
	}

	public IAuthMgr getAuthMgr() {
		return authMgr;
	}

	public void setAuthMgr(IAuthMgr authMgr) {
		this.authMgr = authMgr;
	}
}
