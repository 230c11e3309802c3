/*
 * Builds the comparison for a group editor refresh. It passes a baseline from the loaded group and
 * its loaded collections, the edited group with relationships applied, and a copy fetched again to
 * businessLogicUi.compare.
 */
package com.zendenia.ui.editor.actions;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.ui.gef.actions.AbstractObjectEditorRefreshAction;
import com.zendenia.ui.internal.compare.ComparisonResult;
import com.zendenia.ui.internal.transferobj.GroupTransferObj;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;

public class GroupEditorRefreshAction extends
		AbstractObjectEditorRefreshAction {
	
	public static final String ID = "com.zendenia.ui.editor.actions.GroupEditorRefreshAction"; //$NON-NLS-1$
	
	@Override
	public ComparisonResult getComparisonResult(IBaseTransferObj transferObj) throws AgileException {
		// Any input that is not a GroupTransferObj fails here with a ClassCastException.
		GroupTransferObj transferObjCast = (GroupTransferObj) transferObj;
		
		GroupTransferObj loadTransferObj = new GroupTransferObj(transferObjCast.getLoad());
		loadTransferObj.setCollections(transferObjCast.getLoadCollections());
		
		GroupTransferObj editTransferObj = businessLogicUi
		.applyRelationships(transferObjCast);
		
		// Null is passed as the second argument, whereas the agent refresh passes the object's
		// parent in that position.
		GroupTransferObj reloadTransferObj = businessLogicUi
		.getGroupTransferObject(transferObjCast.getObject(), null);
		
		return businessLogicUi.compare(loadTransferObj, editTransferObj,
				reloadTransferObj);
	}

	@Override
	public String getId() {
		return ID;
	}

}
