/*
 * Editor for a logic event, with four sections: general-event, agent/cluster, participants and
 * permissions. The permission builder is kept in a public field that is reassigned on every call
 * to getSectionBuilders. Saving persists the transfer object, then reloads it by its event. The
 * reloaded object replaces the editor input's copy.
 */
package com.zendenia.ui.editor;

import com.zendenia.core.event.bo.ObjEventLogic;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.app.UiApp;
import com.zendenia.ui.editor.builders.AgentAndClusterBuilder;
import com.zendenia.ui.editor.builders.EventLogicParticipantsBuilder;
import com.zendenia.ui.editor.builders.GeneralEventBuilder;
import com.zendenia.ui.editor.builders.ObjPermissionsBuilder;
import com.zendenia.ui.editor.builders.SectionBuilder;
import com.zendenia.ui.internal.transferobj.EventLogicTransferObj;
import com.zendenia.ui.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;

public class EventLogicEditor extends AbstractObjEditor {

	public static final String EDITOR_ID = "com.zendenia.ui.eventLogic";

	/**
	 * Public and replaced with a new builder each time the sections are built, so it refers to the
	 * most recent set.
	 */
	public ObjPermissionsBuilder permissionBuilder;
	
	@Override
	protected List<SectionBuilder> getSectionBuilders() {

		List<SectionBuilder> builders = new ArrayList<SectionBuilder>();

		builders.add(new GeneralEventBuilder());
		builders.add(new AgentAndClusterBuilder());
		builders.add(new EventLogicParticipantsBuilder());
		permissionBuilder = new ObjPermissionsBuilder();
		builders.add(permissionBuilder);
		return builders;
	}

	@Override
	protected void saveTransferObject() throws AgileException {
		// Unchecked generic cast; only the raw EventLogicTransferObj class is checked at runtime.
		EventLogicTransferObj<ObjEventLogic> transferObject = (EventLogicTransferObj<ObjEventLogic>) getBaseTransferObject();

		// Read before saving because the same event object is the key for reloading afterwards.
		ObjEventLogic eventLogic = transferObject.getObject();
		UiApp.getBusinessLogicUi().save(transferObject);
		// Swaps in the reloaded transfer object; an AgileException from save skips this and
		// propagates.
		getBaseObjEditorInput()
				.setBaseTransferObject(
						UiApp.getBusinessLogicUi().getEventLogicTransferObject(
								eventLogic));
	}

	@Override
	protected Image getImage() {
		return Util.getImageFromPlugin(UiPlugin.getDefault(),
				"icons/obj/evt/evt_lgc_unt.gif");
	}
}
