/*
 * Prepares a UD-event refresh comparison. A baseline from the loaded event with its loaded
 * collections, the edited event with relationships applied and a copy fetched again by the object
 * all go to businessLogicUi.compare, whose result is returned.
 */
package com.zendenia.ui.editor.actions;

import com.zendenia.core.event.bo.ObjUDEvent;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.ui.gef.actions.AbstractObjectEditorRefreshAction;
import com.zendenia.ui.internal.compare.ComparisonResult;
import com.zendenia.ui.internal.transferobj.EventUDTransferObj;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;

public class EventUDEditorRefreshAction extends
		AbstractObjectEditorRefreshAction {
	
	public static final String ID = "com.zendenia.ui.editor.actions.EventUDEditorRefreshAction"; //$NON-NLS-1$
	@SuppressWarnings("unchecked")
	@Override
	public ComparisonResult getComparisonResult(IBaseTransferObj transferObj)
			throws AgileException {
		// The type argument is unchecked; only a non-EventUDTransferObj input fails here, with a
		// ClassCastException.
		EventUDTransferObj<ObjUDEvent> transferObjCast = (EventUDTransferObj<ObjUDEvent>) transferObj;
		
		EventUDTransferObj<ObjUDEvent> loadTransferObj = new EventUDTransferObj<ObjUDEvent>(transferObjCast.getLoad());
		loadTransferObj.setCollections(transferObjCast.getLoadCollections());
		
		EventUDTransferObj<ObjUDEvent> editTransferObj = businessLogicUi
		.applyRelationships(transferObjCast);
		
		// The fresh copy is fetched using only the edited object.
		EventUDTransferObj<ObjUDEvent> reloadTransferObj = businessLogicUi
		.getEventUDTransferObject(transferObjCast.getObject());
		
		return businessLogicUi.compare(loadTransferObj, editTransferObj, reloadTransferObj);
	}
	
	@Override
	public String getId() {
		return ID;
	}

}
