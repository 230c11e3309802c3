/*
 * Declares the event-side UI operations. For each of four event kinds (time, logic, external,
 * user-defined) there is a getter, a merge and a persist on the matching transfer object. It also
 * declares parent lookups, relationship handling and agent saving. It extends
 * IRefreshCheckSetProvider, so an implementation can be passed wherever that provider is expected,
 * such as the four-argument compare in IBusinessLogicUi.
 */
package com.zendenia.ui.internal;

import com.zendenia.core.event.bo.ObjEvent;
import com.zendenia.core.event.bo.ObjEventExternal;
import com.zendenia.core.event.bo.ObjEventLogic;
import com.zendenia.core.event.bo.ObjEventTime;
import com.zendenia.core.event.bo.ObjUDEvent;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.ui.internal.provider.IRefreshCheckSetProvider;
import com.zendenia.ui.internal.transferobj.EventExternalTransferObj;
import com.zendenia.ui.internal.transferobj.EventLogicTransferObj;
import com.zendenia.ui.internal.transferobj.EventTimeTransferObj;
import com.zendenia.ui.internal.transferobj.EventTransferObj;
import com.zendenia.ui.internal.transferobj.EventUDTransferObj;

public interface IEventUiMgr extends IRefreshCheckSetProvider{

	EventTimeTransferObj<ObjEventTime> getEventTimeTransferObj(ObjEventTime objEventTime) throws AgileException;
	EventLogicTransferObj<ObjEventLogic> getEventLogicTransferObj(ObjEventLogic objEventLogic) throws AgileException;
	EventExternalTransferObj<ObjEventExternal> getEventExternalTransferObj(ObjEventExternal objEventExternal) throws AgileException ;
	EventUDTransferObj<ObjUDEvent> getEventUDTransferObj(ObjUDEvent objUDEvent) throws AgileException;

	/**
	 * Takes and returns a wildcard-typed transfer object, so the caller gets back
	 * EventTransferObj<?> and must cast it to reach a specific event kind.
	 */
	EventTransferObj<?> initEventTransferObj(EventTransferObj<?> objTransferObj) throws AgileException;
	
	/**
	 * hasParent and getParent declare no checked exception. getParent answers with an ObjGroup.
	 */
	boolean hasParent(ObjEvent objEvent);
	ObjGroup getParent(ObjEvent objEvent);
	
	/**
	 * The merge methods return a transfer object of the same type they receive, while the persist
	 * methods below return nothing.
	 */
	EventTimeTransferObj<ObjEventTime> mergeEventTimeTransferObj(EventTimeTransferObj<ObjEventTime> to) throws AgileException;
	EventLogicTransferObj<ObjEventLogic> mergeEventLogicTransferObj(EventLogicTransferObj<ObjEventLogic> to) throws AgileException;
	EventExternalTransferObj<ObjEventExternal> mergeEventExternalTransferObj(EventExternalTransferObj<ObjEventExternal> to) throws AgileException;
	EventUDTransferObj<ObjUDEvent> mergeEventUDTransferObj(EventUDTransferObj<ObjUDEvent> to) throws AgileException;

	void persistEventTimeTransferObj(EventTimeTransferObj<ObjEventTime> to) throws AgileException;
	void persistEventLogicTransferObj(EventLogicTransferObj<ObjEventLogic> to) throws AgileException;
	void persistEventExternalTransferObj(EventExternalTransferObj<ObjEventExternal> to) throws AgileException;
	void persistEventUDTransferObj(EventUDTransferObj<ObjUDEvent> to) throws AgileException;
	
	/**
	 * Takes the agent selection as an IObjCheckSet together with the event it is saved for.
	 */
	void saveAgents(IObjCheckSet agentCheckSet, ObjEvent objEvent) throws AgileException;
	void addChild(ObjGroup objGroup, ObjEvent objEvent);
	<T extends EventTransferObj<? extends ObjEvent>> T applyRelationships(T eventTransferObj) throws AgileException;
	/**
	 * Accepts the transfer object of any event kind through its wildcard bound.
	 */
	void saveCommonEventRelationships(EventTransferObj<? extends ObjEvent> eventTransferObj) throws AgileException;

}
