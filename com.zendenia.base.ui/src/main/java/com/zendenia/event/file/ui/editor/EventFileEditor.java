/*
 * Form editor for a single event file. It lists its section builders in display order, identifies
 * itself with EDITOR_ID and shows the event-file-unit icon. It saves by handing the transfer
 * object to the event file business logic and then replacing the editor input's transfer object
 * with one freshly loaded from the same entity.
 */
package com.zendenia.event.file.ui.editor;

import com.zendenia.base.ui.Activator;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.event.file.bo.ObjEventFile;
import com.zendenia.event.file.ui.AppEventFileUi;
import com.zendenia.event.file.ui.ISharedImages;
import com.zendenia.event.file.ui.editor.sections.EventFileBuilder;
import com.zendenia.event.file.ui.internal.transferobj.EventFileTransferObj;
import com.zendenia.ui.editor.AbstractObjEditor;
import com.zendenia.ui.editor.builders.AgentAndClusterBuilder;
import com.zendenia.ui.editor.builders.GeneralEventBuilder;
import com.zendenia.ui.editor.builders.ObjPermissionsBuilder;
import com.zendenia.ui.editor.builders.SectionBuilder;
import com.zendenia.ui.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;

public class EventFileEditor extends AbstractObjEditor{

	/** El id de este editor. */
	public final static String EDITOR_ID = "com.zendenia.ui.eventFile"; 

	@Override
	protected List<SectionBuilder> getSectionBuilders() {
		// A new list is built on each call; sections appear in the order added: general event
		// data, agent and cluster, the file fields, then permissions.
		List<SectionBuilder> builders = new ArrayList<SectionBuilder>();
		builders.add(new GeneralEventBuilder());
		builders.add(new AgentAndClusterBuilder());
		builders.add(new EventFileBuilder());
		builders.add(new ObjPermissionsBuilder());
		return builders;
	}

	@Override
	protected String getId() {
		return EDITOR_ID;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void saveTransferObject() throws AgileException{
		// The editor input must hold an EventFileTransferObj, or this unchecked cast throws.
		EventFileTransferObj<ObjEventFile> to = (EventFileTransferObj<ObjEventFile>) getBaseTransferObject();
		// The entity is read before saving so the same object can be used afterwards to load the
		// stored state back.
		ObjEventFile evtFile = to.getObject(); 

		// If save throws, the input keeps its current transfer object, because the reload below
		// only runs after a successful save.
		AppEventFileUi.getBusinessLogicEventFileUi().save(to);
		
		//reloads the transfer object after saving.
		getBaseObjEditorInput().setBaseTransferObject(AppEventFileUi.getBusinessLogicEventFileUi().getEventFileTransferObject(evtFile));
	}

	@Override
	protected Image getImage() {
		return  Util.getImageFromPlugin(Activator.getDefault(), ISharedImages.IMG_EVENT_FILE_UNIT);
	}
}
