/*
 * Form editor for user-defined task definitions. It lists the section builders that make up the
 * editor and names its id and icon. On save, it writes the transfer object through the task-UD
 * business logic and replaces it with a freshly loaded one.
 */
package com.zendenia.taskud.ui.editor;

import com.zendenia.base.ui.Activator;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.taskud.bo.TaskUD;
import com.zendenia.taskud.ui.AppTaskUDUi;
import com.zendenia.taskud.ui.editor.sections.TaskCustomCodeBuilder;
import com.zendenia.ui.editor.AbstractObjEditor;
import com.zendenia.ui.editor.builders.AgentAndClusterBuilder;
import com.zendenia.ui.editor.builders.EntryBuilder;
import com.zendenia.ui.editor.builders.ExecutionBuilder;
import com.zendenia.ui.editor.builders.GeneralExecutionUnitBuilder;
import com.zendenia.ui.editor.builders.ResourceSlotBuilder;
import com.zendenia.ui.editor.builders.SectionBuilder;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;
import com.zendenia.ui.internal.transferobj.TaskDefinitionTransferObj;
import com.zendenia.ui.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;

public class TaskUDEditor extends AbstractObjEditor{

	public static final String EDITOR_ID = "com.zendenia.taskud.ui.taskUDEditor";
	
	/**
	 * A new list is built on every call, and the builders come back in the order they are added
	 * here.
	 */
	protected List<SectionBuilder> getSectionBuilders() {
		List<SectionBuilder> result = new ArrayList<SectionBuilder>();
		result.add(new GeneralExecutionUnitBuilder());
		
		result.add(new AgentAndClusterBuilder());
		
		result.add(new TaskCustomCodeBuilder());
		result.add(new EntryBuilder(getConnection(),false,false));
		result.add(new ResourceSlotBuilder());
		result.add(new ExecutionBuilder());
		
		return result;
	}

	protected String getId(){
		return EDITOR_ID;
	}
	
	protected void saveTransferObject() throws AgileException {
		IBaseTransferObj<ObjTaskDefinition<TaskUD>> tUD = (IBaseTransferObj) getBaseTransferObject();
		// The task is taken before saving so that the same definition can be reloaded afterwards.
		ObjTaskDefinition<TaskUD> task = tUD.getObject();
		AppTaskUDUi.getBusinessLogicTaskUDUi().save((TaskDefinitionTransferObj) tUD);
		
		// Reloading with a null group parent replaces the edited transfer object in the editor
		// input with one built from the saved task, so later edits start from the stored state.
		getBaseObjEditorInput().setBaseTransferObject(AppTaskUDUi.getBusinessLogicTaskUDUi().getTaskUDTransferObject(task,null));

	}

	@Override
	protected Image getImage() {
		return Util.getImageFromPlugin(Activator.getDefault(), "icons/obj/tsk/tsk_ud.png");
	}

}
