/*
 * Refresh action for the event file editor. It builds three transfer objects for the same event
 * file: the state when it was loaded, the state with the editor's edits applied, and the state
 * loaded again through the event file business logic. It then passes all three to the shared
 * compare logic and returns the ComparisonResult.
 */
package com.zendenia.event.file.ui.editor.actions;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.event.file.bo.ObjEventFile;
import com.zendenia.event.file.ui.AppEventFileUi;
import com.zendenia.event.file.ui.internal.transferobj.EventFileTransferObj;
import com.zendenia.ui.gef.actions.AbstractObjectEditorRefreshAction;
import com.zendenia.ui.internal.compare.ComparisonResult;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;

/**
 * Action de "Refresh" del EventFileEditor
 * 
 */
public class EventFileEditorRefreshAction extends AbstractObjectEditorRefreshAction{


	/**
	 * The same ID is returned by getId and used by EventFileActionBarContributor, so the two must
	 * stay equal.
	 */
	public static final String ID = "com.zendenia.event.file.ui.editor.actions.EventFileEditorRefreshAction";

	@SuppressWarnings("unchecked")
	@Override
	public ComparisonResult getComparisonResult(IBaseTransferObj transfer) throws AgileException {
		EventFileTransferObj transferObj = (EventFileTransferObj) transfer;
		
		// The loaded snapshot and its collections are copied into a separate transfer object so it
		// does not share state with the edited one.
		EventFileTransferObj tranObjLoadFrom = new EventFileTransferObj<ObjEventFile>((ObjEventFile) transferObj.getLoad());
		tranObjLoadFrom.setCollections(transferObj.getLoadCollections());
		
		// The edited side is the incoming transfer object after relationships are applied.
		EventFileTransferObj tranObjEdited = businessLogicUi.applyRelationships(transferObj);
		
		// The reloaded side comes from the entity held by the transfer object, so it reflects what
		// is stored now.
		EventFileTransferObj<ObjEventFile> tranObjReloadTo = AppEventFileUi.getBusinessLogicEventFileUi()
				.getEventFileTransferObject((ObjEventFile) transferObj.getObject());
		
		// The argument order is loaded, edited, then reloaded.
		return businessLogicUi.compare(tranObjLoadFrom, tranObjEdited, tranObjReloadTo);
	}

	@Override
	public String getId() {
		return EventFileEditorRefreshAction.ID;
	}


}
