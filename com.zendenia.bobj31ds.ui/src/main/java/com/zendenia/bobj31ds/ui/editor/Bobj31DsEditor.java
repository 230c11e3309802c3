/*
 * Form editor for a task definition of type TaskBobj31Ds. It supplies the section builders that
 * make up the form, saves through the module's business logic, and then puts a freshly fetched
 * transfer object back into the editor input. Its title image comes from ISharedImagesBobj31Ds.
 */
package com.zendenia.bobj31ds.ui.editor;

import com.zendenia.bobj31ds.bo.TaskBobj31Ds;
import com.zendenia.bobj31ds.ui.ActivatorBobj31DsUi;
import com.zendenia.bobj31ds.ui.ISharedImagesBobj31Ds;
import com.zendenia.bobj31ds.ui.app.AppBobj31DsUi;
import com.zendenia.bobj31ds.ui.editor.builders.Bobj31DsBuilder;
import com.zendenia.bobj31ds.ui.internal.transferobj.TaskBobj31DsTransferObj;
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

public class Bobj31DsEditor extends AbstractObjEditor {

	public static final String EDITOR_ID = "com.zendenia.bobj31Ds.ui.taskBobj31DsEditor";

	@Override
	protected List<SectionBuilder> getSectionBuilders() {

		// A new list and new builders are made on every call, so no builder is shared between
		// calls.
		List<SectionBuilder> builders = new ArrayList<SectionBuilder>();
		// Generic execution-unit sections come first, with the task-specific Bobj31DsBuilder
		// between the agent/cluster section and the entry section. The order here is the order
		// handed to AbstractObjEditor.
		builders.add(new GeneralExecutionUnitBuilder());
		builders.add(new AgentAndClusterBuilder());
		builders.add(new Bobj31DsBuilder());
		// EntryBuilder is the only builder here that takes arguments: the editor's current
		// connection and two false flags.
		builders.add(new EntryBuilder(getConnection(), false, false));
		builders.add(new ResourceSlotBuilder());
		builders.add(new ExecutionBuilder());
		return builders;
	}

	@Override
	protected String getId() {
		return EDITOR_ID;
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void saveTransferObject() throws AgileException {

		IBaseTransferObj<?> transferObject = getBaseTransferObject();
		// The task definition is read before saving because the reload below needs it as its key.
		ObjTaskDefinition<TaskBobj31Ds> task = (ObjTaskDefinition<TaskBobj31Ds>) transferObject.getObject();
		// The cast assumes this editor's input always carries a TaskBobj31DsTransferObj; any other
		// type throws ClassCastException here.
		AppBobj31DsUi.getBusinessLogicBobj31DsUi().save((TaskBobj31DsTransferObj) transferObject);
		// Replacing the input's transfer object means later edits and refreshes start from the
		// reloaded state, not from the object that was just saved. The second argument is passed
		// as null.
		getBaseObjEditorInput().setBaseTransferObject(AppBobj31DsUi.getBusinessLogicBobj31DsUi()
				.getTaskBobj31DsTransferObject(task, null));
	}

	@Override
	protected Image getImage() {
		return Util.getImageFromPlugin(ActivatorBobj31DsUi.getDefault(), ISharedImagesBobj31Ds.IMG_BOBJ31_DS);
	}
}
