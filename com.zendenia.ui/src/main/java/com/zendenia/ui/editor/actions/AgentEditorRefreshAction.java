/*
 * Builds the comparison behind the agent editor's refresh. It makes a baseline from the loaded
 * agent and its loaded collections, an edited version with relationships applied, and a copy
 * fetched again through businessLogicUi, then passes all three to compare.
 */
package com.zendenia.ui.editor.actions;

import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.ui.gef.actions.AbstractObjectEditorRefreshAction;
import com.zendenia.ui.internal.compare.ComparisonResult;
import com.zendenia.ui.internal.transferobj.AgentTransferObj;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;

public class AgentEditorRefreshAction extends AbstractObjectEditorRefreshAction {
	
	public static final String ID = "com.zendenia.ui.editor.actions.AgentEditorRefreshAction"; //$NON-NLS-1$
	
	@Override
	public ComparisonResult getComparisonResult(IBaseTransferObj transferObj) throws AgileException {
		// Any other transfer object type fails here with a ClassCastException.
		AgentTransferObj transferObjCast = (AgentTransferObj) transferObj;
		
		AgentTransferObj loadTransferObj = new AgentTransferObj(transferObjCast.getLoad());
		loadTransferObj.setCollections(transferObjCast.getLoadCollections());
		
		AgentTransferObj editTransferObj = businessLogicUi
		.applyRelationships(transferObjCast);
		
		ObjAgent selectedObj = transferObjCast.getObject();
		// The fresh copy is looked up by the selected agent together with its parent, not by the
		// agent alone.
		AgentTransferObj reloadTransferObj = businessLogicUi
		.getAgentTransferObject(selectedObj, selectedObj.getParent());
		
		return businessLogicUi.compare(loadTransferObj, editTransferObj,
				reloadTransferObj);
	}

	@Override
	public String getId() {
		return ID;
	}

}
