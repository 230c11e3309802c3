/*
 * Editor for a user-defined event, combining general-event, agent/cluster, custom-code and
 * permission sections. saveTransferObject holds the transfer object as a raw IBaseTransferObj and
 * narrows it with casts. It saves through the business layer, then reloads by the event and
 * replaces the editor input's transfer object.
 */
package com.zendenia.ui.editor;

import com.zendenia.core.event.bo.ObjUDEvent;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.app.UiApp;
import com.zendenia.ui.editor.builders.AgentAndClusterBuilder;
import com.zendenia.ui.editor.builders.EventCustomCodeBuilder;
import com.zendenia.ui.editor.builders.GeneralEventBuilder;
import com.zendenia.ui.editor.builders.ObjPermissionsBuilder;
import com.zendenia.ui.editor.builders.SectionBuilder;
import com.zendenia.ui.internal.transferobj.EventUDTransferObj;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;
import com.zendenia.ui.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;

public class EventUDEditor extends AbstractObjEditor {

	public static final String EDITOR_ID = "com.zendenia.ui.eventUDEditor";

	
	@Override
	protected List<SectionBuilder> getSectionBuilders() {
		List<SectionBuilder> builders = new ArrayList<SectionBuilder>();
		builders.add(new GeneralEventBuilder());
		builders.add(new AgentAndClusterBuilder());
		builders.add(new EventCustomCodeBuilder());
		builders.add(new ObjPermissionsBuilder());
		return builders;
	}

	@Override
	protected String getId() {
		return EDITOR_ID;
	}

	@Override
	protected void saveTransferObject() throws AgileException {
		IBaseTransferObj transferObject = (IBaseTransferObj) getBaseTransferObject();
		// Throws ClassCastException if the wrapped object is not an ObjUDEvent; the cast happens
		// before anything is saved.
		ObjUDEvent event = (ObjUDEvent) transferObject.getObject();
		// The save overload is chosen by the EventUDTransferObj cast, which also fails if the
		// input holds another transfer type.
		UiApp.getBusinessLogicUi().save((EventUDTransferObj) transferObject);
		// Reload keyed by the event read above, so the editor shows the persisted state.
		getBaseObjEditorInput().setBaseTransferObject(UiApp.getBusinessLogicUi().getEventUDTransferObject(event));

	}

	@Override
	protected Image getImage() {
		return Util.getImageFromPlugin(UiPlugin.getDefault(), "icons/obj/evt/evt_ud_unt.png");
	}

}
