/*
 * Editor for an external event object, made of general-event, agent/cluster and permission
 * sections. Saving stores the transfer object through the business layer. It then rebuilds a fresh
 * transfer object from the same event and installs it in the editor input.
 */
package com.zendenia.ui.editor;

import com.zendenia.core.event.bo.ObjEventExternal;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.app.UiApp;
import com.zendenia.ui.editor.builders.AgentAndClusterBuilder;
import com.zendenia.ui.editor.builders.GeneralEventBuilder;
import com.zendenia.ui.editor.builders.ObjPermissionsBuilder;
import com.zendenia.ui.editor.builders.SectionBuilder;
import com.zendenia.ui.internal.transferobj.EventExternalTransferObj;
import com.zendenia.ui.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;

public class EventExternalEditor extends AbstractObjEditor{

	public static final String EDITOR_ID = "com.zendenia.ui.eventExternal";
	
	@Override
	protected List<SectionBuilder> getSectionBuilders() {
		List<SectionBuilder> builders = new ArrayList<SectionBuilder>();
		builders.add(new GeneralEventBuilder());
		builders.add(new AgentAndClusterBuilder());
		builders.add(new ObjPermissionsBuilder());
		return builders;
	}

	@Override
	protected String getId() {
		return EDITOR_ID;
	}

	@Override
	protected void saveTransferObject() throws AgileException {
		EventExternalTransferObj<ObjEventExternal> transferObject = (EventExternalTransferObj<ObjEventExternal>) getBaseTransferObject();
		// The event is taken before the save so it can key the reload that follows.
		ObjEventExternal eventExternal = transferObject.getObject();
		UiApp.getBusinessLogicUi().save(transferObject);
		// Replacing the input's transfer object makes later edits start from what was stored; if
		// save throws, this line is never reached.
		getBaseObjEditorInput().setBaseTransferObject(UiApp.getBusinessLogicUi().getEventExternalTransferObject(eventExternal));
	}
	
	@Override
	protected Image getImage() {
		return Util.getImageFromPlugin(UiPlugin.getDefault(), "icons/obj/evt/evt_ext_unt.png");
	}

}
