/*
 * Editor for variable events: its form is stacked from four section builders. On save, the
 * transfer object is stored through the variable event business logic. The editor input then gets
 * a fresh transfer object built for the same event.
 */
package com.zendenia.event.variable.ui.editor;

import com.zendenia.base.ui.Activator;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.event.variable.bo.ObjEventVariable;
import com.zendenia.event.variable.ui.AppEventVariableUi;
import com.zendenia.event.variable.ui.ISharedImages;
import com.zendenia.event.variable.ui.editor.builders.EventVariableBuilder;
import com.zendenia.ui.editor.AbstractObjEditor;
import com.zendenia.ui.editor.builders.AgentAndClusterBuilder;
import com.zendenia.ui.editor.builders.GeneralEventBuilder;
import com.zendenia.ui.editor.builders.ObjPermissionsBuilder;
import com.zendenia.ui.editor.builders.SectionBuilder;
import com.zendenia.ui.internal.transferobj.EventTransferObj;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;
import com.zendenia.ui.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;

public class EventVariableEditor extends AbstractObjEditor {
	public static final String EDITOR_ID = "com.zendenia.event.variable.ui.eventVariableEditor";
	
	@Override
	protected List<SectionBuilder> getSectionBuilders() {
		// Sections are returned in this order: general event data, agent and cluster, the variable
		// condition, then permissions; a new list is built on each call.
		List<SectionBuilder> builders = new ArrayList<SectionBuilder>();
		builders.add(new GeneralEventBuilder());
		builders.add(new AgentAndClusterBuilder());
		builders.add(new EventVariableBuilder());
		builders.add(new ObjPermissionsBuilder());
		return builders;
	}
	
	@Override
	protected void saveTransferObject() throws AgileException {
		IBaseTransferObj<ObjEventVariable> transferObject = (IBaseTransferObj) getBaseTransferObject();
		
		// The event is taken out before saving because the save step is given only the transfer
		// object, and the event is needed afterwards to build the replacement transfer object for
		// the editor input.
		ObjEventVariable event = transferObject.getObject();

		AppEventVariableUi.getBusinessLogicEventVariableUi().save((EventTransferObj) transferObject);
		getBaseObjEditorInput().setBaseTransferObject(AppEventVariableUi.getBusinessLogicEventVariableUi().getEventVariableTransferObject(event));
	}

	@Override
	protected Image getImage() {
		return Util.getImageFromPlugin(Activator.getDefault(), 
				ISharedImages.IMG_EVENT_VARIABLE_UNIT);
	}

	

}
