/*
 * Assembles the three views a logic-event refresh compares: the state as loaded with its loaded
 * collections, the edited state after relationships are applied, and a copy fetched again by the
 * object. It returns businessLogicUi.compare's result.
 */
package com.zendenia.ui.editor.actions;

import com.zendenia.core.event.bo.ObjEventLogic;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.ui.gef.actions.AbstractObjectEditorRefreshAction;
import com.zendenia.ui.internal.compare.ComparisonResult;
import com.zendenia.ui.internal.transferobj.EventLogicTransferObj;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;

public class EventLogicEditorRefreshAction extends
		AbstractObjectEditorRefreshAction {
	
	public static final String ID = "com.zendenia.ui.editor.actions.EventLogicEditorRefreshAction"; //$NON-NLS-1$
	@SuppressWarnings("unchecked")
	@Override
	public ComparisonResult getComparisonResult(IBaseTransferObj transferObj)
			throws AgileException {
		// This is an unchecked cast, and it throws ClassCastException if the transfer object is
		// not an EventLogicTransferObj.
		EventLogicTransferObj<ObjEventLogic> transferObjCast = (EventLogicTransferObj<ObjEventLogic>) transferObj;
		
		EventLogicTransferObj<ObjEventLogic> loadTransferObj = new EventLogicTransferObj<ObjEventLogic>(transferObjCast.getLoad());
		loadTransferObj.setCollections(transferObjCast.getLoadCollections());
		
		EventLogicTransferObj<ObjEventLogic> editTransferObj = businessLogicUi
		.applyRelationships(transferObjCast);
		
		// The reload passes only the selected object, with no parent or second argument.
		EventLogicTransferObj<ObjEventLogic> reloadTransferObj = businessLogicUi
		.getEventLogicTransferObject(transferObjCast.getObject());
		
		return businessLogicUi.compare(loadTransferObj, editTransferObj, reloadTransferObj);
	}
	
	@Override
	public String getId() {
		return ID;
	}

}
