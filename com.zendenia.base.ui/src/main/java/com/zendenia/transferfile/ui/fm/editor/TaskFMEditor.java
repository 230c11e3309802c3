/*
 * Form editor for a TaskFileManipulation task definition: it lists the sections to build,
 * identifies itself by EDITOR_ID, shows the fm icon and saves through the fm business logic. After
 * a save it replaces the editor input's transfer object with one rebuilt from the saved task, so
 * later edits start from the saved state rather than the pre-save copy.
 */
package com.zendenia.transferfile.ui.fm.editor;

import com.zendenia.base.ui.Activator;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.transferfile.fm.bo.TaskFileManipulation;
import com.zendenia.transferfile.ui.fm.ISharedImages;
import com.zendenia.transferfile.ui.fm.app.FMUiApp;
import com.zendenia.transferfile.ui.fm.editor.widget.FMBuilder;
import com.zendenia.transferfile.ui.fm.internal.transferobj.TaskFMTransferObj;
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

public class TaskFMEditor extends AbstractObjEditor {

	public static final String EDITOR_ID= "com.zendenia.transferfile.ui.fm.fmEditor";

	/**
	 * Builds a new list on each call, ordered general, agent and cluster, fm, entries, resource
	 * slots, execution; EntryBuilder receives the editor's connection.
	 */
	@Override
	protected List<SectionBuilder> getSectionBuilders() {

		List<SectionBuilder> builders = new ArrayList<SectionBuilder>();

		builders.add(new GeneralExecutionUnitBuilder());
		builders.add(new AgentAndClusterBuilder());		
		builders.add(new FMBuilder());
		builders.add(new EntryBuilder(getConnection(), false, false));
		builders.add(new ResourceSlotBuilder());
		builders.add(new ExecutionBuilder());

		return builders;
	}

	@Override
	protected String getId() {
		return EDITOR_ID;
	}


	/**
	 * The task is read from the transfer object before saving so that the same task can be
	 * reloaded afterwards. The transfer object must be a TaskFMTransferObj, or the cast fails.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	protected void saveTransferObject() throws AgileException {
		IBaseTransferObj to = getBaseTransferObject();
		ObjTaskDefinition <TaskFileManipulation>task= (ObjTaskDefinition) to.getObject();

		FMUiApp.getBusinessLogicFMUi().save((TaskFMTransferObj) to);	

		getBaseObjEditorInput().setBaseTransferObject(FMUiApp.getBusinessLogicFMUi().getTaskFMTransferObject(task,null));
	}

	@Override
	protected Image getImage() {

		return Util.getImageFromPlugin(Activator.getDefault(),ISharedImages.IMG_FM);
	}

}
