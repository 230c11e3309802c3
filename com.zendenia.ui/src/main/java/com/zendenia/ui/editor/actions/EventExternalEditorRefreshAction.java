/*
 * Computes what refreshing an external-event editor compares. It makes a baseline from the loaded
 * event plus its loaded collections, the edited event with relationships applied, and a copy
 * fetched again, all handed to businessLogicUi.compare.
 */
package com.zendenia.ui.editor.actions;

import com.zendenia.core.event.bo.ObjEventExternal;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.ui.gef.actions.AbstractObjectEditorRefreshAction;
import com.zendenia.ui.internal.compare.ComparisonResult;
import com.zendenia.ui.internal.transferobj.EventExternalTransferObj;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;

public class EventExternalEditorRefreshAction extends AbstractObjectEditorRefreshAction  {
	
	public static final String ID = "com.zendenia.ui.editor.actions.EventExternalEditorRefreshAction"; //$NON-NLS-1$
	
	@SuppressWarnings("unchecked")
	@Override
	public ComparisonResult getComparisonResult(IBaseTransferObj transferObj) throws AgileException {
		// This is an unchecked generic cast, so a wrong transfer object class surfaces here as a
		// ClassCastException.
		EventExternalTransferObj<ObjEventExternal> transferObjCast = (EventExternalTransferObj<ObjEventExternal>) transferObj;
		
		EventExternalTransferObj<ObjEventExternal> loadTransferObj = new EventExternalTransferObj<ObjEventExternal>(transferObjCast.getLoad());
		loadTransferObj.setCollections(transferObjCast.getLoadCollections());
		
		EventExternalTransferObj<ObjEventExternal> editTransferObj = businessLogicUi
		.applyRelationships(transferObjCast);
		
		EventExternalTransferObj<ObjEventExternal> reloadTransferObj = businessLogicUi
		.getEventExternalTransferObject(transferObjCast.getObject());
		
		// The argument order is baseline, edited, then reloaded, the same order every refresh
		// action here uses.
		return businessLogicUi.compare(loadTransferObj, editTransferObj, reloadTransferObj);
	}
	
	@Override
	public String getId() {
		return ID;
	}
}
