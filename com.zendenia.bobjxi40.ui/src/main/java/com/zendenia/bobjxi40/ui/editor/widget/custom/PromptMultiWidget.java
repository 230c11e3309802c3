/*
 * A dual-list picker: the left table shows rows of list-of-values records, the right table holds
 * the chosen variables, and the ">>" and "<<" buttons move entries between them. A variable can
 * also be typed into the text field at the top and added with ">>". Focus events on the text field
 * and the left table set two flags that decide which source ">>" takes from. Every handled event
 * ends by re-setting and refreshing both viewers. setContent loads both lists and rebuilds the
 * left table's columns, and getLocalList returns the chosen variables.
 */
package com.zendenia.bobjxi40.ui.editor.widget.custom;

import com.zendenia.bobjxi40.bo.LOVInformation;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.core.variable.IVariable;
import com.zendenia.core.variable.Variable;
import com.zendenia.ui.editor.widget.custom.VariableText;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class PromptMultiWidget extends Composite implements Listener {

	private VariableText varText;
	private Table localTable;
	private Table boxiTable;
	private Button addButton;
	private Button removeButton;
	/**
	 * Input of the left viewer. setContent refills this same list in place, so the viewer keeps
	 * pointing at it.
	 */
	private List<LOVInformation> boxiList = new ArrayList();
	/**
	 * Input of the right viewer and the list that getLocalList hands out. Button handling and
	 * setContent both change it in place.
	 */
	private List<IVariable> localList = new ArrayList();
	private TableViewer boxiTableViewer;
	private TableViewer localTableViewer;

	// Tracks whether the variable text or the boxi table got focus last,
	// so the add button knows which source to take the value from.
	private boolean varTextLastFocused = false;
	
	// See varTextLastFocused.
	private boolean boxiTableLastFocused = false;
	

	/**
	 * Create the composite
	 *
	 * @param parent
	 * @param style
	 */
	public PromptMultiWidget(final Composite parent, final int style,
			
			int bkgColor, IBaseTransferObj transferObject,
			
			boolean isEditable) {
		// Create
		super(parent, style);

		// Setting paint layout
		GridLayout gridLayout = new GridLayout();
		// Row one holds the text field and two empty labels; row two holds the left table, the
		// button column and the right table.
		gridLayout.numColumns = 3;
		setLayout(gridLayout);

		// From controls
		Display current = Display.getCurrent();
		// The toolkit is created per widget and disposed through the dispose listener below, so
		// the widget owns its lifetime.
		final FormToolkit toolkit = new FormToolkit(current);
		addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event e) {
				toolkit.dispose();
			}
		});
		toolkit.adapt(this);
		toolkit.paintBordersFor(this);

		// Source
		this.varText = new VariableText(this, SWT.BORDER);
		varText.setLayoutData(new GridData(SWT.FILL,
				SWT.CENTER, true, false));
		
		// The transfer object must wrap an AgileEntity; any other object makes this cast throw.
		AgileEntity agileEntity 
		= (AgileEntity)transferObject.getObject();
		varText.setAgileEntity(agileEntity);
		toolkit.adapt(varText, true, true);
		
		// Only the text field is disabled here; the tables and buttons stay active.
		if(!isEditable){
			varText.setEnabled(false);
		}
		
		// These two labels fill the second and third cells of the first row, so the left table
		// starts on the next row.
		new Label(this, SWT.NONE);
		new Label(this, SWT.NONE);

		// Records Table
		boxiTableViewer = new TableViewer(this,
				SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION);
		boxiTableViewer
				.setLabelProvider(new TableLabelProvider());
		boxiTableViewer.setContentProvider(new ContentProvider());
		boxiTable = boxiTableViewer.getTable();

		boxiTable.setLinesVisible(false);
		boxiTable.setHeaderVisible(true);
		// The left table gets a fixed size hint of 215 by 150 pixels and does not grow with the
		// window.
		final GridData boxiGridData = new GridData(215, 150);
		boxiTable.setLayoutData(boxiGridData);

		// The list starts out empty, so the table shows no rows until setContent fills it.
		this.boxiTableViewer.setInput(boxiList);

		// Buttons to move items from source to target table.
		Composite composite = new Composite(this, SWT.NONE);
		composite.setLayout(new GridLayout());

		addButton = new Button(composite, SWT.NONE);
		final GridData addButton_1GridData = new GridData(GridData.FILL_BOTH);
		addButton_1GridData.widthHint = 20;
		addButton.setLayoutData(addButton_1GridData);
		addButton.setText(">>");

		removeButton = new Button(composite, SWT.NONE);
		final GridData removeButton_1GridData = new GridData(GridData.FILL_BOTH);
		removeButton_1GridData.widthHint = 20;
		removeButton.setLayoutData(removeButton_1GridData);
		removeButton.setText("<<");

		// Records Table
		localTableViewer = new TableViewer(this, SWT.MULTI | SWT.BORDER
				| SWT.FULL_SELECTION);
		localTableViewer
				.setLabelProvider(new TableLabelProvider());
		localTableViewer.setContentProvider(new ContentProvider());
		localTable = localTableViewer.getTable();

		localTable.setLinesVisible(false);
		localTable.setHeaderVisible(false);
		final GridData localGridData = new GridData(195, 150);
		localTable.setLayoutData(localGridData);

		this.localTableViewer.setInput(localList);

		// background color given by the caller
		varText.setBackground(Display.getCurrent().getSystemColor(bkgColor));
		// bkgColor is an SWT system colour constant, resolved through getSystemColor for both the
		// text field and the composite.
		setBackground(Display.getCurrent().getSystemColor(bkgColor));

		addListeners();

	}

	protected void checkSubclass() {
		// Disable the check that prevents subclassing of SWT components
	}

	// Listener on add/remove variable
	public void handleEvent(Event event) {
		// Selection events come from the two buttons and focus events from the text field and the
		// left table, all registered in addListeners.
		if (event.widget == addButton) {

			// Add from Boxi table
			if (boxiTableLastFocused) {

				// Selected records arrive here as new variables built from their first column, so
				// the duplicate check below depends on how those variables compare by equals.
				List<IVariable> curSelection = getBoxiCurrentSelection();
				for (Iterator iterator = curSelection.iterator(); iterator.hasNext();) {
					IVariable singleSelection = (IVariable) iterator.next();
					
					// Just add new values not older ones.
					if (!localList.contains(singleSelection)) {
						localList.add(singleSelection);
					}
				}
			}

			// Add from variable typing
			if (varTextLastFocused) {
				// The typed value is added as it stands, without the duplicate check used for
				// table rows. The focus branches below clear one flag whenever they set the other,
				// so only one source is used per click.
				localList.add(varText.getVariable());
			}

		} else if (event.widget == removeButton) {

			List<IVariable> currentSelection = getLocalCurrentSelection();
			// Removes every element equal to a selected one, so duplicates of a selected value
			// also disappear.
			localList.removeAll(currentSelection);
		} else if (event.widget == varText.getText()) {
			// Before any focus event both flags are false, so ">>" adds nothing.
			varTextLastFocused = true;
			boxiTableLastFocused = false;
		} else if (event.widget == boxiTable) {
			varTextLastFocused = false;
			boxiTableLastFocused = true;
		}

		// Focus events reach this step too, so both viewers are re-set and refreshed even when no
		// list changed.
		fillRefreshSourceTarget(boxiList, localList);

	}

	/**
	 * Serves both tables. Variables show their value in every column, records show the cell for
	 * the given column, and anything else shows its toString.
	 */
	class TableLabelProvider extends LabelProvider implements
			ITableLabelProvider {
		public String getColumnText(final Object element, final int columnIndex) {

			if (element instanceof IVariable) {
				return ((IVariable) element).getValue();
			} else if (element instanceof LOVInformation) {
				return ((LOVInformation) element).get(columnIndex);
			} else {
				return element.toString();
			}
		}

		public Image getColumnImage(final Object element, final int columnIndex) {
			return null;
		}
	}

	/**
	 * Any Collection input is shown as its elements in iteration order; any other input gives an
	 * empty table.
	 */
	class ContentProvider implements IStructuredContentProvider {
		public Object[] getElements(final Object inputElement) {
			if (inputElement instanceof Collection) {
				return ((Collection) inputElement).toArray();
			} else {
				return new Object[0];
			}
		}

		public void dispose() {
		}

		public void inputChanged(final Viewer viewer, final Object oldInput,
				final Object newInput) {
		}
	}

	/**
	 * Copies the given lists into the widget's own lists rather than keeping the caller's, then
	 * rebuilds the columns and refreshes both viewers.
	 */
	public void setContent(List<LOVInformation> boxiList, int headerCount,
			List<IVariable> localList) {

		this.boxiList.clear();
		this.boxiList.addAll(boxiList);

		this.localList.clear();
		this.localList.addAll(localList);

		// Existing columns are replaced by headerCount new ones on every call.
		for (TableColumn oldCol : boxiTable.getColumns()) {
			// Old columns must be disposed, or the count would grow on every call.
			oldCol.dispose();
		}
		// The columns get no header text, so the visible header is blank. With a headerCount of 3,
		// each record shows get(0) to get(2) in three 100-pixel columns.
		for (int i = 0; i < headerCount; i++) {
			TableColumn col = new TableColumn(boxiTable, SWT.LEFT);
			col.setWidth(100);
		}

		boxiTableViewer.refresh();
		localTableViewer.refresh();
	}

	// Returns what is in the local table.
	public List<IVariable> getLocalList() {
		// Returns the widget's own list rather than a copy, so later button clicks change what the
		// caller holds.
		return this.localList;
	}

	// Private methods

	private void addListeners() {

		// handleEvent must tell these four sources apart by event.widget, since they share this
		// one listener.
		addButton.addListener(SWT.Selection, this);
		removeButton.addListener(SWT.Selection, this);
		varText.getText().addListener(SWT.FocusIn, this);
		boxiTable.addListener(SWT.FocusIn, this);
	}

	// just for the boxiTable
	private List<IVariable> getBoxiCurrentSelection() {
		// The selection is cast to records, so the left viewer must only ever hold LOVInformation
		// rows.
		List<LOVInformation> selected = ((IStructuredSelection) boxiTableViewer
				.getSelection()).toList();
		
		List<IVariable> returnValue = new ArrayList();
		for (Iterator iterator = selected.iterator(); iterator.hasNext();) {
			LOVInformation lovInfo = (LOVInformation) iterator.next();
			// Only the first column of each record becomes the variable's value.
			returnValue.add(new Variable(lovInfo.get(0))); // get(0) returns
															// firstColumn
		}
		return returnValue;
	}

	private List<IVariable> getLocalCurrentSelection() {
		return ((IStructuredSelection) localTableViewer.getSelection())
				.toList();
	}

	private void fillRefreshSourceTarget(final List<?> sourceElementsList,
			final List<?> targetElementsList) {

		// Re-setting the input makes the viewer read the list again; it is always called with the
		// two widget lists.
		boxiTableViewer.setInput(sourceElementsList);
		boxiTableViewer.refresh();

		localTableViewer.setInput(targetElementsList);
		localTableViewer.refresh();

	}

}
