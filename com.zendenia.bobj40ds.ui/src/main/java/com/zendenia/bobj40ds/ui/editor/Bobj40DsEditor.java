/*
 * Editor for a task definition. It supplies its section builders, identifier and icon to
 * AbstractObjEditor. On save it hands the current transfer object to the business logic and then
 * replaces the editor input's transfer object with one rebuilt from the same task.
 */
package com.zendenia.bobj40ds.ui.editor;

import com.zendenia.bobj40ds.bo.TaskBobj40Ds;
import com.zendenia.bobj40ds.ui.ActivatorBobj40DsUi;
import com.zendenia.bobj40ds.ui.ISharedImagesBobj40Ds;
import com.zendenia.bobj40ds.ui.app.AppBobj40DsUi;
import com.zendenia.bobj40ds.ui.editor.builders.Bobj40DsBuilder;
import com.zendenia.bobj40ds.ui.internal.transferobj.TaskBobj40DsTransferObj;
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

public class 
Bobj40DsEditor  
extends AbstractObjEditor
{
	public static final String EDITOR_ID = "com.zendenia.bobj40Ds.ui.taskBobj40DsEditor";
	
	protected List<SectionBuilder>
	getSectionBuilders()
	{
		// A fresh list with new builder instances is created on each call, so no builder state
		// carries over between calls.
		List<SectionBuilder> builders = new ArrayList<SectionBuilder>();
		builders.add(new GeneralExecutionUnitBuilder());
		builders.add(new AgentAndClusterBuilder());
		builders.add(new Bobj40DsBuilder());
		// The entry section receives this editor's connection; the two flags are passed as false.
		builders.add(new EntryBuilder(getConnection(), false, false));
		builders.add(new ResourceSlotBuilder());
		builders.add(new ExecutionBuilder());
		return builders;
	}
	
	protected String
	getId()
	{
		return EDITOR_ID;
	}

	@SuppressWarnings("unchecked")
	protected void
	saveTransferObject() throws AgileException
	{
		IBaseTransferObj<?> transferObject = getBaseTransferObject();
		// The task is taken from the transfer object before saving, so the same task instance can
		// be used to rebuild the transfer object afterwards.
		ObjTaskDefinition<TaskBobj40Ds> task = (ObjTaskDefinition<TaskBobj40Ds>) transferObject.getObject();
		AppBobj40DsUi.getBusinessLogicBobj40DsUi().save((TaskBobj40DsTransferObj) transferObject);
		// After saving, the input gets a newly built transfer object, with null as the second
		// argument, so the editor holds state built after the save rather than the edited copy it
		// saved.
		getBaseObjEditorInput().setBaseTransferObject(AppBobj40DsUi.
				getBusinessLogicBobj40DsUi().getTaskBobj40DsTransferObject(task, null));
	}
	
	protected Image 
	getImage()
	{
		return 
		Util.getImageFromPlugin
		(
			ActivatorBobj40DsUi.getDefault(), 
			ISharedImagesBobj40Ds.IMG_BOBJ40_DS
		);
	}
}
