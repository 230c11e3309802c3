/*
 * Prepares a time-event refresh comparison. It pairs a baseline rebuilt from the loaded event and
 * its loaded collections with the edited event after relationships are applied and a freshly
 * fetched copy, and returns the ComparisonResult businessLogicUi.compare gives.
 */
package com.zendenia.ui.editor.actions;

import com.zendenia.core.event.bo.ObjEventTime;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.ui.gef.actions.AbstractObjectEditorRefreshAction;
import com.zendenia.ui.internal.compare.ComparisonResult;
import com.zendenia.ui.internal.transferobj.EventTimeTransferObj;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;

public class EventTimeEditorRefreshAction extends
		AbstractObjectEditorRefreshAction {
	
	public static final String ID = "com.zendenia.ui.editor.actions.EventTimeEditorRefreshAction"; //$NON-NLS-1$
	@SuppressWarnings("unchecked")
	@Override
	public ComparisonResult getComparisonResult(IBaseTransferObj transferObj)
			throws AgileException {
		// An unchecked cast, which throws ClassCastException when handed any other transfer object
		// class.
		EventTimeTransferObj<ObjEventTime> transferObjCast = (EventTimeTransferObj<ObjEventTime>) transferObj;
		
		EventTimeTransferObj<ObjEventTime> loadTransferObj = new EventTimeTransferObj<ObjEventTime>(transferObjCast.getLoad());
		loadTransferObj.setCollections(transferObjCast.getLoadCollections());
		
		EventTimeTransferObj<ObjEventTime> editTransferObj = businessLogicUi
		.applyRelationships(transferObjCast);
		
		EventTimeTransferObj<ObjEventTime> reloadTransferObj = businessLogicUi
		.getEventTimeTransferObject(transferObjCast.getObject());
		
		// The baseline, the edited copy and the reloaded copy are passed in that order.
		return businessLogicUi.compare(loadTransferObj, editTransferObj, reloadTransferObj);
	}
	
	@Override
	public String getId() {
		return ID;
	}

}
