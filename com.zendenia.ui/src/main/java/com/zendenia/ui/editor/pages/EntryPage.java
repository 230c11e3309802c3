/*
 * Form page that edits a connection's variable entries in a single EntrySection table. It keeps
 * its own dirty flag, which is set by the table's add, remove and edit events or by the public
 * modify and select listeners, and reported to the managed form. Saving passes the input's
 * original entries, the table's current rows and the delete permissions to updateEntries. It then
 * reloads the entries from the connection into the input, refreshes the section and fires a
 * REPOSITORY_CHANGED structure change. createFormContent must run first, since it creates the
 * section and subscribes the page to it.
 */
package com.zendenia.ui.editor.pages;

import com.zendenia.core.App;
import com.zendenia.core.exceptions.AgileDaoException;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.variable.bo.Entry;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.app.UiApp;
import com.zendenia.ui.editor.input.EntryEditorInput;
import com.zendenia.ui.editor.sections.EntrySection;
import com.zendenia.ui.util.Util;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;

public class EntryPage extends FormPage implements PropertyChangeListener {

	/**
	 * Boolean variable to represent the dirty state of the page.
	 */
	private boolean dirty = false;
	
	private EntrySection section;
	
	public EntryPage(FormEditor editor, String id, String title) {
		super(editor, id, title);
	}

	public boolean isDirty(){
		return this.dirty;
	}
	
	/**
	 * If the update, the reload or the refresh throws, dirty stays true, the input keeps the old
	 * entries where the reload has not yet run, and no structure change is fired. The finally
	 * block notifies the managed form in either case.
	 */
	public final void doSave(IProgressMonitor monitor) {
		try {		
			List<Entry> initialEntries = getEntries();
			// The rows are copied into a new list, so updateEntries receives a list separate from
			// the table's own collection.
			List<Entry> finalEntries = new ArrayList<Entry>(section.getTableViewer().getContent());
			IConnection connection = ((EntryEditorInput)getEditorInput()).getConnection();
			
			UiApp.getBusinessLogicUi().updateEntries(connection,
					initialEntries, finalEntries, section.getTableViewer().getPermissionsToDelete());
			
			// The entries are reloaded from the connection rather than kept from finalEntries, so
			// the next save compares against what was stored.
			List<Entry> entries = App.getBusinessLogic().loadEntries(connection);
			setEntries(entries);
			
			dirty = false;
			
			section.refreshSectionContent(this);
			
			// This is fired only after a successful save and refresh, with a null payload, so
			// structure-change listeners see the updated repository.
			UiPlugin.getDefault().fireStructureChange("REPOSITORY_CHANGED", null);
		}
		catch(AgileDaoException e){
			// Both exception types show the same message, which points at removed variables still
			// used by a Variable Event.
			Util.showErrorWithException("Form Page Error",
					"An error occurred while saving your changes. If a variable was removed, make sure it is not used in any Variable Event.",
					e, true, false);
		}		
		catch(AgileException e){
			Util.showErrorWithException("Form Page Error",
					"An error occurred while saving your changes. If a variable was removed, make sure it is not used in any Variable Event.",
					e, true, false);
		} 
		finally {
			if (getManagedForm() != null) {
				getManagedForm().dirtyStateChanged();
			}
		} 
	}
	
	@Override
	protected void createFormContent(IManagedForm managedForm) {
		FormToolkit toolkit = managedForm.getToolkit();
		ScrolledForm form = managedForm.getForm();
		Composite body = form.getBody();	
				
		// Zero margins on both the body and the section leave no gap between the page edge and the
		// table.
		GridLayout bodyLayout = new GridLayout(1,false);
		bodyLayout.marginHeight = 0;
		bodyLayout.marginWidth = 0;
		body.setLayout(bodyLayout);	
		
		toolkit.paintBordersFor(body);
		
		// The section receives the connection in its constructor, not through its table viewer as
		// in CategoryPage.
		section = new EntrySection(body, 
				SWT.NONE, ((EntryEditorInput)getEditorInput()).getConnection());
		
		section.getTableViewer().addPropertyChangeListener(this);
				
		GridData sectionLayoutData = new GridData(
				GridData.FILL, GridData.FILL, true, false);
		
		section.setLayoutData(sectionLayoutData);
		
		GridLayout sectionLayout = new GridLayout();
		sectionLayout.marginHeight = 0;
		sectionLayout.marginWidth = 0;
		section.setLayout(sectionLayout);
		
		toolkit.adapt(section);
		section.refreshSectionContent(this);
	}
	
	public List<Entry> getEntries() {
		return ((EntryEditorInput)getEditorInput()).getEntries();
	}

	public void setEntries(List<Entry> entries) {
		((EntryEditorInput)getEditorInput()).setEntries(entries);
	}

	public void propertyChange(PropertyChangeEvent evt) {

		String propertyName = evt.getPropertyName();		
		
		// Only these three event names dirty the page. getManagedForm is not null-checked here,
		// which holds once createFormContent has run.
		if(propertyName.equals("Add element") ||
				propertyName.equals("Remove element") ||
				propertyName.equals("Edit element")){
			
			dirty = true;
			
			getManagedForm().dirtyStateChanged();
		}
	}

	/**
	 * Public listeners for other widgets: any text change or selection marks the page dirty, and
	 * the managed form is notified only once it exists.
	 */
	public final ModifyListener modify = new ModifyListener(){
		public void modifyText(ModifyEvent e) {
			EntryPage.this.dirty = true;
			if(getManagedForm() != null){
				getManagedForm().dirtyStateChanged();
			}
		}		
	};

	public final SelectionListener select = new SelectionListener(){
		public void widgetDefaultSelected(SelectionEvent e) {
			widgetSelected(e);
		}		
		public void widgetSelected(SelectionEvent arg0) {	
			EntryPage.this.dirty = true;
			if(getManagedForm() != null){
				getManagedForm().dirtyStateChanged();
			}
		}
	};

}
