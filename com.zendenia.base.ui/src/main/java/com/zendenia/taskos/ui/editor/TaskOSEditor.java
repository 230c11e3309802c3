/*
 * Form editor for OS command tasks. It lists the section builders that make up the page, including
 * TaskOSBuilder for the run-as and command line fields, and on save writes the transfer object
 * through the OS task business logic. After a successful save the editor input gets a freshly
 * loaded transfer object, so later edits start from the stored state.
 */
package com.zendenia.taskos.ui.editor;

import com.zendenia.base.ui.Activator;
import com.zendenia.base.ui.app.AppBase;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.taskos.core.bo.TaskOS;
import com.zendenia.taskos.ui.editor.widget.TaskOSBuilder;
import com.zendenia.taskos.ui.internal.transferobj.TaskOSTransferObj;
import com.zendenia.ui.editor.AbstractObjEditor;
import com.zendenia.ui.editor.builders.AgentAndClusterBuilder;
import com.zendenia.ui.editor.builders.EntryBuilder;
import com.zendenia.ui.editor.builders.ExecutionBuilder;
import com.zendenia.ui.editor.builders.GeneralExecutionUnitBuilder;
import com.zendenia.ui.editor.builders.ResourceSlotBuilder;
import com.zendenia.ui.editor.builders.SectionBuilder;
import com.zendenia.ui.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;

/**
 * Editor to manage TaskOs objects
 * @see AbstractObjEditor
 *
 */
public class TaskOSEditor extends AbstractObjEditor {

	/**
	 * This is the ID of the Editor.
	 */
	public static final String EDITOR_ID = "com.zendenia.taskos.ui.editor.TaskOSEditor";

	@Override
	protected List<SectionBuilder> getSectionBuilders() {
		// Sections are handed to the base editor in this list order.
		List<SectionBuilder> list = new ArrayList<SectionBuilder>();
		list.add(new GeneralExecutionUnitBuilder());
		list.add(new AgentAndClusterBuilder());
		list.add(new TaskOSBuilder());
		list.add(new EntryBuilder(getConnection(), false, false));
		list.add(new ResourceSlotBuilder());
		list.add(new ExecutionBuilder());
		return list;
	}

	@Override
	protected String getId() {
		return EDITOR_ID;
	}

	@Override
	protected Image getImage() {
		return Util.getImageFromPlugin(Activator.getDefault(), "icons/obj/tsk/exe_os.gif");
	}

	@Override
	protected void saveTransferObject() throws AgileException {
		TaskOSTransferObj transferObject = (TaskOSTransferObj) getBaseTransferObject();
		ObjTaskDefinition<TaskOS> task = transferObject.getObject();
		try {
			AppBase.getBusinessLogicTaskOSUi().save(transferObject);
			// Reloads the saved task with no group so the input reflects what was stored; this
			// line is not reached if save throws.
			getBaseObjEditorInput().setBaseTransferObject(AppBase.getBusinessLogicTaskOSUi().getTaskOSTransferObject(task, null));
		} catch (AgileException e) {
			// Rethrown unchanged, so the caller sees the save failure and the old input stays in
			// place.
			throw e;
		}
	}
}
