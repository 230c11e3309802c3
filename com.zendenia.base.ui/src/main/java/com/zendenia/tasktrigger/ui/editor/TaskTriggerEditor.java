/*
 * Form editor for trigger tasks, assembled from six section builders, among them the
 * TaskTriggerBuilder for status and trigger event. Saving hands the transfer object to the trigger
 * business logic and then swaps a freshly loaded transfer object into the editor input.
 */
package com.zendenia.tasktrigger.ui.editor;

import com.zendenia.base.ui.Activator;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.tasktrigger.bo.TaskTrigger;
import com.zendenia.tasktrigger.ui.ISharedImagesTaskTrigger;
import com.zendenia.tasktrigger.ui.app.AppTaskTriggerUi;
import com.zendenia.tasktrigger.ui.editor.widget.TaskTriggerBuilder;
import com.zendenia.tasktrigger.ui.internal.transferobj.TaskTriggerTransferObj;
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

public class TaskTriggerEditor extends AbstractObjEditor {
	public static final String EDITOR_ID = "com.zendenia.tasktrigger.ui.taskTriggerEditor";

	@Override
	protected List<SectionBuilder> getSectionBuilders() {
		List<SectionBuilder> builders = new ArrayList<>();
		// Builders are listed in this order, with the trigger-specific section after the general
		// and agent/cluster sections. The entry builder gets the editor's connection.
		builders.add(new GeneralExecutionUnitBuilder());
		builders.add(new AgentAndClusterBuilder());
		builders.add(new TaskTriggerBuilder());
		builders.add(new EntryBuilder(getConnection(), false, false));
		builders.add(new ResourceSlotBuilder());
		builders.add(new ExecutionBuilder());

		return builders;
	}

	@Override
	protected String getId() {
		return TaskTriggerEditor.EDITOR_ID;
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void saveTransferObject() throws AgileException {
		// The task is read before saving so that the same definition can be reloaded afterwards.
		IBaseTransferObj<ObjTaskDefinition<TaskTrigger>> transferObject = (IBaseTransferObj) getBaseTransferObject();
		ObjTaskDefinition<TaskTrigger> taskTrigger = transferObject.getObject();

		AppTaskTriggerUi.getBusinessLogicTaskTriggerUi().save((TaskTriggerTransferObj) transferObject);
		// The input's transfer object is replaced with one rebuilt from the saved task, passing
		// null for the group. This keeps the editor on the stored state instead of the object it
		// just saved.
		getBaseObjEditorInput().setBaseTransferObject(AppTaskTriggerUi.getBusinessLogicTaskTriggerUi().getTaskTriggerTransferObject(taskTrigger, null));

	}

	@Override
	protected Image getImage() {
		return Util.getImageFromPlugin(Activator.getDefault(), ISharedImagesTaskTrigger.IMG_TASK_TRIGGER);
	}

}
