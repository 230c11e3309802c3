/*
 * Editor for SQL task definitions. It assembles the sections covering execution unit data, agent
 * and cluster, SQL configuration, statement, entries, resource slots and execution. On save it
 * stores the task through the SQL UI business logic and then replaces the editor input's transfer
 * object with one rebuilt from the same task definition.
 */
package com.zendenia.sql.ui.editor;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.sql.bo.TaskSQL;
import com.zendenia.sql.ui.ActivatorSQLUi;
import com.zendenia.sql.ui.ISharedImages;
import com.zendenia.sql.ui.app.AppSQLUi;
import com.zendenia.sql.ui.editor.builders.StatementBuilder;
import com.zendenia.sql.ui.editor.builders.TaskConfigurationSQLBuilder;
import com.zendenia.sql.ui.internal.transferobj.TaskSQLTransferObj;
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
 * Editor for ExecutionUnit of type Task using SQL
 */
public class TaskSQLEditor extends AbstractObjEditor {
	
	public final static String EDITOR_ID = "com.zendenia.sql.ui.taskSQLEditor";
	
	
	 /**
	  * Builds the task sections in display order: general execution unit, agent and cluster, SQL
	  * configuration, statement, entries, resource slots and execution.
	  */
	 protected List<SectionBuilder> getSectionBuilders() {
		List<SectionBuilder> sb = new ArrayList<SectionBuilder>();
		sb.add(new GeneralExecutionUnitBuilder());
		sb.add(new AgentAndClusterBuilder());
		sb.add(new TaskConfigurationSQLBuilder());
		sb.add(new StatementBuilder());
		// The connection is read while the sections are being built, so it has to be available
		// before this method is called.
		sb.add(new EntryBuilder(this.getConnection(), false, false));
		sb.add(new ResourceSlotBuilder());
		sb.add(new ExecutionBuilder());
		return sb;
	}

	@Override
	protected String getId() {
		return EDITOR_ID;
	}

	@Override
	protected void saveTransferObject() throws AgileException {
		// The cast requires the editor input to hold a TaskSQLTransferObj; any other transfer
		// object type fails here with a ClassCastException.
		TaskSQLTransferObj settings = (TaskSQLTransferObj)this.getBaseTransferObject();
		ObjTaskDefinition<TaskSQL> task = settings.getObject();
		
		// Save the entity incorporating all the changes done into the UI
		AppSQLUi.getBusinessLogicSQLUi().save(settings);
		// The rebuilt transfer object replaces the old one, so later edits work on the saved state
		// of the task.
		this.getBaseObjEditorInput().setBaseTransferObject(AppSQLUi.getBusinessLogicSQLUi().getTaskSQLTransferObject(task, null));
	}

	@Override
	protected Image getImage() {
		return Util.getImageFromPlugin(
				  ActivatorSQLUi.getDefault(),
				  ISharedImages.IMG_TASK_SQL);
	}

}
