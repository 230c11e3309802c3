/*
 * Defines the editor for a Bobj XI 4.0 task: it supplies the ordered section builders that make up
 * its form, its ID and icon, and its save step. Saving hands the edited transfer object to the
 * business logic, then swaps the editor input's transfer object for a freshly loaded one.
 */
package com.zendenia.bobjxi40.ui.editor;

import com.zendenia.bobjxi40.bo.TaskBobjXi40;
import com.zendenia.bobjxi40.ui.ISharedImagesBobjXi40;
import com.zendenia.bobjxi40.ui.activator.ActivatorBobjXi40Ui;
import com.zendenia.bobjxi40.ui.app.AppBobjXi40Ui;
import com.zendenia.bobjxi40.ui.editor.builders.BobjXi40ReportBuilder;
import com.zendenia.bobjxi40.ui.internal.transferobj.TaskBobjXi40TransferObj;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.ui.editor.AbstractObjEditor;
import com.zendenia.ui.editor.builders.AgentAndClusterBuilder;
import com.zendenia.ui.editor.builders.EntryBuilder;
import com.zendenia.ui.editor.builders.ExecutionBuilder;
import com.zendenia.ui.editor.builders.GeneralExecutionUnitBuilder;
import com.zendenia.ui.editor.builders.ResourceSlotBuilder;
import com.zendenia.ui.editor.builders.SectionBuilder;
import com.zendenia.ui.editor.pages.EditorPage;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;
import com.zendenia.ui.util.Util;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;

public class BobjXi40Editor extends AbstractObjEditor {

	public static final String EDITOR_ID = "com.zendenia.bobjxi40.ui.taskBobjXi40Editor";
	
	protected List<SectionBuilder> getSectionBuilders() {
		//Creates the sections
		List<SectionBuilder> builders = new ArrayList<SectionBuilder>();
		
		// The list order is the order in which the sections reach the base editor; the report
		// builder sits between the agent settings and the entry section.
		builders.add(new GeneralExecutionUnitBuilder());
		builders.add(new AgentAndClusterBuilder());
		builders.add(new BobjXi40ReportBuilder());
		// The entry section is the only one built with the editor's connection, so getConnection
		// must already be usable when the builders are requested.
		builders.add(new EntryBuilder(this.getConnection(), false, false));
		builders.add(new ResourceSlotBuilder());
		builders.add(new ExecutionBuilder());
		
		return builders;
	}

	protected String getId() {
		return EDITOR_ID;
	}

	@SuppressWarnings("unchecked")
	protected void saveTransferObject() throws AgileException {
		//gets the base transfer object from editor's input
		IBaseTransferObj transferObject = this.getBaseTransferObject();
				
		//gets the work item from the transfer object		
		ObjTaskDefinition<TaskBobjXi40> task = 
				(ObjTaskDefinition<TaskBobjXi40>) transferObject.getObject();

		//Saves and reloads the transfer object with the persisted work item.
		AppBobjXi40Ui.getBusinessLogicBobjXi40Ui().save((TaskBobjXi40TransferObj)
				transferObject);		

		// The reloaded transfer object replaces the one the pages were editing, so after a save
		// the editor shows the stored values rather than the in-memory copy.
		this.getBaseObjEditorInput().setBaseTransferObject(
				AppBobjXi40Ui.getBusinessLogicBobjXi40Ui().getTaskBobjXi40TransferObject(
						task, null));
	}

	
	protected Image getImage(){
		return Util.getImageFromPlugin(ActivatorBobjXi40Ui.getDefault(), ISharedImagesBobjXi40.IMG_BOBJ_XI_40);
	}

	protected void propertyChangeNotification(EditorPage page,
			PropertyChangeEvent evt) {
	}
}
