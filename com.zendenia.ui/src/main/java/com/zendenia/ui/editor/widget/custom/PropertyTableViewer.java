/*
 * Wraps a three-column JFace table whose rows come from a private set that is the viewer's input.
 * Each content method edits that one set and then refreshes the viewer. The first setContent call
 * records a read-only baseline, and resetContent later copies it back. createButtons builds Add,
 * Edit, Remove and Undo links in a composite the caller supplies, and callers reach them through
 * the getters. Listeners hear about changes only through the fire methods.
 */
package com.zendenia.ui.editor.widget.custom;

import com.zendenia.ui.UiPlugin;
import com.zendenia.util.Assert;
import com.swtdesigner.ResourceManager;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ImageHyperlink;

public class PropertyTableViewer extends Composite {

	/**
	 * Holds the registered PropertyChangeListeners; content edits fire nothing on their own, so
	 * events go out only through firePropertyChange or fireStructureChange.
	 */
	private final transient PropertyChangeSupport listeners = new PropertyChangeSupport(this);
	private Label columnName;
	private ImageHyperlink add;
	private ImageHyperlink edit;
	private ImageHyperlink undo;
	private ImageHyperlink remove;
	private Table table;
	private TableViewer tableViewer;
	/**
	 * Baseline snapshot taken on the first setContent call and kept unmodifiable; resetContent
	 * copies it back into input.
	 */
	Set<?> initialInput;
	/**
	 * Live set bound as the viewer's input; every mutator edits this same instance and then
	 * refreshes, so setInput is never needed again. As a HashSet, adding an element already
	 * present leaves a single row.
	 */
	private final Set<Object> input = new HashSet<Object>();
	public <T extends List<Object>> void x(T t){}

	public PropertyTableViewer(Composite parent, int style, String label, int dialogStyle, LabelProvider labelProvider) {
		this(parent, style, dialogStyle, labelProvider);
	}

	public PropertyTableViewer(Composite parent, int style, int dialogStyle, LabelProvider labelProvider) {
		super(parent, style);
		
		GridLayout gridLayout = new GridLayout();
		gridLayout.verticalSpacing = 0;
		gridLayout.marginHeight = 1;
		gridLayout.marginRight = 2;
		gridLayout.marginWidth = 0;
		gridLayout.numColumns = 1;
		setLayout(gridLayout);
		
		// The toolkit is created here rather than passed in, so this composite and its table get
		// forms styling by themselves; createButtons uses a separate toolkit from the caller.
		FormToolkit toolkit = new FormToolkit(Display.getCurrent());
		toolkit.adapt(this);
		toolkit.paintBordersFor(this);
		
		// MULTI selection lets getCurrentSelection return several rows at once.
		tableViewer = new TableViewer(this, SWT.FULL_SELECTION | SWT.MULTI | SWT.BORDER);
		tableViewer.setLabelProvider(labelProvider);
		tableViewer.setContentProvider(new BasicContentProvider());
		tableViewer.setSorter(new BasicSorter());
		tableViewer.setInput(new Object());
		table = tableViewer.getTable();
		
		// Grabs extra width but not extra height, so the 80 pixel hint fixes the table's height.
		GridData gridDataTable = new GridData(SWT.FILL, SWT.FILL, true, false);
		gridDataTable.heightHint = 80;
		table.setLayoutData(gridDataTable);
		toolkit.adapt(table, true, true);
		
		TableColumn newColumnTableColumn = new TableColumn(table, SWT.NONE);
		newColumnTableColumn.setWidth(30);
		newColumnTableColumn.setText("Image");
		
		TableColumn newColumnTableColumn_1 = new TableColumn(table, SWT.NONE);
		newColumnTableColumn_1.setWidth(150);
		newColumnTableColumn_1.setText("Task Name");
		
		TableColumn newColumnTableColumn_2 = new TableColumn(table, SWT.NONE);
		newColumnTableColumn_2.setWidth(80);
		newColumnTableColumn_2.setText("Percentage");
		
		// Binds the live set; from here on, content changes reach the rows only through refresh
		// calls.
		tableViewer.setInput(input);
	}

	/**
	 * Must run before the setNameData methods or the link getters, since the links are null until
	 * then. Each link's "name" data starts as its visible text, e.g. "Add".
	 */
	public void createButtons(FormToolkit toolkit, Composite composite) {
		add = toolkit.createImageHyperlink(composite, SWT.NONE);
		add.setImage(ResourceManager.getPluginImage(UiPlugin.getDefault(), "icons/editor/btn_add.gif"));
		add.setText("Add");
		add.setData("name", add.getText());
		
		edit = toolkit.createImageHyperlink(composite, SWT.NONE);
		edit.setImage(ResourceManager.getPluginImage(UiPlugin.getDefault(), "icons/editor/btn_edit.gif"));
		edit.setText("Edit");
		edit.setData("name", edit.getText());
		
		remove = toolkit.createImageHyperlink(composite, SWT.NONE);
		remove.setImage(ResourceManager.getPluginImage(UiPlugin.getDefault(), "icons/editor/btn_remove.gif"));
		remove.setText("Remove");
		remove.setData("name", remove.getText());
		
		undo = toolkit.createImageHyperlink(composite, SWT.NONE);
		undo.setImage(ResourceManager.getPluginImage(UiPlugin.getDefault(), "icons/editor/btn_undo.gif"));
		undo.setText("Undo");
		undo.setData("name", undo.getText());
	}

	public void dispose() {
		super.dispose();
	}

	protected void checkSubclass() {
		// Disable the check that prevents subclassing of SWT components
	}

	public List<?> getCurrentSelection() {
		// Casts the viewer's selection to a structured selection and returns its elements; with no
		// rows selected the list is empty.
		return ((IStructuredSelection) tableViewer.getSelection()).toList();
	}

	public void refresh(Object element) {
		tableViewer.refresh(element);
	}

	public Set<?> getContent() {
		// Read-only view over the live set, so later edits show through it, but callers must use
		// the mutators to change content.
		return Collections.unmodifiableSet(this.input);
	}

	public void setContent(Collection<?> input) {
		// Null is rejected; an empty collection is accepted and clears the table.
		Assert.isNotNull(input);

		// Only the first call records a baseline. For example, setContent({A,B}) then
		// setContent({C}) leaves initialInput as {A,B}, so resetContent restores A and B.
		if (this.initialInput == null) {
			this.initialInput = new HashSet<Object>(input);
			this.initialInput = Collections.unmodifiableSet(this.initialInput);
		}

		// Elements are copied in, so later changes to the caller's collection do not reach the
		// table.
		this.input.clear();
		this.input.addAll(input);
		tableViewer.refresh();
	}

	public void addToContent(Object object) {
		this.input.add(object);
		tableViewer.refresh();
	}

	public void removeFromContent(Object object) {
		this.input.remove(object);
		tableViewer.refresh();
	}

	/**
	 * Requires that setContent has run, since initialInput is assigned only there. Returns true
	 * only when content differed from the baseline and was restored; Set.equals ignores order, so
	 * {A,B} against {B,A} counts as unchanged.
	 */
	public boolean resetContent() {
		if (initialInput.equals(input)) {
			//Content didn't change
			return false;
		}
		input.clear();
		input.addAll(initialInput);
		tableViewer.refresh();
		return true;
	}

	/**
	 * Overrides the link's "name" data; setters exist for add, remove and undo.
	 */
	public void setNameDataForAdd(String name) {
		add.setData("name", name);
	}

	public void setNameDataForRemove(String name) {
		remove.setData("name", name);
	}

	public void setNameDataForUndo(String name) {
		undo.setData("name", name);
	}

	/**
	 * Add a PropertyChangeListener to the table
	 * 
	 */
	public void addPropertyChangeListener(PropertyChangeListener l) {
		listeners.addPropertyChangeListener(l);
	}

	/**
	 * Remove a PropertyChangeListener from the table
	 * 
	 */
	public void removePropertyChangeListener(PropertyChangeListener l) {
		listeners.removePropertyChangeListener(l);
	}

	/**
	 * Report a property change to registered listeners (for usage by subclasses).
	 *            the property whose value has changed
	 *            the property's previous value
	 *            the property's current value
	 */
	protected void firePropertyChange(final String prop, final Object old, final Object newValue) {
		listeners.firePropertyChange(prop, old, newValue);
	}

	/**
	 * Report a structural change on the given property to registered listeners (for usage by subclasses).
	 *            the property whose structure has changed
	 */
	public void fireStructureChange(final String prop, Object child) {
		// Old value is null, so PropertyChangeSupport delivers the event even when child is null
		// or unchanged.
		listeners.firePropertyChange(prop, null, child);
	}

	public TableViewer getTableViewer() {
		return tableViewer;
		
	}

	public Label getColumnName() {
		
		return columnName;
	}

	public ImageHyperlink getAdd() {
		return add;
	}

	public ImageHyperlink getEdit() {
		return edit;
	}

	public ImageHyperlink getRemove() {
		return remove;
	}

	public ImageHyperlink getUndo() {
		return undo;
	}
}
