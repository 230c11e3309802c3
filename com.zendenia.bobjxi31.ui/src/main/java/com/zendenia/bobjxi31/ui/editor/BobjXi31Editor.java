/*
 * Editor for a SAP Business Objects XI 3.1 task definition, built on AbstractObjEditor. It
 * supplies the section builders that lay out the form, its fixed editor id and its title image. On
 * save it sends the edited task transfer object through the business logic manager from
 * AppBobjXi31Ui. It then swaps the editor input for a freshly loaded transfer object, so later
 * edits and refresh comparisons start from the saved state.
 */
package com.zendenia.bobjxi31.ui.editor;

import com.zendenia.bobjxi31.bo.TaskBobjXi31;
import com.zendenia.bobjxi31.ui.ISharedImagesBobjXi31;
import com.zendenia.bobjxi31.ui.activator.ActivatorBobjXi31Ui;
import com.zendenia.bobjxi31.ui.app.AppBobjXi31Ui;
import com.zendenia.bobjxi31.ui.editor.builders.BobjXi31ReportBuilder;
import com.zendenia.bobjxi31.ui.internal.transferobj.TaskBobjXi31TransferObj;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.ui.editor.AbstractObjEditor;
import com.zendenia.ui.editor.builders.AgentAndClusterBuilder;
import com.zendenia.ui.editor.builders.EntryBuilder;
import com.zendenia.ui.editor.builders.ExecutionBuilder;
import com.zendenia.ui.editor.builders.GeneralExecutionUnitBuilder;
import com.zendenia.ui.editor.builders.ResourceSlotBuilder;
import com.zendenia.ui.editor.builders.SectionBuilder;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;
import com.zendenia.ui.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;

/**
 * {@link AbstractObjEditor} implementation for {@link TaskBobjXi31}.
 */
public class BobjXi31Editor extends AbstractObjEditor {

	/** The editor id. */
	public static final String EDITOR_ID = "com.zendenia.bobjxi31.ui.taskBobjXi31Editor";

	/*
	 *  (non-Javadoc)
	 *  @see com.zendenia.ui.editor.AbstractObjEditor#getSectionBuilders()
	 */
	@Override
	protected List<SectionBuilder> getSectionBuilders() {
		// A new list is built on each call, and the add order below is the order in which the
		// builders are handed to the base editor.
		List<SectionBuilder> builders = new ArrayList<SectionBuilder>();
		
		builders.add(new GeneralExecutionUnitBuilder());
		builders.add(new AgentAndClusterBuilder());
		builders.add(new BobjXi31ReportBuilder());
		builders.add(new EntryBuilder(getConnection(), false, false));
		builders.add(new ResourceSlotBuilder());
		builders.add(new ExecutionBuilder());
			
		return builders;
	}

	/*
	 *  (non-Javadoc)
	 *  @see com.zendenia.ui.editor.AbstractObjEditor#getId()
	 */
	@Override
	protected String getId() {
		return EDITOR_ID;
	}

	/*
	 *  (non-Javadoc)
	 *  @see com.zendenia.ui.editor.AbstractObjEditor#saveTransferObject()
	 */
	@Override
	protected void saveTransferObject() throws AgileException {
		IBaseTransferObj transferObject = getBaseTransferObject();
		// The task is read before saving so that the same definition can be reloaded afterwards;
		// the generic cast is unchecked.
		ObjTaskDefinition<TaskBobjXi31> task = (ObjTaskDefinition<TaskBobjXi31>) transferObject.getObject();
		
		AppBobjXi31Ui.getBusinessLogicBobjXi31Ui().save((TaskBobjXi31TransferObj)transferObject);

		// Reached only if save returns normally; an AgileException from save propagates and leaves
		// the edited transfer object in place.
		getBaseObjEditorInput().setBaseTransferObject(
				AppBobjXi31Ui.getBusinessLogicBobjXi31Ui()
						.getTaskBobjXi31TransferObject(task, null));
	}

	/* (non-Javadoc)
	 * @see com.zendenia.ui.editor.AbstractObjEditor#getImage()
	 */
	@Override
	protected Image getImage() {
		return Util.getImageFromPlugin(ActivatorBobjXi31Ui.getDefault(), ISharedImagesBobjXi31.IMG_BOBJ_XI_31);
	}

}
