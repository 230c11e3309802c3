/*
 * Shows a set of Permission objects in a sortable four-column table: a name column plus checkbox
 * images for read, write and execute, with optional Add, Remove and Undo links beside it. The
 * viewer renders the live input set through ContentProvider. setContent replaces that set, records
 * the first content for Undo, and pushes each flag through the column editing supports before
 * clearing their dirty flags. The buttons move items between the table and a picker dialog, and
 * each change is announced to PropertyChangeListeners. Dirty checkbox edits are reported as a
 * "Dirty page" event when the row selection changes.
 */
package com.zendenia.ui.editor.widget.custom;

import com.zendenia.core.base.bo.Permission;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.editor.widget.custom.dialog.AbstractBaseDialog;
import com.zendenia.ui.editor.widget.custom.dialog.BaseDialog;
import com.zendenia.util.Assert;
import com.swtdesigner.ResourceManager;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.jface.window.Window;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ImageHyperlink;

public class PermissionTable extends Composite  {
	public static final int COLUMN_WIDTH_TABLE_NAME = 150;
	public static final int COLUMN_WIDTH_PERMISSION = 60;
	public static final String TOSHOW_ROLE = "Role";
	public static final String TOSHOW_OBJ = "Object";
	private static final String COLUMN_OBJECT = "Object";
	/**
	 * Column ids equal the column indexes in the table, because the header listener uses the
	 * clicked column's index as the Sorter criteria; ids 1 to 3 also key idedEditingSupport.
	 */
	private static final int COLUMN_OBJECT_ID = 0;
	private static final String COLUMN_READ = "Read";
	public static final int COLUMN_READ_ID = 1;
	private static final String COLUMN_WRITE = "Write";
	public static final int COLUMN_WRITE_ID = 2;
	private static final String COLUMN_EXECUTE = "Execute";
	public static final int COLUMN_EXECUTE_ID = 3;
	protected final static Image CHECKED = ResourceManager
			.getPluginImage(UiPlugin.getDefault(),
					"icons/editor/checkbox_checked.gif");
	protected final static Image UNCHECKED = ResourceManager
			.getPluginImage(UiPlugin.getDefault(),
					"icons/editor/checkbox_unchecked.gif");

	private Label columnName;
	protected ImageHyperlink add;
	protected ImageHyperlink remove;
	protected ImageHyperlink undo;
	private TableViewer tableViewer;
	private Table table;
	private TableViewerColumn tvColumnRead;
	private TableViewerColumn tvColumnWrite;
	private TableViewerColumn tvColumnExecute;

	public static final String ADD_ELEMENT = "Add element";
	public static final String REMOVE_ELEMENT = "Remove element";
	public static final String RELOAD_ELEMENT = "Reload element";

	private FormToolkit toolkit;
	/**
	 * Snapshot taken by the first setContent only; later calls, including those made by Add and
	 * Remove, leave it untouched, so Undo always returns to this content.
	 */
	private Set<Permission> initialInput;
	private Map<GridItem, Listener> checkboxes = new HashMap<GridItem, Listener>();
	protected AbstractBaseDialog dialog;
	/**
	 * The viewer keeps this same set as its input, so it is cleared and refilled in place rather
	 * than replaced.
	 */
	protected final Set<Permission> input = new HashSet<Permission>();
	private Composite buttonsComposite;
	private PermissionReadEditingSupport readEditingSupport;
	private PermissionWriteEditingSupport writeEditingSupport;
	private PermissionExecuteEditingSupport executeEditingSupport;
	/**
	 * Maps column ids 1 to 3 to their editing supports; it is filled during setContent, so the
	 * bulk permission methods need content to have been set first.
	 */
	private Map<Integer, AbstractPermissionEditingSupport> idedEditingSupport = new HashMap<Integer, AbstractPermissionEditingSupport>();
	protected Cursor cursorDefault = null;
	protected Cursor cursorWait = null;

	public PermissionTable(final Composite parent, final int style,
			final String label, final int dialogStyle, String objectToShow) {
		this(parent, style, label, dialogStyle, objectToShow, false);
	}

	public PermissionTable(final Composite parent, final int style,
			final String label, final int dialogStyle, String objectToShow,
			boolean splitButtons) {
		super(parent, style);
		Assert.isNotNull(label);
		// an out-of-range id yields no cursor, i.e. the shell's default one
		cursorDefault = getDisplay().getSystemCursor(-1);
		cursorWait = getDisplay().getSystemCursor(SWT.CURSOR_WAIT);

		final GridLayout theLayout = new GridLayout();
		theLayout.verticalSpacing = 0;
		theLayout.marginHeight = 1;
		theLayout.marginRight = 2;
		theLayout.marginWidth = 0;
		// Three columns put label, table and buttons on one row; with split buttons neither the
		// label nor the buttons are created here, so columnName and buttonsComposite stay null and
		// add, remove and undo exist only once addButtons is called.
		theLayout.numColumns = splitButtons ? 1 : 3;
		setLayout(theLayout);

		// createDialog is called from the constructor, so an override runs before the subclass's
		// own field initializers.
		dialog = createDialog(label, dialogStyle);
		toolkit = new FormToolkit(Display.getCurrent());
		toolkit.adapt(this);
		toolkit.paintBordersFor(this);

		if (!splitButtons) {
			columnName = toolkit.createLabel(this, "Default Name", SWT.NONE);
			GridData gridData_1 = new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false);
			gridData_1.widthHint = 90;
			columnName.setLayoutData(gridData_1);
		}

		tableViewer = new TableViewer(this, SWT.MULTI | SWT.H_SCROLL
				| SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);
		tableViewer.setLabelProvider(getTableLabelProvider());
		tableViewer.setContentProvider(new ContentProvider());
		tableViewer
				.addSelectionChangedListener(new ISelectionChangedListener() {

					@Override
					public void selectionChanged(SelectionChangedEvent event) {
						// Edits are reported lazily: once any column is dirty, the next selection
						// change fires one "Dirty page" event carrying the new selection and
						// clears all three flags, so the same edits are not reported twice.
						if (readEditingSupport.isDirty()
								|| writeEditingSupport.isDirty()
								|| executeEditingSupport.isDirty()) {
							fireStructureChange("Dirty page",
									getCurrentSelection());
							setDirtyEditingSupport(false);
						}
					}
				});
		table = tableViewer.getTable();
		table.setHeaderVisible(true);
		final GridData gd_table = new GridData(SWT.FILL, SWT.FILL, true, true);
		// Leaves room for the header plus four rows.
		gd_table.heightHint = table.getHeaderHeight() + table.getItemHeight()
				* 4;
		table.setLayoutData(gd_table);
		toolkit.adapt(table, true, true);

		// One listener serves every header and tells the columns apart by index.
		SelectionListener headerListener = getColumnListener(tableViewer);
		// Create new column
		final TableColumn newColumnTableColumn = new TableColumn(table,
				SWT.NONE);
		newColumnTableColumn.setWidth(COLUMN_WIDTH_TABLE_NAME);
		newColumnTableColumn.setText(COLUMN_OBJECT);
		newColumnTableColumn.addSelectionListener(headerListener);
		// The initial order is by object name, ascending.
		tableViewer.setSorter(new Sorter(COLUMN_OBJECT_ID));

		tvColumnRead = new TableViewerColumn(tableViewer, 65536);
		tvColumnRead.getColumn().setWidth(COLUMN_WIDTH_PERMISSION);
		tvColumnRead.getColumn().setText(COLUMN_READ);
		tvColumnRead.getColumn().addSelectionListener(headerListener);

		tvColumnRead.setLabelProvider(new ColumnLabelProvider() {
			// No text, so the cell shows only the checkbox image chosen below.
			public String getText(Object element) {
				return null;
			}

			public Image getImage(Object element) {
				Permission obj = (Permission) element;
				if (obj.isPermsRead()) {
					return CHECKED;
				}
				return UNCHECKED;
			}
		});
		readEditingSupport = new PermissionReadEditingSupport(tableViewer);
		tvColumnRead.setEditingSupport(readEditingSupport);

		tvColumnWrite = new TableViewerColumn(tableViewer, 65536);
		tvColumnWrite.getColumn().setWidth(COLUMN_WIDTH_PERMISSION);
		tvColumnWrite.getColumn().setText(COLUMN_WRITE);
		tvColumnWrite.getColumn().addSelectionListener(headerListener);

		tvColumnWrite.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) {
				return null;
			}

			public Image getImage(Object element) {
				Permission obj = (Permission) element;
				if (obj.isPermsWrite()) {
					return CHECKED;
				}
				return UNCHECKED;
			}
		});
		writeEditingSupport = new PermissionWriteEditingSupport(tableViewer);
		tvColumnWrite.setEditingSupport(writeEditingSupport);

		tvColumnExecute = new TableViewerColumn(tableViewer, 65536);
		tvColumnExecute.getColumn().setWidth(COLUMN_WIDTH_PERMISSION);
		tvColumnExecute.getColumn().setText(COLUMN_EXECUTE);
		tvColumnExecute.getColumn().addSelectionListener(headerListener);

		tvColumnExecute.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) {
				return null;
			}

			public Image getImage(Object element) {
				Permission obj = (Permission) element;
				if (obj.isPermsExecute()) {
					return CHECKED;
				}
				return UNCHECKED;
			}
		});
		executeEditingSupport = new PermissionExecuteEditingSupport(tableViewer);
		tvColumnExecute.setEditingSupport(executeEditingSupport);

		tableViewer.setInput(input);

		if (!splitButtons) {
			buttonsComposite = toolkit.createComposite(this, SWT.NONE);
			buttonsComposite.setLayout(new GridLayout());
			buttonsComposite.setLayoutData(new GridData(GridData.CENTER, GridData.CENTER,
					false, false));
			toolkit.paintBordersFor(buttonsComposite);
			addButtons(toolkit, buttonsComposite);
		}
	}

	/**
	 * Writes each permission's current flags back through the matching editing support, then
	 * clears the dirty flags, because setValue marks its column dirty (as the write support does)
	 * and freshly loaded content must not count as an edit.
	 */
	private void fillIdedEditingSupport(Set<Permission> input) {
		idedEditingSupport.put(COLUMN_READ_ID, readEditingSupport);
		idedEditingSupport.put(COLUMN_WRITE_ID, writeEditingSupport);
		idedEditingSupport.put(COLUMN_EXECUTE_ID, executeEditingSupport);
		for (Permission permission : input) {
			idedEditingSupport.get(COLUMN_READ_ID).setValue(permission,
					permission.isPermsRead());
			idedEditingSupport.get(COLUMN_WRITE_ID).setValue(permission,
					permission.isPermsWrite());
			idedEditingSupport.get(COLUMN_EXECUTE_ID).setValue(permission,
					permission.isPermsExecute());
		}
		setDirtyEditingSupport(false);
	}

	/**
	 * @param isSet
	 *            : cache if changed or not
	 */
	protected void setDirtyEditingSupport(boolean isSet) {
		readEditingSupport.setDirty(isSet);
		writeEditingSupport.setDirty(isSet);
		executeEditingSupport.setDirty(isSet);
	}

	/**
	 * @return boolean : cache if any change was made
	 */
	public boolean isDirty() {
		if (readEditingSupport.isDirty() || writeEditingSupport.isDirty()
				|| executeEditingSupport.isDirty())
			return true;
		return false;
	}

	/**
	 * The toolkit was created by this composite, so it is disposed here together with it.
	 */
	public void dispose() {
		super.dispose();
		toolkit.dispose();
	}

	/**
	 * Left empty so that SWT's check, which rejects subclasses of its widget classes, lets this
	 * composite be subclassed.
	 */
	protected void checkSubclass() {
	}

	public List<?> getCurrentSelection() {
		// The table viewer yields a structured selection, so toList gives the selected rows.
		return ((IStructuredSelection) tableViewer.getSelection()).toList();
	}

	/**
	 * index picks the column (1 read, 2 write, 3 execute), and every row's flag is set through
	 * that column's editing support; other indexes have no entry in idedEditingSupport.
	 */
	public void setAllPermsTrue(int index) {
		for (TableItem tableItem : table.getItems()) {
			idedEditingSupport.get(index).setValue(tableItem.getData(), true);
		}
	}

	public void setAllPermsFalse(int index) {
		for (TableItem tableItem : table.getItems()) {
			idedEditingSupport.get(index).setValue(tableItem.getData(), false);
		}
	}

	/**
	 * Returns false at the first unset flag; an empty table yields true here and in
	 * areAllPermsFalse, so both can hold at once.
	 */
	public boolean areAllPermsTrue(int index) {
		for (TableItem tableItem : table.getItems()) {
			boolean permValue = (Boolean) idedEditingSupport.get(index)
					.getValue(tableItem.getData());
			if (!permValue) {
				return false;
			}
		}
		return true;
	}

	public boolean areAllPermsFalse(int index) {
		for (TableItem tableItem : table.getItems()) {
			boolean permValue = (Boolean) idedEditingSupport.get(index)
					.getValue(tableItem.getData());
			if (permValue) {
				return false;
			}
		}
		return true;
	}

	/**
	 * inputSet is copied into input rather than kept. Passing the getContent() view itself would
	 * empty the table, because input is cleared before addAll reads from it.
	 */
	public void setContent(Collection<Permission> inputSet, boolean reset) {
		Assert.isNotNull(inputSet);
		if (initialInput == null) {
			initialInput = new HashSet<Permission>(inputSet);
		}
		input.clear();
		input.addAll(inputSet);
		fillIdedEditingSupport(input);
		tableViewer.refresh();
		table.layout();
	}

	public void refresh() {
		tableViewer.refresh();
	}

	public Set<Permission> getContent() {
		// Read-only view over the live set that follows later changes, so callers that modify it
		// or need a snapshot copy it first, as the button handlers do.
		return Collections.unmodifiableSet(input);
	}

	/**
	 * Needs all three buttons to have been created and not removed.
	 */
	public void setButtonsVisibility(boolean enable) {
		add.setVisible(enable);
		remove.setVisible(enable);
		undo.setVisible(enable);
	}

	/**
	 * Prevent add button from showing/working.
	 */
	public void removeButtonAdd() {
		add.dispose();
	}

	/**
	 * Prevent remove button from showing/working.
	 */
	public void removeButtonRemove() {
		remove.dispose();
	}

	public void removeButtonUno() {
		undo.dispose();
	}

	/**
	 * Sets the name data for the add button.
	 * 
	 * @param nameData
	 *            a text describing the class this button adds. Ex.: "FEATURE"
	 */
	public void setNameDataForAdd(String nameData) {
		add.setData("name", nameData);
	}

	/**
	 * Sets the name data for the remove button.
	 * 
	 * @param nameData
	 *            a text describing the class this button removes. Ex.: "FEATURE
	 *            "
	 */
	public void setNameDataForRemove(String nameData) {
		remove.setData("name", nameData);
	}

	/**
	 * Sets the name data for the undo button.
	 * 
	 * @param nameData
	 *            a text describing the class this button undoes actions of. Ex.:
	 *            "FEATURE"
	 */
	public void setNameDataForUndo(String nameData) {
		undo.setData("name", nameData);
	}

	/**
	 * Receives the ADD_ELEMENT, REMOVE_ELEMENT, RELOAD_ELEMENT and "Dirty page" events this table
	 * fires.
	 */
	private final transient PropertyChangeSupport listeners = new PropertyChangeSupport(
			this);

	/**
	 * Adds a listener for this table's changes.
	 * 
	 * @param l
	 *            a PropertyChangeListener
	 */
	public void addPropertyChangeListener(final PropertyChangeListener l) {
		listeners.addPropertyChangeListener(l);
	}

	/**
	 * Removes a change listener from the table.
	 * 
	 * @param l
	 *            the listener to be removed
	 */
	public void removePropertyChangeListener(final PropertyChangeListener l) {
		listeners.removePropertyChangeListener(l);
	}

	/**
	 * Fires a property change event to all listeners.
	 * 
	 * @param prop
	 *            the property name
	 * @param old
	 *            the property's old value
	 * @param newValue
	 *            the property's new value
	 */
	protected void firePropertyChange(final String prop, final Object old,
			final Object newValue) {
		listeners.firePropertyChange(prop, old, newValue);
	}

	/**
	 * Fires a property change event to all listeners, using a child as the new
	 * value.
	 * 
	 * @param prop
	 *            the property name
	 * @param child
	 *            the new value
	 */
	public void fireStructureChange(final String prop, final Object child) {
		// With a null old value PropertyChangeSupport never treats the values as equal, so each
		// call reaches the listeners even when child is null.
		listeners.firePropertyChange(prop, null, child);
	}

	public Label getColumnName() {
		return columnName;
	}

	public Map<GridItem, Listener> getCheckboxes() {
		return checkboxes;
	}

	/**
	 * Needs the layout built without split buttons, since only then do the label and the buttons
	 * composite exist.
	 */
	public void setBackgroundAll(Color color) {
		setBackground(color);
		columnName.setBackground(color);
		buttonsComposite.setBackground(color);
		add.setBackground(color);
		undo.setBackground(color);
		remove.setBackground(color);
	}

	protected AbstractBaseDialog createDialog(final String label,
			final int dialogStyle) {
		return new BaseDialog(getShell(), label, dialogStyle);
	}

	public void setDialogContent(Collection<?>... inputs) {
		Assert.isNotNull(inputs);
		Assert.isNotNull(dialog);
		dialog.setContent(inputs);
	}

	/*-
	 * Dialog Buttons
	 */

	/**
	 * Creates buttons for adding, removing and undoing changes.
	 */
	public void addButtons(FormToolkit toolkit, Composite composite) {
		addAddButton(toolkit, composite);
		addRemoveButton(toolkit, composite);
		addUndoButton(toolkit, composite);
	}

	protected void addUndoButton(FormToolkit toolkit, Composite composite) {
		undo = toolkit.createImageHyperlink(composite, SWT.NONE);
		undo.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				// There is nothing to undo when the table already matches the first content.
				if (initialInput.equals(getContent())) {
					return;
				}
				// Items leaving the table go back to the dialog, then restored items are taken out
				// of it. Example: initial {A,B}, table {B,C}, dialog {D,A}: the dialog first
				// becomes {D,A,B,C}, the table becomes {A,B}, and the dialog ends as {D,C}.
				Set<Object> initialDialogInput = new HashSet<Object>(
						dialog.getContent());
				initialDialogInput.addAll(getContent());
				dialog.setContent(initialDialogInput);
				setContent(initialInput, false);
				Set<Object> finalDialogInput = new HashSet<Object>(
						dialog.getContent());
				finalDialogInput.removeAll(getContent());
				dialog.setContent(finalDialogInput);
				// Fired with a null value; listeners learn only that the content was reset.
				fireStructureChange(RELOAD_ELEMENT, null);
			}
		});
		undo.setImage(ResourceManager.getPluginImage(UiPlugin.getDefault(),
				"icons/editor/btn_undo.gif"));
		undo.setText("Undo");
		undo.setData("name", undo.getText());
	}

	protected void addRemoveButton(FormToolkit toolkit, Composite composite) {
		remove = toolkit.createImageHyperlink(composite, SWT.NONE);
		remove.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				// With no rows selected, the click does nothing and no event fires.
				if (getCurrentSelection().size() <= 0)
					return;

				getShell().setCursor(cursorWait);
				// Selected permissions go back into the dialog before they leave the table, so the
				// dialog can offer them again.
				Set<Object> newDialogInput = new HashSet<Object>(dialog.getContent());
				newDialogInput.addAll(getCurrentSelection());
				dialog.setContent(newDialogInput);
				// Copied because setContent clears input, which getContent only views.
				Set<Permission> newViewerInput = new HashSet<Permission>(getContent());
				newViewerInput.removeAll(getCurrentSelection());
				setContent(newViewerInput, false);
				getShell().setCursor(cursorDefault);
				fireStructureChange(REMOVE_ELEMENT, null);
			}
		});
		remove.setImage(ResourceManager.getPluginImage(UiPlugin.getDefault(), "icons/editor/btn_remove.gif"));
		remove.setText("Remove");
		remove.setData("name", remove.getText());
	}

	protected void addAddButton(FormToolkit toolkit, final Composite composite) {
		add = toolkit.createImageHyperlink(composite, SWT.NONE);
		add.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				// Only OK with at least one chosen item changes anything.
				if (dialog.open() == Window.OK) {
					if (dialog.getSelection().size() <= 0)
						return;

					Set<Permission> newViewerInput = new HashSet<Permission>(getContent());
					// The dialog's selection is cast on the assumption that it holds Permission
					// objects.
					newViewerInput.addAll((Collection<? extends Permission>) dialog.getSelection());
					setContent(newViewerInput, false);
					// Every item now in the table is dropped from the dialog, so the same
					// permission is not offered for adding twice.
					Set<Object> newDialogInput = new HashSet<Object>(dialog.getContent());
					newDialogInput.removeAll(getContent());
					dialog.setContent(newDialogInput);
					// Unlike Remove and Undo, this event carries the added selection as its value.
					fireStructureChange(ADD_ELEMENT, dialog.getSelection());

				}
			}
		});
		add.setImage(ResourceManager.getPluginImage(UiPlugin.getDefault(),
				"icons/editor/btn_add.gif"));
		add.setText("Add");
		add.setData("name", add.getText());
	}

	private class ContentProvider implements IStructuredContentProvider {
		@Override
		public Object[] getElements(Object inputElement) {
			// Any input other than a Set shows an empty table.
			if (inputElement instanceof Set<?>) {
				return ((Set<?>) inputElement).toArray();
			} else {
				return new Object[0];
			}
		}

		public void dispose() {
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}
	}

	private class Sorter extends ViewerSorter {
		private boolean reversed;
		private int criteria;

		public Sorter(int i) {
			this.criteria = i;
		}

		public Sorter(int criteria, boolean reversed) {
			this(criteria);
			this.reversed = reversed;
		}

		/**
		 * Reversed order is achieved by swapping the operands rather than negating the result.
		 */
		public int compare(Viewer viewer, Object e1, Object e2) {

			Permission p1;
			Permission p2;
			if (reversed) {
				p1 = (Permission) e2;
				p2 = (Permission) e1;
			} else {
				p1 = (Permission) e1;
				p2 = (Permission) e2;
			}

			switch (criteria) {
			// Names and flags are handed to the base sorter's compare as plain values in place of
			// the rows.
			case COLUMN_OBJECT_ID: {
				return super.compare(viewer, ((p1.getObj()).getName()), ((p2
						.getObj()).getName()));
			}
			case COLUMN_READ_ID: {
				return super.compare(viewer, (p1.isPermsRead()),
						(p2.isPermsRead()));
			}
			case COLUMN_WRITE_ID: {
				return super.compare(viewer, (p1.isPermsWrite()),
						(p2.isPermsWrite()));
			}
			case COLUMN_EXECUTE_ID: {
				return super.compare(viewer, (p1.isPermsExecute()),
						(p2.isPermsExecute()));
			}
			// Unknown criteria treat all rows as equal.
			default:
				return 0;
			}
		}

		public boolean isReversed() {
			return reversed;
		}

		public void setReversed(boolean reversed) {
			this.reversed = reversed;
		}

		public int getCriteria() {
			return criteria;
		}
	}

	private SelectionListener getColumnListener(final TableViewer viewer) {
		SelectionListener listener = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// column is the index of the column that was clicked
				int column = viewer.getTable().indexOf((TableColumn) e.widget);
				Sorter oldSorter = (Sorter) viewer.getSorter();
				// Clicking the column that is already sorted flips its direction. Clicking another
				// column installs a fresh ascending sorter, which re-sorts the viewer.
				if (oldSorter != null && column == oldSorter.getCriteria()) {
					oldSorter.setReversed(!oldSorter.isReversed());
					viewer.refresh();
				} else {
					viewer.setSorter(new Sorter(column, false));
				}
			}
		};
		return listener;
	}

	public TableViewer getTableViewer() {
		return tableViewer;
	}

	public Table getTable() {
		return table;
	}

	/**
	 * Hook for subclasses. This version supplies none, and the three permission columns rely on
	 * their own column label providers.
	 */
	protected ITableLabelProvider getTableLabelProvider() {
		return null;
	}

	public void setButtonsEnabled(boolean enabled) {
		add.setEnabled(enabled);
		remove.setEnabled(enabled);
		undo.setEnabled(enabled);
	}
}
