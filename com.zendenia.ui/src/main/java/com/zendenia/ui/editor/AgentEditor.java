/*
 * Editor for a single agent on top of AbstractObjEditor. It lists nine section builders, which the
 * base class renders in list order on the Main page. It saves by passing the agent transfer object
 * to the UI business logic and then reloading it.
 */
package com.zendenia.ui.editor;

import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.app.UiApp;
import com.zendenia.ui.editor.builders.AgentAndClusterBuilder;
import com.zendenia.ui.editor.builders.AgentPropertiesBuilder;
import com.zendenia.ui.editor.builders.DaemonBuilder;
import com.zendenia.ui.editor.builders.EventsManagedByAgentBuilder;
import com.zendenia.ui.editor.builders.GeneralInformationBuilder;
import com.zendenia.ui.editor.builders.ObjPermissionsBuilder;
import com.zendenia.ui.editor.builders.SectionBuilder;
import com.zendenia.ui.editor.builders.ServersManagedByAgentBuilder;
import com.zendenia.ui.editor.builders.ServicesManagedByAgentBuilder;
import com.zendenia.ui.editor.builders.TasksAgentBuilder;
import com.zendenia.ui.internal.transferobj.AgentTransferObj;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;
import com.zendenia.ui.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;

public class AgentEditor extends AbstractObjEditor {

	public static final String EDITOR_ID = "com.zendenia.ui.agentEditor";

	@SuppressWarnings("unchecked")
	@Override
	protected List<SectionBuilder> getSectionBuilders() {
		// List order is display order: general information comes first and events managed by the
		// agent come last.
		List<SectionBuilder> sectionBuilders = new ArrayList<>();
		sectionBuilders.add(new GeneralInformationBuilder());
		sectionBuilders.add(new AgentAndClusterBuilder());
		sectionBuilders.add(new AgentPropertiesBuilder());
		sectionBuilders.add(new ServicesManagedByAgentBuilder());
		sectionBuilders.add(new ServersManagedByAgentBuilder());
		sectionBuilders.add(new DaemonBuilder());
		sectionBuilders.add(new ObjPermissionsBuilder());
		sectionBuilders.add(new TasksAgentBuilder());
		sectionBuilders.add(new EventsManagedByAgentBuilder());
		return sectionBuilders;
	}
	
	@Override
	protected void saveTransferObject() throws AgileException {
		IBaseTransferObj<?> baseTransferObj = getBaseTransferObject();
		// If this save throws AgileException, the reload below is skipped and
		// AbstractObjEditor.doSave keeps the editor dirty.
		UiApp.getBusinessLogicUi().save((AgentTransferObj)baseTransferObj);
		// The reload passes null as the second argument. The returned object replaces the input's
		// transfer object, so the later page refresh and rename in doSave read the saved agent.
		getBaseObjEditorInput().setBaseTransferObject(
				UiApp.getBusinessLogicUi().getAgentTransferObject(
						(ObjAgent)baseTransferObj.getObject(), null));
	}

	@Override
	protected String getId() {
		return EDITOR_ID;
	}

	@Override
	protected Image  getImage() {
		return Util.getImageFromPlugin(UiPlugin.getDefault(), "icons/obj/agt/agt_unt.gif");
	}

}
