/*
 * Produces the comparison for refreshing a cluster editor. It takes a baseline from the loaded
 * cluster, an edited version with relationships applied and a copy fetched anew, then returns what
 * businessLogicUi.compare reports for the three.
 */
package com.zendenia.ui.editor.actions;

import com.zendenia.core.agent.bo.ObjAgentCluster;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.ui.gef.actions.AbstractObjectEditorRefreshAction;
import com.zendenia.ui.internal.compare.ComparisonResult;
import com.zendenia.ui.internal.transferobj.AgentClusterTransferObj;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;

public class ClusterEditorRefreshAction  extends AbstractObjectEditorRefreshAction {
	
	public static final String ID = "com.zendenia.ui.editor.actions.ClusterEditorRefreshAction"; //$NON-NLS-1$
	
	@SuppressWarnings("unchecked")
	@Override
	public ComparisonResult getComparisonResult(IBaseTransferObj transferObj) throws AgileException {
		// Only the raw type is checked at run time, and the cluster type argument is unchecked,
		// which is why the warning is suppressed.
		AgentClusterTransferObj<ObjAgentCluster> transferObjCast = (AgentClusterTransferObj<ObjAgentCluster>) transferObj;
		
		// Baseline built from the loaded cluster and its collections as loaded.
		AgentClusterTransferObj<ObjAgentCluster> loadTransferObj = new AgentClusterTransferObj<ObjAgentCluster>(transferObjCast.getLoad());
		loadTransferObj.setCollections(transferObjCast.getLoadCollections());
		
		AgentClusterTransferObj<ObjAgentCluster> editTransferObj = businessLogicUi
		.applyRelationships(transferObjCast);
		
		ObjAgentCluster selectedObj = transferObjCast.getObject();
		// The fresh copy is looked up by the selected cluster alone, and it goes to compare last,
		// after the baseline and the edited version.
		AgentClusterTransferObj<ObjAgentCluster> reloadTransferObj = businessLogicUi
		.getAgentClusterTransferObject(selectedObj);
		
		return businessLogicUi.compare(loadTransferObj, editTransferObj,
				reloadTransferObj);
	}
	
	@Override
	public String getId() {
		return ID;
	}

}
