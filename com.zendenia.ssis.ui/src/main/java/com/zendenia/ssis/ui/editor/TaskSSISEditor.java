/*
 * Defines the form editor for an SSIS task definition. The base editor builds the page from the
 * returned section builders and shows the plugin icon. On save, the editor hands the edited
 * transfer object to the SSIS business logic and then replaces it on the editor input with a
 * freshly loaded one.
 */
package com.zendenia.ssis.ui.editor;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.ssis.bo.TaskSSIS;
import com.zendenia.ssis.ui.Activator;
import com.zendenia.ssis.ui.app.AppSSISUi;
import com.zendenia.ssis.ui.internal.transferobj.TaskSSISTransferObj;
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

public class TaskSSISEditor extends AbstractObjEditor {
	public static final String EDITOR_ID = "com.zendenia.ssis.ui.taskSSISEditor"; 
	@Override
	protected List<SectionBuilder> getSectionBuilders() {
		List<SectionBuilder> sectionBuilderList = new ArrayList<SectionBuilder>();
		sectionBuilderList.add(new GeneralExecutionUnitBuilder());
		sectionBuilderList.add(new AgentAndClusterBuilder());
		sectionBuilderList.add(new SSISBuilder());
		sectionBuilderList.add(new EntryBuilder(getConnection(), false, false));
		sectionBuilderList.add(new ResourceSlotBuilder());
		sectionBuilderList.add(new ExecutionBuilder());
		return sectionBuilderList;
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void saveTransferObject() throws AgileException {
		TaskSSISTransferObj model = (TaskSSISTransferObj) getBaseTransferObject();
		ObjTaskDefinition<TaskSSIS> task = model.getObject();
		AppSSISUi.getBusinessLogicSSISUi().save(model);
		getBaseObjEditorInput().setBaseTransferObject(AppSSISUi.getBusinessLogicSSISUi().getTaskSSISTransferObject(task, null));
	}
	@Override
	protected String getId() {
		return EDITOR_ID;
	}

	@Override
	protected Image getImage() {
		// The icon path is resolved inside this plugin through its activator.
		return Util.getImageFromPlugin(Activator.getDefault(), "icons/tsk_ssis_unt.png");
	}

}
