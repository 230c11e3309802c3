/*
 * Refreshes a variable event editor by comparing three versions of the event: as loaded when
 * editing began, as currently edited, and as built again now. The inherited businessLogicUi
 * applies relationships to the edited copy and performs the three-way comparison.
 */
package com.zendenia.event.variable.ui.editor.actions;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.event.variable.bo.ObjEventVariable;
import com.zendenia.event.variable.ui.AppEventVariableUi;
import com.zendenia.ui.gef.actions.AbstractObjectEditorRefreshAction;
import com.zendenia.ui.internal.compare.ComparisonResult;
import com.zendenia.ui.internal.transferobj.EventTransferObj;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;

public class EventVariableEditorRefreshAction extends
		AbstractObjectEditorRefreshAction {
	public static final String ID = "com.zendenia.event.file.ui.editor.actions.EventFileEditorRefreshAction";
	
	@Override
	public ComparisonResult getComparisonResult(IBaseTransferObj transfer)
			throws AgileException {
		EventTransferObj transferObj = (EventTransferObj) transfer;
		
		
		// The as-loaded state is rebuilt from the stored load object and its load collections, so
		// it can be compared separately from the edits.
		EventTransferObj loadTransferObj = new EventTransferObj((ObjEventVariable) transferObj.getLoad());
		loadTransferObj.setCollections(transferObj.getLoadCollections());
		
		EventTransferObj editTransferObj = businessLogicUi.applyRelationships(transferObj);
		
		// A fresh transfer object for the same event is built through the variable event business
		// logic to serve as the third side of the comparison.
		EventTransferObj reloadTransferObj = AppEventVariableUi.getBusinessLogicEventVariableUi().getEventVariableTransferObject((ObjEventVariable) transferObj.getObject());
		return businessLogicUi.compare(loadTransferObj, editTransferObj, reloadTransferObj);
	}

	@Override
	public String getId() {
		return ID;
	}

}
