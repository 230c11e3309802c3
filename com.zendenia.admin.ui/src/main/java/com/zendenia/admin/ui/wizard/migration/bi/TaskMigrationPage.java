/*
 * Builds a wizard page where the user moves task definitions between two sorted tables. The left
 * table is filled once, in createControl, from the business logic with objects of the DI task type
 * for the wizard's connection, and the right table starts empty. Add and remove button clicks
 * reach handleEvent, which moves the selected items between the two backing lists, sets completion
 * from whether the right list has entries, and re-feeds both viewers. getSelectedDI hands the live
 * right-hand list to the wizard, and isPageComplete also checks that list.
 */
package com.zendenia.admin.ui.wizard.migration.bi;

import com.zendenia.bobjdi.bo.TaskBobjDi;
import com.zendenia.bobjdi.enumeration.Enms;
import com.zendenia.core.App;
import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;

public class TaskMigrationPage extends WizardPage implements Listener {
	private Table taskDITable;
	private TableViewer taskDITableViewer;
	private Table taskDSTable;
	private TableViewer taskDSTableViewer;
	private Composite composite;
	private Button addButton;
	private Button removeButton;
	private Label lblExistingBusinessObject;
	private Label lblBusinessObjectXi;
	private Label lblTheTableBelow;

	/**
	 * Both tables use this sorter, which orders rows by ObjTaskDefinition.compareTo; any element
	 * of another type fails the cast with a ClassCastException.
	 */
	private static class TaskDISorter extends ViewerSorter {
		public int compare(Viewer viewer, Object e1, Object e2) {
			ObjTaskDefinition<?> item1 = (ObjTaskDefinition) e1;
			ObjTaskDefinition<?> item2 = (ObjTaskDefinition) e2;
			return item1.compareTo(item2);
		}
	}

    private class TaskDILabelProvider extends LabelProvider {
        public Image getImage(Object element) {
            return null;
        }
        
        /**
         * Shows the object's name for Obj instances and falls back to toString for anything else.
         */
        public String getText(Object element) {
        	if(element instanceof Obj) return ((Obj) element).getName();
        	else return element.toString();
        }
    }
    
    private static class TaskDIContentProvider implements IStructuredContentProvider {
        /**
         * A Collection is turned into an array and an array is returned as is; any other input,
         * including null, yields no rows.
         */
        public Object[] getElements(Object inputElement) {
        	if (inputElement instanceof Collection)
                return ((Collection) inputElement).toArray();
            if (inputElement instanceof Object[]) return (Object[]) inputElement;
            return new Object[0];
        }

        public void dispose() {
        	
        }

        public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
        }
    }
    
    /**
     * Backs the left table; the same list instance is the viewer input, so moves made on it show
     * after a refresh.
     */
    private List<ObjTaskDefinition> inputDI =  new ArrayList<ObjTaskDefinition>();
    /**
     * Backs the right table and is what getSelectedDI returns.
     */
    private List<ObjTaskDefinition> selectedDI =  new ArrayList<ObjTaskDefinition>();
	private ScrolledComposite scrolledComposite;
	private ScrolledComposite scrolledComposite_1;
    
	/**
	 * Create the wizard page.
	 */
	public TaskMigrationPage() {
		// Sets the page name and the title and description shown in the wizard header.
		super("wizardPage");
		setTitle("Business Objects Migration - Task selection");
		setDescription("Select the tasks that will be migrated");
	}
	/**
	 * Create contents of the wizard page.
	 * @param parent the parent composite
	 */
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NULL);

		setControl(container);
		container.setLayout(new GridLayout(3, false));
		
		lblTheTableBelow = new Label(container, SWT.NONE);
		lblTheTableBelow.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 3, 1));
		lblTheTableBelow.setText("The table below contains on one side the existing SAP Business Object XI R2 Data Integrator Tasks \r\nand on the other you will select, by using the arrows, the tasks to be migrated \r\nto SAP Business Object Data Services 3.1. \r\nThe associated configurations will be mapped in a future step of this wizard.");
		
		lblExistingBusinessObject = new Label(container, SWT.NONE);
		lblExistingBusinessObject.setText("Existing SAP Business Objects XI R2 DI Tasks");
		// Empty filler label occupies the middle (button) column so the next header lands above
		// the right table.
		new Label(container, SWT.NONE);
		
		lblBusinessObjectXi = new Label(container, SWT.NONE);
		lblBusinessObjectXi.setText("Future SAP Business Objects Data Services 3.1 tasks");
		
		try {
			// The cast requires this page to belong to a BIMigrationWizard. On an AgileException
			// the error message is shown and the left table simply stays empty.
			inputDI.addAll(App.getBusinessLogic().getObjectsByType(((BIMigrationWizard)getWizard()).getConnection(), "objType", Enms.TASK_BOBJ_DI, ObjTaskDefinition.class));
		} catch (AgileException e){
			setErrorMessage("Error: "+e.getLocalizedMessage());
		}
		
		scrolledComposite = new ScrolledComposite(container, SWT.V_SCROLL | SWT.H_SCROLL);
		GridData gd_scrolledComposite = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		gd_scrolledComposite.heightHint = 200;
		gd_scrolledComposite.widthHint = 200;
		scrolledComposite.setLayoutData(gd_scrolledComposite);
		scrolledComposite.setExpandHorizontal(true);
		scrolledComposite.setExpandVertical(true);
		
		taskDITableViewer = new TableViewer(scrolledComposite, SWT.BORDER | SWT.FULL_SELECTION
				| SWT.MULTI);
		taskDITable = taskDITableViewer.getTable();
		scrolledComposite.setContent(taskDITable);
		// The minimum size is computed before any input is set, so it reflects the table with no
		// rows.
		scrolledComposite.setMinSize(taskDITable.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		taskDITableViewer.setLabelProvider(new TaskDILabelProvider());
		taskDITableViewer.setContentProvider(new TaskDIContentProvider());
		taskDITableViewer.setSorter(new TaskDISorter());
		
		taskDITableViewer.setInput(inputDI);
		
		// Narrow middle column holding the add (>) and remove (<) buttons stacked vertically.
		composite = new Composite(container, SWT.NONE);
		GridLayout gl_composite = new GridLayout(1, false);
		gl_composite.marginWidth = 1;
		gl_composite.horizontalSpacing = 1;
		composite.setLayout(gl_composite);
		GridData gd_composite = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_composite.widthHint = 32;
		composite.setLayoutData(gd_composite);
		
		addButton = new Button(composite, SWT.NONE);
		GridData gd_button_1 = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_button_1.widthHint = 28;
		addButton.setLayoutData(gd_button_1);
		addButton.setText(">");
		
		removeButton = new Button(composite, SWT.NONE);
		GridData gd_button_2 = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_button_2.widthHint = 28;
		removeButton.setLayoutData(gd_button_2);
		removeButton.setText("<");
		
		scrolledComposite_1 = new ScrolledComposite(container, SWT.H_SCROLL | SWT.V_SCROLL);
		GridData gd_scrolledComposite_1 = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		gd_scrolledComposite_1.heightHint = 200;
		gd_scrolledComposite_1.widthHint = 200;
		scrolledComposite_1.setLayoutData(gd_scrolledComposite_1);
		scrolledComposite_1.setExpandHorizontal(true);
		scrolledComposite_1.setExpandVertical(true);
		
		taskDSTableViewer = new TableViewer(scrolledComposite_1, SWT.BORDER | SWT.FULL_SELECTION
				| SWT.MULTI);
		taskDSTable = taskDSTableViewer.getTable();
		scrolledComposite_1.setContent(taskDSTable);
		scrolledComposite_1.setMinSize(taskDSTable.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		taskDSTableViewer.setLabelProvider(new TaskDILabelProvider());
		taskDSTableViewer.setContentProvider(new TaskDIContentProvider());
		taskDSTableViewer.setSorter(new TaskDISorter());
		
		taskDSTableViewer.setInput(selectedDI);
		
		// The right list is empty at this point, so the page cannot be finished yet.
		setPageComplete(false);
	
		addListeners();
	}
	
	private void addListeners() {
		addButton.addListener(SWT.Selection, this);
		removeButton.addListener(SWT.Selection, this);
		// Focus on the left table also calls handleEvent; it matches neither button branch and
		// only recomputes completion and refreshes both tables.
		taskDITable.addListener(SWT.FocusIn, this);
	}
	
	public void handleEvent(Event event) {
		if(event.widget==addButton) {
			// The selection is read twice, and both reads return the same items because the viewer
			// is not refreshed until the end. Example: left {A, B, C} with B and C selected,
			// pressing > gives left {A} and right {B, C}. removeAll drops every equal occurrence.
			selectedDI.addAll(getInputCurrentSelection());
			inputDI.removeAll(getInputCurrentSelection());
		} else if(event.widget==removeButton) {
			inputDI.addAll(getSelectedCurrentSelection());
			selectedDI.removeAll(getSelectedCurrentSelection());
		}
		
		// Completion follows the right list: one or more moved tasks allows the page to finish.
		if(selectedDI.size()>0) {
			setPageComplete(true);
		} else {
			setPageComplete(false);
		}
		
		// Re-sets both viewers to their backing lists and refreshes them, which also redraws the
		// rows in sorted order.
		fillRefreshSourceTarget(inputDI,selectedDI);
		
	}
	
	private List<ObjTaskDefinition<TaskBobjDi>> getInputCurrentSelection() {
		// The selection list is cast unchecked, so its element types are not checked here.
		return ((IStructuredSelection)taskDITableViewer.getSelection()).toList();
	}
	
	private List<ObjTaskDefinition<?>> getSelectedCurrentSelection() {
		return ((IStructuredSelection)taskDSTableViewer.getSelection()).toList();
	}
	
	private void fillRefreshSourceTarget(List<?> sourceElementsSet, List<?> targetElementsSet) {
		taskDITableViewer.setInput(sourceElementsSet);
		taskDITableViewer.refresh();
		taskDSTableViewer.setInput(targetElementsSet);
		taskDSTableViewer.refresh();
		
	}

	/**
	 * Returns the live list rather than a copy, so later moves on this page change what callers
	 * hold.
	 */
	public List<ObjTaskDefinition> getSelectedDI(){
		return selectedDI;
	}
	
	/**
	 * In addition to the default behavior, the page is incomplete while no task is selected.
	 */
	@Override
	public boolean isPageComplete() {
		// An empty selection makes the page incomplete whatever the stored completion flag says;
		// otherwise the default check decides.
		if(getSelectedDI().size()<1) return false;
		
		return super.isPageComplete();
	}
}
