/*
 * Editor for an agent cluster built on AbstractObjEditor. The Main page shows general information,
 * tasks and managed-agents sections in that order, and saving goes through the UI business logic.
 */
package com.zendenia.ui.editor;

import com.zendenia.core.agent.bo.ObjAgentCluster;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.app.UiApp;
import com.zendenia.ui.editor.builders.GeneralInformationBuilder;
import com.zendenia.ui.editor.builders.ManagedAgentsBuilder;
import com.zendenia.ui.editor.builders.SectionBuilder;
import com.zendenia.ui.editor.builders.TasksAgentBuilder;
import com.zendenia.ui.internal.transferobj.AgentClusterTransferObj;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;
import com.zendenia.ui.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;

public class AgentClusterEditor extends AbstractObjEditor {

	public static final String EDITOR_ID = "com.zendenia.ui.agentCluster";

	@SuppressWarnings("unchecked")
	@Override
	protected List<SectionBuilder> getSectionBuilders() {
		List<SectionBuilder> entityBuilders = new ArrayList<>();
		entityBuilders.add(new GeneralInformationBuilder());
		entityBuilders.add(new TasksAgentBuilder());
		entityBuilders.add(new ManagedAgentsBuilder());
		return entityBuilders;
	}

	@Override
	protected void saveTransferObject() throws AgileException {
		@SuppressWarnings("rawtypes")
		IBaseTransferObj transferObj = getBaseTransferObject();
		// The raw transfer object is cast to AgentClusterTransferObj for the save. Its wrapped
		// object is then cast to ObjAgentCluster for the reload.
		UiApp.getBusinessLogicUi().save((AgentClusterTransferObj)transferObj);
		// After saving, the input gets a freshly loaded transfer object for the same cluster, so
		// the page refresh that follows in doSave shows the stored state. If save throws, this
		// reload is skipped.
		getBaseObjEditorInput().setBaseTransferObject(
				UiApp.getBusinessLogicUi().getAgentClusterTransferObject(
						(ObjAgentCluster)transferObj.getObject()));
	}

	@Override
	protected String getId() {
		return EDITOR_ID;
	}

	@Override
	protected Image  getImage() {
		return Util.getImageFromPlugin(UiPlugin.getDefault(), "icons/obj/agt/agt_ctr.gif");
	}
}
