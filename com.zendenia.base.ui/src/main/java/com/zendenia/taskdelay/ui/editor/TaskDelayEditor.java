/*
 * Form editor for delay tasks. It lists its sections: the generic execution-unit, agent/cluster,
 * entry, resource-slot and execution builders, with TaskDelayBuilder adding the delay-specific
 * fields. Saving hands the transfer object to the delay-task business logic, then rebuilds a
 * transfer object for the same task and stores it in the editor input. The editor therefore
 * continues from the reloaded state, not the pre-save one.
 */
package com.zendenia.taskdelay.ui.editor;

import com.zendenia.base.ui.Activator;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.taskdelay.bo.TaskDelay;
import com.zendenia.taskdelay.ui.ISharedImagesTaskDelay;
import com.zendenia.taskdelay.ui.app.AppTaskDelayUi;
import com.zendenia.taskdelay.ui.editor.widget.TaskDelayBuilder;
import com.zendenia.taskdelay.ui.internal.transferobj.TaskDelayTransferObj;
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

public class TaskDelayEditor extends AbstractObjEditor {

	public static final String EDITOR_ID = "com.zendenia.taskdelay.ui.taskDelayEditor"; //$NON-NLS-1$

	@Override
	protected List<SectionBuilder> getSectionBuilders() {

		List<SectionBuilder> builders = new ArrayList<SectionBuilder>();

		builders.add(new GeneralExecutionUnitBuilder());

		builders.add(new AgentAndClusterBuilder());

		builders.add(new TaskDelayBuilder());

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
	protected void saveTransferObject() throws AgileException {

		@SuppressWarnings("unchecked")
		IBaseTransferObj<ObjTaskDefinition<TaskDelay>> transferObject = (IBaseTransferObj<ObjTaskDefinition<TaskDelay>>) getBaseTransferObject();

		// The task is read before saving because it is needed afterwards to reload a fresh
		// transfer object.
		ObjTaskDefinition<TaskDelay> taskDelay = transferObject.getObject();

		// This cast assumes the editor input holds a TaskDelayTransferObj; any other transfer type
		// throws ClassCastException.
		AppTaskDelayUi.getBusinessLogicTaskDelayUi().save(
				(TaskDelayTransferObj)transferObject);

		// Null is passed as the group parent for the reload.
		getBaseObjEditorInput().setBaseTransferObject(
				AppTaskDelayUi.getBusinessLogicTaskDelayUi()
						.getTaskDelayTransferObject(taskDelay, null));

	}

	@Override
	protected Image getImage() {

		return Util.getImageFromPlugin(Activator.getDefault(),
				ISharedImagesTaskDelay.IMG_TASK_DELAY);

	}

}
