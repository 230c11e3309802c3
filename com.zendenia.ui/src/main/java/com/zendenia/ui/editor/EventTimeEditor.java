/*
 * Editor for a time-triggered event, combining general-event, agent/cluster, time-settings and
 * permission sections. Saving goes through the business layer, then reloads the transfer object
 * for the same event. The reloaded object is installed in the editor input so later edits work on
 * stored data.
 */
package com.zendenia.ui.editor;

import com.zendenia.core.event.bo.ObjEventTime;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.app.UiApp;
import com.zendenia.ui.editor.builders.AgentAndClusterBuilder;
import com.zendenia.ui.editor.builders.EventTimeBuilder;
import com.zendenia.ui.editor.builders.GeneralEventBuilder;
import com.zendenia.ui.editor.builders.ObjPermissionsBuilder;
import com.zendenia.ui.editor.builders.SectionBuilder;
import com.zendenia.ui.internal.transferobj.EventTimeTransferObj;
import com.zendenia.ui.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;

public class EventTimeEditor extends AbstractObjEditor {

	public static final String EDITOR_ID = "com.zendenia.ui.eventTime";

	
	@Override
	protected List<SectionBuilder> getSectionBuilders() {
		List<SectionBuilder> builders = new ArrayList<SectionBuilder>();
		builders.add(new GeneralEventBuilder());
		builders.add(new AgentAndClusterBuilder());
		builders.add(new EventTimeBuilder());
		builders.add(new ObjPermissionsBuilder());
		return builders;
	}

	@Override
	protected String getId() {
		return EDITOR_ID;
	}

	@Override
	protected void saveTransferObject() throws AgileException {
		// Unchecked generic cast; the runtime check covers only the EventTimeTransferObj class.
		EventTimeTransferObj<ObjEventTime> transferObject = (EventTimeTransferObj<ObjEventTime>) getBaseTransferObject();
		// Kept before saving so the reload can look the event up afterwards.
		ObjEventTime eventTime = transferObject.getObject();
		UiApp.getBusinessLogicUi().save(transferObject);
		// Reached only if save returns normally; an AgileException leaves the input untouched.
		getBaseObjEditorInput().setBaseTransferObject(UiApp.getBusinessLogicUi().getEventTimeTransferObject(eventTime));

	}

	@Override
	protected Image getImage() {
		return Util.getImageFromPlugin(UiPlugin.getDefault(), "icons/obj/evt/evt_tim_unt.gif");
	}

}
