package com.zendenia.ui.editor.widget.custom;

import au.com.bytecode.opencsv.CSVReader;
import au.com.bytecode.opencsv.CSVWriter;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.editor.widget.custom.dialog.StaticGeneratorDialog;
import com.zendenia.ui.util.Util;
import com.zendenia.util.Assert;
import com.swtdesigner.ResourceManager;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ImageHyperlink;

public class StaticGeneratorTableViewer extends Composite {
	
	public static final int DEFAULT_COLUMNS = 20;
	public static final String BLANK = "";//$NON-NLS-1$
	public static final String ADD_ELEMENT = "Add element";//$NON-NLS-1$
	public static final String REMOVE_ELEMENT = "Remove element";//$NON-NLS-1$
	public static final String RELOAD_ELEMENT = "Reload element";//$NON-NLS-1$
	public static final String EDIT_ELEMENT = "Edit element";//$NON-NLS-1$
	/**
	 * Read only by the constructor loop, by Add on an empty table and by Export. Changing it after
	 * construction adds or removes no table columns.
	 */
	private int columns = DEFAULT_COLUMNS;	
	private TableViewer tableViewer;
	private Table table;
	private StaticGeneratorDialog staticGeneratorDialog;
	
	//the input is a list containing multiple list.
	//For each row the values associated with that row are held in a list
	//updateContent(List input) adds all entries to inside this list to preserve a reference to the original input list
	private final List<List<String>> input = new ArrayList<List<String>>();

	private List<List<String>> initialInput;

	/**
	 * Just a simplified constructor that by default provides add/edit/remove/undo buttons
	 * @param parent
	 * @param style
	 * @param connection
	 * @param dialogStyle 
	 */
	public StaticGeneratorTableViewer(Composite parent, int style, IConnection connection, int dialogStyle) {
		this(parent, style, connection, dialogStyle, false);
	}
	/**
	 * The constructor has an additional flag splitButtons; when set, the add/edit/remove/undo buttons are not created here.
	 * @param parent
	 * @param style
	 * @param connection 
	 * @param dialogStyle
	 * @param splitButtons
	 */
	public StaticGeneratorTableViewer(Composite parent, int style, IConnection connection, int dialogStyle, boolean splitButtons) {
		// Sizes the table to show the header plus five rows; with a 20-pixel header and 18-pixel
		// rows the hint is 20 + 18*5 = 110.
		super(parent, style);
	    GridLayout gridLayout = new GridLayout();
	    gridLayout.numColumns = splitButtons ? 1 : 2;
	    gridLayout.verticalSpacing = 0;
	    gridLayout.marginHeight = 1;
	    gridLayout.marginRight = 2;
	    gridLayout.marginWidth = 0;
	    this.setLayout(gridLayout);
	    GridData tableGridData = new GridData(SWT.FILL, SWT.FILL, true, true);
	    this.setLayoutData(tableGridData);		
		cursorDefault = getDisplay ().getSystemCursor(-1);
		cursorWait =  getDisplay().getSystemCursor(SWT.CURSOR_WAIT);
		staticGeneratorDialog = new StaticGeneratorDialog(getShell());
	    FormToolkit toolkit = new FormToolkit(Display.getCurrent());
	    toolkit.adapt(this);
	    toolkit.paintBordersFor(this);
	    this.tableViewer = new TableViewer(this, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);
	    tableViewer.setLabelProvider(new TableLabelProvider());
	    tableViewer.setContentProvider(new ContentProvider());
	    this.table = this.tableViewer.getTable();
	    table.setHeaderVisible(true);
	    GridData gd_table = new GridData(SWT.FILL, SWT.FILL, true, true);
	    gd_table.widthHint = 100;
		gd_table.heightHint = table.getHeaderHeight() + table.getItemHeight()*5;
	    table.setLayoutData(gd_table);
	    toolkit.adapt(table, true, true);
	    
		// One viewer column per index, headed "1", "2", and so on. A row shorter than the column
		// count shows blanks and values past the last column are not shown.
		for (int i = 0; i < getColumns(); i++) {
			TableViewerColumn tvColumn = new TableViewerColumn(tableViewer, SWT.NONE);
			tvColumn.getColumn().setWidth(100);
			tvColumn.getColumn().setText(String.valueOf(i+1));
			tvColumn.getColumn().setMoveable(false);
			tvColumn.setLabelProvider(new SLabelProvider(i));
		}
	    // The viewer keeps this same list object for its lifetime. Every later change goes through
	    // updateContent, which refills it in place.
	    tableViewer.setInput(input);

		if (!splitButtons) {
			//if no split, we add the buttons at the bottom
			Composite composite = toolkit.createComposite(this, SWT.NONE);
			GridLayout gridLayout_1 = new GridLayout();
			composite.setLayout(gridLayout_1);
			toolkit.paintBordersFor(composite);
			addButtons(toolkit, composite);
		} 
		addImportExportButtons(toolkit);

	}
	
	public void addButtons(FormToolkit toolkit, Composite composite) {
		//Add button
		ImageHyperlink btnAddRecord = toolkit.createImageHyperlink(composite, SWT.NONE);
		btnAddRecord.addMouseListener(getAddAdapter(staticGeneratorDialog));
		btnAddRecord.setImage(ResourceManager.getPluginImage(UiPlugin.getDefault(), "icons/editor/btn_add.gif"));
		btnAddRecord.setText("Add");
		btnAddRecord.setData("name", btnAddRecord.getText());
		//Edit button
		ImageHyperlink btnEditRecord = toolkit.createImageHyperlink(composite, SWT.NONE);
		btnEditRecord.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		btnEditRecord.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				// Only the first selected row is edited, even though the table allows multiple
				// selection.
				if (getCurrentSelection().size() == 0) return;
				List<List<String>> entries = new ArrayList<List<String>>(getContent()); 
				@SuppressWarnings("unchecked")
				List<String> selection = (List<String>) getCurrentSelection().get(0);
				// indexOf compares rows by equals, so when two rows hold the same values the first
				// of them is the one replaced.
				int selectionIndex = entries.indexOf(selection);					
				try {
					List<String> changed = runEditAdapterBody(staticGeneratorDialog, selection);
					//selected is a live object reference, i.e. the table stores a reference [[a,b,c],[d,e,f]]
					//if we alter one of the inner elements directly it will not be saved. So we
					//take the entry (changed) and put it back in the entries
					entries.set(selectionIndex, changed);
					//point it back at the tableViewer
					updateContent(entries);
					// Fires whether or not the dialog returned OK. On OK runEditAdapterBody has
					// already fired EDIT_ELEMENT, so listeners receive it twice.
					fireStructureChange(EDIT_ELEMENT, null);
				} catch (AgileException ae){
					Util.showErrorWithException("Error", "Unable to get Entries", ae, true);
				}
			}
		});
		btnEditRecord.setImage(ResourceManager.getPluginImage(UiPlugin.getDefault(), "icons/editor/btn_edit.gif"));
		btnEditRecord.setText("Edit");
		btnEditRecord.setData("name", btnEditRecord.getText());
		//Delete button
		ImageHyperlink imageHyperlinkRemove = toolkit.createImageHyperlink(composite, SWT.NONE);
		imageHyperlinkRemove.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		imageHyperlinkRemove.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				getShell().setCursor(cursorWait);
				try {
					List<List<String>> entries = new ArrayList<List<String>>(getContent()); 
					if (getCurrentSelection().size() < 1) return;
					@SuppressWarnings("unchecked")
					List<String> selection = (List<String>) getCurrentSelection().get(0);
					//here we save reference
					int selectionIndex = entries.indexOf(selection);					
					entries.remove(selectionIndex);
					updateContent(entries);
				} finally {
					getShell().setCursor(cursorDefault);
					fireStructureChange(REMOVE_ELEMENT, null);
				}
			}
		});
		imageHyperlinkRemove.setImage(ResourceManager.getPluginImage(UiPlugin.getDefault(), "icons/editor/btn_remove.gif")); 
		imageHyperlinkRemove.setText("Remove");
		imageHyperlinkRemove.setData("name", imageHyperlinkRemove.getText());
		//Undo button
		ImageHyperlink imageHyperlinkUndo = toolkit.createImageHyperlink(composite, SWT.NONE);
		imageHyperlinkUndo.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				// List equals compares the rows value by value, so Undo does nothing when the
				// content already matches the last setContent.
				if(initialInput.equals(getContent())){
					//do nothing, no event change
					return;
				}
				// setContent copies initialInput again, so the restored rows never share lists
				// with the undo snapshot.
				setContent(initialInput);
				fireStructureChange(RELOAD_ELEMENT, null);
			}
		});
		imageHyperlinkUndo.setImage(ResourceManager.getPluginImage(UiPlugin.getDefault(), "icons/editor/btn_undo.gif"));
		imageHyperlinkUndo.setText("Undo");
		imageHyperlinkUndo.setData("name", imageHyperlinkUndo.getText());
	}
	
	protected void addImportExportButtons(FormToolkit toolkit) {
		Composite tclient = toolkit.createComposite(this, SWT.NONE);
		tclient.setLayout(new GridLayout(3, false));
		
		//Import button
		ImageHyperlink imp = toolkit.createImageHyperlink(tclient, SWT.NONE);
		imp.setImage(ResourceManager.getPluginImage(UiPlugin.getDefault(), "icons/editor/import.png"));
		imp.setToolTipText("Import a CSV file");
		imp.setText("Import");
		imp.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				//open dialog to select file and if valid continue
				FileDialog dialog = new FileDialog(Display.getCurrent().getActiveShell(), SWT.OPEN);
				dialog.setFilterExtensions(new String[] { "*.csv" });
				dialog.setText("Import CSV file");
				String file = dialog.open();
				if(file == null) return;

				try {
					CSVReader reader = new CSVReader(new FileReader(file));
					List<List<String>> all = new ArrayList<List<String>>();
					// The content is replaced only after the whole file has been read, so a read
					// error leaves the table as it was.
					try {
						while(true) {
							String items[] = reader.readNext();
							if(items == null) break;
							
							List<String> list = new ArrayList<String>();
							// Each CSV line becomes one row with as many values as it has fields.
							// Fields past the last column are kept but not shown.
							all.add(list);
							for(String s: items) {
								list.add(s);
							}
						}
					} finally {
						reader.close();
					}
					
					updateContent(all);
					
					// Import fires no property change. Listeners on the table get a selection
					// event instead, and SWT creates the event itself when it is given null.
					tableViewer.getTable().notifyListeners(SWT.Selection, null);
					
				} catch (FileNotFoundException ee) {
					Util.showErrorMessage("File not found", ee.getLocalizedMessage());
				} catch (IOException ee) {
					Util.showErrorWithException("Error reading from file", "Error reading from file: "+file, ee, true);
				}
			}
		});
		//Export button
		ImageHyperlink exp = toolkit.createImageHyperlink(tclient, SWT.NONE);
		exp.setImage(ResourceManager.getPluginImage(UiPlugin.getDefault(), "icons/editor/export.png"));
		exp.setToolTipText("Export to CSV file");
		exp.setText("Export");
		exp.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				//open dialog to select file and if valid continue
				FileDialog dialog = new FileDialog(Display.getCurrent().getActiveShell(), SWT.SAVE);
				dialog.setFilterExtensions(new String[] { "*.csv" });
				dialog.setText("Export CSV file");
				String file = dialog.open();
				if(file == null) return;

				try {
					CSVWriter writer = new CSVWriter(new FileWriter(file));
					
					// Writes the shown text, not the stored lists. Every line therefore has
					// exactly getColumns() fields, with blanks for short rows and values past the
					// last column dropped.
					for(TableItem tableItem: tableViewer.getTable().getItems()){
						String strings[] = new String[getColumns()];
						for (int i = 0; i < getColumns(); i++) {
							strings[i] = tableItem.getText(i);
						}
						writer.writeNext(strings);
					}
					writer.close();
					
				} catch (IOException ee) {
					Util.showErrorWithException("Error writing to file", "Error writing to file: "+file, ee, true);
				}
			}
		});
	}
	
	@Override
	public void dispose() {
		super.dispose();
	}

	@Override
	protected void checkSubclass () {
			// Disable the check that prevents subclassing of SWT components
	}
	
    protected Cursor cursorDefault = null;
    protected Cursor cursorWait = null;
	
	//Returns the current selection
	private List<?> getCurrentSelection() {
	    return ((IStructuredSelection)this.tableViewer.getSelection()).toList();
	}
	
	/**
	 * The snapshot and the shown rows are two separate copies, so changes made to the shown rows
	 * cannot alter what Undo restores. A null argument is rejected.
	 */
	public void setContent(List<List<String>> currentEliminators){
		Assert.isNotNull(currentEliminators);
		this.initialInput = copyContentFrom(currentEliminators);
		updateContent(copyContentFrom(currentEliminators));
	}
	
	//this method creates a copy of the given content, because it contains an external reference to an object
	//meaning that when the UI's undo button is pushed the original reference would have been altered. 
	private List<List<String>> copyContentFrom(List<List<String>> currentEliminators) {
		List<List<String>> returnValue = new ArrayList<List<String>>();
		for (List<String> listOne : currentEliminators) {
			List<String> listOneCopy = new ArrayList<String>();
			for (String element : listOne) {
				listOneCopy.add(element);
			}
			returnValue.add(listOneCopy);
		}
		return returnValue;
	}
	
	/**
	 * @param inputList the rows that replace the current input
	 */
	private void updateContent(List<List<String>> inputList) {
		Assert.isNotNull(inputList);
		this.input.clear();
		this.input.addAll(inputList);
		tableViewer.refresh();
	}
	
	public void refresh() {
		tableViewer.refresh();
	}
	
	/**
	 * Read-only view of the live rows that follows later updates. The inner row lists can still be
	 * modified.
	 */
	public List<List<String>> getContent() {
		return Collections.unmodifiableList(this.input);
	}
	
	private class TableLabelProvider extends LabelProvider implements ITableLabelProvider {
		public String getColumnText(Object element, int columnIndex) {
			return (String) element;
		}
		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}
	}
	
	private class ContentProvider implements IStructuredContentProvider {

		@Override
		public void dispose() {
		}

		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}

		@Override
		public Object[] getElements(Object inputElement) {
			// Any input that is not a List yields no rows.
			if (inputElement instanceof List<?>) {
				return ((List<?>) inputElement).toArray();
			}
			return new Object[] {};
		}
	}
	
	/**
	 * The new row length follows the first existing row. For example, with rows of 3 values the
	 * new row is 3 blanks, and it is getColumns() blanks when the table is empty.
	 */
	private MouseAdapter getAddAdapter(final StaticGeneratorDialog dialog){
		return new MouseAdapter(){
			public void mouseDown(MouseEvent e) {
				//Default action "Add" would change the dialog to add handling
				dialog.setDialogCaptionAction("Add");
				dialog.resetBoxes();
				List<String> newValues = new ArrayList<String>();
				int to = getColumns();
				if(getContent().size()>0){
					//add columns size depending on 1st row size (or default's one)
					to = getContent().get(0).size();
				}

				for(int i=0; i<to; i++)
					newValues.add(BLANK);
				
				dialog.setValues(newValues);
				if(dialog.open()==Window.OK){
					List<List<String>> entries = new ArrayList<List<String>>(getContent()); 
					// The list handed to the dialog is the one added here and sent to listeners.
					entries.add(newValues);
					//then updateContent adds the items to the original reference and causes refresh
					updateContent(entries);
					tableViewer.refresh();
					fireStructureChange(ADD_ELEMENT, newValues);
				}
			}
		};
	}
	
	//this is used for editing a row in the content table
	//first we extract the selected row as a List<String>, this field corresponds to selection.
	//then we rerun the dialog with that value loaded into the row to edit
	//if we press cancel we don't get a new selection. If we press OK we return the new selection
	private List<String> runEditAdapterBody(StaticGeneratorDialog dialog, List<String> selection) throws AgileException {
		List<String> returnValue = selection;
		dialog.setDialogCaptionAction("Edit");
		dialog.setValues(selection);
		if(dialog.open()==Window.OK){
			returnValue = dialog.getValues();
			fireStructureChange(EDIT_ELEMENT, null);
		}
		return returnValue;
	}
	
	private final transient PropertyChangeSupport listeners = new PropertyChangeSupport(this);

	public void addPropertyChangeListener(PropertyChangeListener l){
		this.listeners.addPropertyChangeListener(l);
	}
	public void removePropertyChangeListener(PropertyChangeListener l){
		this.listeners.removePropertyChangeListener(l);
	}
	
	protected void firePropertyChange(final String prop, final Object old, final Object newValue){
		this.listeners.firePropertyChange(prop, old, newValue);
	}
	/**
	 * PropertyChangeSupport suppresses an event only when old and new are both non-null and equal.
	 * With old null this always fires, even for the same prop twice.
	 */
	public void fireStructureChange(String prop, Object child){
		this.listeners.firePropertyChange(prop, null, child);
	}

	
	
	
	
	/**
	 * A single TextCellEditor instance serves every row of this column.
	 */
	public class CellEditingSupport extends EditingSupport {

		private int column;

		public CellEditingSupport(TableViewer tableViewer, int column) {
			super(tableViewer);
			this.column = column;
			this.editor = new TextCellEditor(tableViewer.getTable());
		}

		@Override
		protected boolean canEdit(Object element) {
			return true;
		}

		private CellEditor editor;
		
		@Override
		protected CellEditor getCellEditor(Object element) {
			return this.editor;
		}
		
		//the value is stored internally in the viewer as objects, perhaps as String's but here we 
		//cast them back again.
		@SuppressWarnings("unchecked")
		@Override
		protected Object getValue(Object element) {
			List<String> list = (List<String>) element;
			// Rows shorter than the column show as blank in the editor.
			if (list.size() <= column) {
				return BLANK;
			}
			return list.get(column);
		}

		//value is the new value that we want to store
		//element is the current underlying row we are editing
		//column is the index position in the underlying row we are editing
		@SuppressWarnings("unchecked")
		@Override
		protected void setValue(Object element, Object value) {
			List<String> list = (List<String>) element;
			list.set(column, String.valueOf(value));
			getViewer().update(element, null);
		}
	}
	public TableViewer getTableViewer() {
		return tableViewer;
	}
	
	public int getColumns(){
		return columns;
	}
	
	public void setColumns(int columns) {
		this.columns = columns;
	}

	public class SContentProvider implements IStructuredContentProvider {
		@SuppressWarnings("unchecked")
		public Object[] getElements(Object inputElement) {
			// Any input that is not a List fails with ClassCastException.
			List<List<String>> elements = (List<List<String>>) inputElement;
			return elements.toArray();
		}

		public void dispose() {
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}
	}
	
	public class SLabelProvider extends ColumnLabelProvider {
		private int column;
		public SLabelProvider(int column) {
			this.column = column;
		}

		public String getText(Object element) {
			@SuppressWarnings("unchecked")
			List<String> value = (List<String>) element;
			if (value.size() <= column) {
				return BLANK;
			}
			return value.get(column);
		}
	}
}
