/*
 * Form page that edits a connection's categories in a single CategorySection table. The page keeps
 * its own dirty flag, which is set by the table's add, remove and edit events and by the public
 * modify and select listeners, then reported to the managed form. Saving passes the input's
 * original categories, the table's current rows and the delete permissions to updateCategories. It
 * then reloads every category of the connection into the input and refreshes the section, so the
 * next save compares against stored state. createFormContent must run before doSave or
 * propertyChange, because it creates the section and registers the page with it.
 */
package com.zendenia.ui.editor.pages;

import com.zendenia.core.App;
import com.zendenia.core.category.bo.ObjCategory;
import com.zendenia.core.exceptions.AgileDaoException;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.ui.app.UiApp;
import com.zendenia.ui.editor.input.CategoryEditorInput;
import com.zendenia.ui.editor.sections.CategorySection;
import com.zendenia.ui.util.Util;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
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

public class CategoryPage extends FormPage implements PropertyChangeListener {

	/**
	 * Boolean variable to represent the dirty state of the page.
	 */
	private boolean dirty = false;
	
	private CategorySection section;
	
	public CategoryPage(FormEditor editor, String id, String title) {
		super(editor, id, title);
	}

	public boolean isDirty(){
		return this.dirty;
	}
	
	/**
	 * If the update or the reload throws, dirty stays true and the input keeps the pre-save
	 * categories, so the user can save again. The finally block notifies the managed form whether
	 * or not saving failed.
	 */
	public final void doSave(IProgressMonitor monitor) {
		try {		
			Collection<ObjCategory> initialCategories = getCategories();
			// The rows are copied into a new list, so the list passed to updateCategories is
			// separate from the table's own collection.
			List<ObjCategory> finalCategories = new ArrayList<ObjCategory>(section.getTableViewer().getContent());
			IConnection connection = ((CategoryEditorInput)getEditorInput()).getConnection();
			
			UiApp.getBusinessLogicUi().updateCategories(connection,
					initialCategories, finalCategories, section.getTableViewer().getPermissionsToDelete());
			
			// The categories are reloaded from the connection rather than kept from
			// finalCategories, so the input holds what was actually stored.
			Collection<ObjCategory> categories = App.getBusinessLogic().
				findByClass(connection, ObjCategory.class, true);
			setCategories(categories);
			
			dirty = false;
			
			section.refreshSectionContent(this);
		}
		catch(AgileDaoException e){
			// DAO failures and other AgileExceptions show the same dialog.
			Util.showErrorWithException("Form Page Error", "Error", e, true);
		}		
		catch(AgileException e){
			Util.showErrorWithException("Form Page Error", "Error", e, true);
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
				
		GridLayout bodyLayout = new GridLayout(1,true);
		body.setLayout(bodyLayout);	
		
		toolkit.paintBordersFor(body);
		
		section = new CategorySection(body, SWT.NONE);
		// The page listens to the table itself, so add, remove and edit events there set the dirty
		// flag through propertyChange.
		section.getTableViewer().addPropertyChangeListener(this);
		
		GridData sectionLayoutData = new GridData(GridData.FILL, GridData.FILL, true, false);
		section.setLayoutData(sectionLayoutData);
		
		toolkit.adapt(section);
		// The table receives the connection from the editor input before the section is first
		// refreshed from this page.
		section.getTableViewer().setConnection(((CategoryEditorInput)getEditorInput()).getConnection());
		section.refreshSectionContent(this);
	}
	
	public Collection<ObjCategory> getCategories() {
		return ((CategoryEditorInput)getEditorInput()).getCategories();
	}

	public void setCategories(Collection<ObjCategory> categories) {
		((CategoryEditorInput)getEditorInput()).setCategories(categories);
	}

	public void propertyChange(PropertyChangeEvent evt) {

		String propertyName = evt.getPropertyName();		
		
		// Only these three event names dirty the page, and any other name is ignored. This path
		// calls getManagedForm without a null check, which holds once createFormContent has run.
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
			CategoryPage.this.dirty = true;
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
			CategoryPage.this.dirty = true;
			if(getManagedForm() != null){
				getManagedForm().dirtyStateChanged();
			}
		}
	};

}
