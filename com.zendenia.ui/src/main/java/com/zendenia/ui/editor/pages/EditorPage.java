/*
 * Base for form pages built from SectionBuilder sections in a grid of numColumns columns.
 * Subclasses create and register sections in construct. setListeners then wires each section to
 * the inherited dirty-marking listeners, loads it from the input's transfer object and subscribes
 * the page to its property events. Saving asks every registered section, in the order added, to
 * fill the transfer object. init reloads the sections that are not disposed, and dispose disposes
 * all of them before the page.
 */
package com.zendenia.ui.editor.pages;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.ui.editor.builders.SectionBuilder;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;

/**
 * Class to use in the configuration or definition pages of a 
 * formEditor.
 *
 */

public abstract class EditorPage extends AbstractFormPage implements PropertyChangeListener  {
	
	
	protected Composite body;
	protected ScrolledForm form;
	protected FormToolkit toolkit;
	/**
	 * Read only when createFormContent builds the layout, so a subclass must change it before
	 * then; the default is 3 columns.
	 */
	protected int numColumns = 3;

	protected List<SectionBuilder> sections = new ArrayList<SectionBuilder>();
	
	public static final String DIRTY_PAGE = "Dirty page";
	
	public EditorPage(FormEditor editor, String id, String title) {
		super(editor, id, title);
	}
	
	@Override
	protected void createFormContent(IManagedForm managedForm) {
		toolkit = managedForm.getToolkit();
		form = managedForm.getForm();
		body = form.getBody();
		
		// The grid uses no horizontal spacing and 3 pixels of vertical spacing. The reflow after
		// construct resizes the form to fit the new sections.
		GridLayout layout = new GridLayout(numColumns, false);
		layout.horizontalSpacing = 0;
		layout.verticalSpacing = 3;
		body.setLayout(layout);
		
		construct();
		form.reflow(true);
	}
	
	protected void setListeners(SectionBuilder section) {
		section.setMouseListener(this.mouse);
		section.setModifyListener(this.modify);
		section.setSelectionListener(this.select);
		section.refreshSectionContent(getBaseTransferObject());
		section.addPropertyChangeListener(this);
	}
	
	/**
	 * Add input building the final object.
	 * @param obj
	 */
	protected void saveInputToTransferObject(IBaseTransferObj obj)  throws AgileException{
		
		// A section that throws stops the loop, so later sections do not write to obj.
		// AbstractFormPage.doSave then shows the error and leaves the page dirty.
		for (SectionBuilder section : sections) {
			section.fillObject(obj);
		}
		
	}

	/**
	 * Initialize input based on the input object.
	 */
	@Override
	protected void init() {
		
		for (SectionBuilder section : sections) {
			if (!section.isDisposed()) {
				section.refreshSectionContent(getBaseTransferObject());
			}
		}		
	}
	
	@Override
	public void dispose() {
		for (SectionBuilder section : sections) {
			section.dispose();
		}
	
		super.dispose();
	}
	
	public void addSection(SectionBuilder section) {
		sections.add(section);
	}
	
	public void removeSection(SectionBuilder section) {
		sections.remove(section);
	}

	public Composite getBody() {
		return body;
	}
	
	public abstract void propertyChange(PropertyChangeEvent evt);
	
	/**
	 * Will contain the creation of all components including the creation of 
	 * the sections.
	 */
	public abstract void construct();
	
}
