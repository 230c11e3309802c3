/*
 * Supplies the editor for a task definition wrapping a TaskBobjDi: its ordered set of form section
 * builders, its editor id, its icon and its save step. Saving goes through the business-logic
 * manager reached via AppBobjDiUi. The editor input's transfer object is then replaced with one
 * rebuilt from the same task.
 */
package com.zendenia.bobjdi.ui.editor;

import com.zendenia.bobjdi.bo.TaskBobjDi;
import com.zendenia.bobjdi.ui.ActivatorBobjDiUi;
import com.zendenia.bobjdi.ui.ISharedImagesBobjDi;
import com.zendenia.bobjdi.ui.app.AppBobjDiUi;
import com.zendenia.bobjdi.ui.editor.builders.BobjDiBuilder;
import com.zendenia.bobjdi.ui.internal.transferobj.TaskBobjDiTransferObj;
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
 * <p><b>BobjDiEditor</b> is editor for the TaskBobjDi Object.
 */
public class BobjDiEditor extends AbstractObjEditor
{
	public static final String EDITOR_ID = "com.zendenia.bobjDi.ui.taskBobjDiEditor";

	/**
	 * A new list is built on every call, with the BobjDi-specific section placed between the
	 * agent/cluster section and the entry section.
	 */
	protected List<SectionBuilder> getSectionBuilders()
	{
		List<SectionBuilder> builders = new ArrayList<SectionBuilder>();
		builders.add(new GeneralExecutionUnitBuilder());
		builders.add(new AgentAndClusterBuilder());
		builders.add(new BobjDiBuilder());
		builders.add(new EntryBuilder(getConnection(), false, false));
		builders.add(new ResourceSlotBuilder());
		builders.add(new ExecutionBuilder());
		return builders;
	}

	protected String getId()
	{
		return EDITOR_ID;
	}

	protected void saveTransferObject() throws AgileException
	{
		IBaseTransferObj transferObject = getBaseTransferObject();
		// The task is read out before saving so the same task can be used afterwards to rebuild
		// the transfer object; the cast is unchecked.
		ObjTaskDefinition<TaskBobjDi> task = (ObjTaskDefinition<TaskBobjDi>) transferObject.getObject();
		AppBobjDiUi.getBusinessLogicBobjDiUi().save((TaskBobjDiTransferObj) transferObject);
		// Swapping in a transfer object rebuilt from the task (second argument null) means later
		// edits and refreshes start from the post-save state, not the object that was just saved.
		getBaseObjEditorInput().setBaseTransferObject(AppBobjDiUi.getBusinessLogicBobjDiUi().getTaskBobjDiTransferObject(task,null));
	}

	protected Image getImage()
	{
		return Util.getImageFromPlugin(ActivatorBobjDiUi.getDefault(), ISharedImagesBobjDi.IMG_BOBJ_DI);
	}

}
