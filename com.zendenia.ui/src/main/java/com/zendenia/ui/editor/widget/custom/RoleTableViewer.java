/*
 * Wraps a single-column JFace table of Role objects held in a private set that is the viewer's
 * input. Rows are sorted by name ignoring case, and the label provider draws names and type images
 * for Obj elements. The content methods change only the set, so callers must call refreshTable
 * afterwards to update the rows and resize the column. createButtons builds Add, Remove and Undo
 * links that the caller wires up through the getters. Listeners are notified only through the fire
 * methods.
 */
package com.zendenia.ui.editor.widget.custom;

import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.base.bo.Role;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.internal.provider.IUiProvider;
import com.swtdesigner.ResourceManager;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ImageHyperlink;

public class RoleTableViewer extends Composite {

	private final transient PropertyChangeSupport listeners = new PropertyChangeSupport(this);

	/**
	 * Live viewer input; as a HashSet, a role already present is not added twice.
	 */
	private Set<Role> input = new HashSet<Role>();
	private TableViewer tableViewer;
	private Table table;
	private ImageHyperlink add;
	private ImageHyperlink undo;
	private ImageHyperlink remove;

	public RoleTableViewer(Composite parent, FormToolkit toolkit, int style) {
		super(parent, style);
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		setLayout(gridLayout);
		
		tableViewer = new TableViewer(this, SWT.FULL_SELECTION | SWT.MULTI | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		tableViewer.setLabelProvider(new TableLabelProvider());
		tableViewer.setContentProvider(new ContentProvider());
		// Compares names ignoring case: "admin" and "Admin" compare equal, and "Guest" sorts
		// before "reader".
		tableViewer.setSorter(new ViewerSorter() {
			public int compare(Viewer viewer, Object e1, Object e2) {
				Role t1 = (Role) e1;
				Role t2 = (Role) e2;
				return t1.getName().compareToIgnoreCase(t2.getName());
			}
		});
		tableViewer.setInput(new Object());
		table = tableViewer.getTable();
		
		// Unlike the table in PropertyTableViewer, this one also grabs extra height; 80 pixels is
		// only its preferred height.
		GridData gridDataTable = new GridData(SWT.FILL, SWT.FILL, true, true);
		gridDataTable.heightHint = 80;
		table.setLayoutData(gridDataTable);
		toolkit.adapt(table, true, true);
		
		// One untitled column; refreshTable packs it to fit its contents.
		new TableColumn(table, SWT.NONE);
		
		tableViewer.setInput(input);
	}

	/**
	 * Links go into a new composite under parent whose GridLayout has one column, so they stack
	 * vertically. getAdd, getRemove and getUndo return null until this has run.
	 */
	public void createButtons(Composite parent, FormToolkit toolkit) {
		Composite composite = toolkit.createComposite(parent);
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0; layout.marginHeight = 0;
		composite.setLayout(layout);
		
		add = createImageHyperlink(composite, toolkit, "Add", "icons/editor/btn_add.gif");
		remove = createImageHyperlink(composite, toolkit, "Remove", "icons/editor/btn_remove.gif");
		undo = createImageHyperlink(composite, toolkit, "Undo", "icons/editor/btn_undo.gif");
	}
	
	/**
	 * Shared builder: aligns the link left, loads its icon from the plugin, and tags it with
	 * "name" data equal to its text.
	 */
	private ImageHyperlink createImageHyperlink(Composite body, FormToolkit toolkit, String text, String iconPath) {
		ImageHyperlink result = toolkit.createImageHyperlink(body, SWT.NONE);
		result.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
		result.setImage(ResourceManager.getPluginImage(UiPlugin.getDefault(), iconPath));
		result.setText(text);
		result.setData("name", text);
		return result;
	}

	/**
	 * Must follow any change made through addToContent, removeFromContent or setContent, which
	 * leave the viewer untouched.
	 */
	public void refreshTable(){
		this.tableViewer.refresh();
	     
	    // pack all columns
	    for (TableColumn column : this.tableViewer.getTable().getColumns()) {
	      column.pack();
	    }
	}
	
	/**
	 * Reads the SWT selection directly and casts each item's data to Role; with nothing selected
	 * the list is empty.
	 */
	public List<Role> getSelection(){
		List<Role> items = new ArrayList<Role>();
		for (TableItem item : this.table.getSelection()){
			items.add((Role) item.getData());
		}
		return items;
	}
	
	class TableLabelProvider extends LabelProvider implements ITableLabelProvider{
		@Override
		public String getColumnText(Object element, int columnIndex) {
			// The column index is ignored because there is a single column. Obj elements show
			// their name, and anything else falls back to toString.
			if (element instanceof Obj){
				return ((Obj)element).getName();
			} else {
				return element.toString();
			}	
		}

		@Override
		public Image getColumnImage(Object element, int columnIndex) {
			if (! (element instanceof Obj) ){
				return null;
			}
			Obj obj = (Obj)element;
			// The image comes from the UI provider registered for the object's type id; with no
			// provider, or a non-Obj element, there is no image.
			IUiProvider uiProvider = UiPlugin.getUiProviderRegistry().getUiProviderInstanceForTypeId(obj.getObjType());
			if (uiProvider == null){
				return null;
			}
			return uiProvider.getImage(obj, false);
		}
		
	}
	
	class ContentProvider implements IStructuredContentProvider{
		@Override
		public Object[] getElements(Object inputElement) {
			// Only a Set input yields rows; the plain Object set as input earlier in the
			// constructor yields none.
			if (inputElement instanceof Set){
				return ((Set)inputElement).toArray();
			}
			return new Object[0];
		}

		@Override
		public void dispose() {
		}

		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}
		
	}

	/**
	 * Returns the raw SWT items, unlike getSelection, which unwraps them to roles.
	 */
	public TableItem[] getCurrentSelection(){
		return this.table.getSelection();
	}

	public ImageHyperlink getAdd() {
		return add;
	}

	public ImageHyperlink getRemove() {
		return remove;
	}

	public ImageHyperlink getUndo() {
		return undo;
	}

	public void addToContent(Set<? extends Role> selection) {
		this.input.addAll(selection);
	}

	public void removeFromContent(Role obj) {
		this.input.remove(obj);
	}

	/**
	 * Replaces the set's contents in place, so the viewer keeps the same input object.
	 */
	public void setContent(Set<? extends Role> objs) {
		this.input.clear();
		this.input.addAll(objs);
	}

	public Collection<Role> getContent(){
		// Returns the live set itself, so edits made through it change the table content and, like
		// the mutators, need refreshTable before they show.
		return this.input;
	}
	
	
	
	/**
	 * Add a PropertyChangeListener to the table
	 * @param l the listener
	 */
	public void addPropertyChangeListener(PropertyChangeListener l) {
		listeners.addPropertyChangeListener(l);
	}

	/**
	 * Remove a PropertyChangeListener from the table
	 * @param l the listener
	 */
	public void removePropertyChangeListener(PropertyChangeListener l) {
		listeners.removePropertyChangeListener(l);
	}

	/**
	 * Report a property change to registered listeners (for usage by subclasses).
	 * @param prop the property whose value has changed
	 * @param old the property's previous value
	 * @param newValue the property's current value
	 */
	protected void firePropertyChange(final String prop, final Object old, final Object newValue) {
		this.listeners.firePropertyChange(prop, old, newValue);
	}

	/**
	 * Report a structural change on the given property to registered listeners (for usage by subclasses).
	 * @param prop the property whose structure has changed
	 */
	public void fireStructureChange(final String prop, Object child) {
		// Old value is null, so PropertyChangeSupport delivers the event even when child is null.
		this.listeners.firePropertyChange(prop, null, child);
	}
}
