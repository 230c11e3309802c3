/*
 * Builds a two-list picker: a text field on top, a table of list-of-values rows on the left, >>
 * and << buttons in the middle, and a table of chosen variables on the right. The widget owns both
 * backing lists and uses them as the viewers' inputs, so setContent fills them in place and
 * getLocalList hands out the live chosen list. FocusIn events from the text field and the left
 * table record which source the >> button takes from. Every handled event ends by re-setting and
 * refreshing both viewers. Rows taken from the left table become new variables built from their
 * first column, while the typed value is taken as the field's variable.
 */
package com.zendenia.bobjxi31.ui.editor.widget.custom;

import com.zendenia.bobjxi31.bo.LOVInformation;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.core.variable.IVariable;
import com.zendenia.core.variable.Variable;
import com.zendenia.ui.editor.widget.custom.VariableText;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;

import java.util.ArrayList;
import java.util.Collection;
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

/**
 * Composite for choosing multiple prompt values, either from the list of
 * values on the left or from a typed value, into the local list on the right.
 * 
 */
public class PromptMultiWidget extends Composite implements Listener {
	private VariableText varText;
	private Table localTable;
	private Table boxiTable;
	private Button addButton;
	private Button removeButton;
	/**
	 * Backing list of the left table; the same object stays the viewer input for the widget's
	 * whole life, which is why setContent copies into it instead of replacing it.
	 */
	private List<LOVInformation> boxiList;
	/**
	 * Chosen variables shown on the right and returned by getLocalList; both >> paths add to it
	 * and << removes from it.
	 */
	private List<IVariable> localList;
	private TableViewer boxiTableViewer;
	private TableViewer localTableViewer;
	/**
	 * Both flags start false and are set as an exclusive pair on FocusIn, so >> does nothing until
	 * the text field or the left table has had focus.
	 */
	private boolean varTextLastFocused = false;
	private boolean boxiTableLastFocused = false;

	public PromptMultiWidget(Composite parent, int style, int bkgColor,
			IBaseTransferObj transferObject, boolean isEditable) {
		super(parent, style);
		boxiList = new ArrayList<LOVInformation>();
		localList = new ArrayList<IVariable>();

		// Three columns: the text field and two empty labels fill the first row, then the left
		// table, the button column and the right table fill the second.
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 3;
		setLayout(gridLayout);
		final FormToolkit toolkit = new FormToolkit(Display.getCurrent());
		toolkit.adapt(this);
		toolkit.paintBordersFor(this);
		// The toolkit is created for this widget alone, so it is released when this composite is
		// disposed.
		addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event event) {
				toolkit.dispose();
			}
		});

		varText = new VariableText(this, SWT.BORDER);
		varText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		AgileEntity agileEntity = (AgileEntity) transferObject.getObject();
		varText.setAgileEntity(agileEntity);
		toolkit.adapt(varText, true, true);
		// Only the text field is disabled; the tables and both buttons keep working when the
		// widget is not editable.
		if (!isEditable) {
			varText.setEnabled(false);
		}

		new Label(this, SWT.NONE);
		new Label(this, SWT.NONE);

		boxiTableViewer = new TableViewer(this, SWT.BORDER
				| SWT.FULL_SELECTION | SWT.MULTI);
		boxiTableViewer.setLabelProvider(new TableLabelProvider());
		boxiTableViewer.setContentProvider(new ContentProvider());
		boxiTable = boxiTableViewer.getTable();
		boxiTable.setLinesVisible(false);
		boxiTable.setHeaderVisible(true);
		GridData gridDataBoxiTable = new GridData(215, 150);
		boxiTable.setLayoutData(gridDataBoxiTable);
		boxiTableViewer.setInput(boxiList);
		Composite composite = new Composite(this, SWT.NONE);

		GridLayout gridLayout2 = new GridLayout();
		composite.setLayout(gridLayout2);

		// The buttons sit in their own one-column composite so they stack vertically in the middle
		// cell of the grid.
		addButton = new Button(composite, SWT.NONE);
		GridData gridDataAdd = new GridData(GridData.FILL_BOTH);
		gridDataAdd.widthHint = 20;
		addButton.setLayoutData(gridDataAdd);

		addButton.setText(">>");

		removeButton = new Button(composite, SWT.NONE);
		GridData gridDataRemove = new GridData(GridData.FILL_BOTH);
		gridDataRemove.widthHint = 20;
		removeButton.setLayoutData(gridDataRemove);

		removeButton.setText("<<");

		localTableViewer = new TableViewer(this, SWT.BORDER
				| SWT.FULL_SELECTION | SWT.MULTI);
		localTableViewer.setLabelProvider(new TableLabelProvider());
		localTableViewer.setContentProvider(new ContentProvider());
		localTable = localTableViewer.getTable();
		localTable.setLinesVisible(false);
		localTable.setHeaderVisible(false);
		GridData gridDataLocalTable = new GridData(195, 150);
		localTable.setLayoutData(gridDataLocalTable);
		localTableViewer.setInput(localList);
		varText.setBackground(Display.getCurrent().getSystemColor(bkgColor));
		setBackground(Display.getCurrent().getSystemColor(bkgColor));
		addListeners();

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.swt.widgets.Widget#checkSubclass() Overridden to allow
	 * subclassing of Composite
	 */
	protected void checkSubclass() {
	}

	public void handleEvent(Event event) {
		// Clicking >> can move focus to the button itself, so the source is chosen from the flags
		// set by the last FocusIn, not from the current focus.
		if (event.widget == addButton) {
			if (boxiTableLastFocused) {
				List<IVariable> curSelection = getBoxiCurrentSelection();
				for (IVariable singleSelection : curSelection) {
					// Rows already chosen, judged by the variable's equals, are skipped; for
					// example selecting rows whose first columns are A and B when A is already
					// chosen adds only B.
					if (!localList.contains(singleSelection)) {
						localList.add(singleSelection);
					}
				}
			}
			if (varTextLastFocused) {
				localList.add(varText.getVariable());
			}
		} else if (event.widget == removeButton) {
			// The selected elements are the list's own objects because the content provider shows
			// the list's elements; removeAll drops every entry equal to any of them.
			List<IVariable> toDelete = getLocalCurrentSelection();
			localList.removeAll(toDelete);
		} else if (event.widget == varText.getText()) {
			varTextLastFocused = true;
			boxiTableLastFocused = false;
		} else if (event.widget == boxiTable) {
			varTextLastFocused = false;
			boxiTableLastFocused = true;
		}

		// This also runs for focus events, so a FocusIn alone re-sets both inputs and refreshes
		// both tables.
		fillRefreshSourceTarget(boxiList, localList);
	}

	/**
	 * Epands a <code>LabelProvider</code>, providing methods for populating
	 * column widgets
	 */
	class TableLabelProvider extends LabelProvider implements
			ITableLabelProvider {

		/*
		 * (non-Javadoc)
		 * 
		 * @seeorg.eclipse.jface.viewers.ITableLabelProvider#getColumnText(java.
		 * lang .Object, int)
		 */
		public String getColumnText(Object element, int columnIndex) {
			// Variables show their value whatever the column; list rows give the text for the
			// column index, one call per column created in setContent.
			if (element instanceof IVariable) {
				return ((IVariable) element).getValue();
			} else if (element instanceof LOVInformation) {
				return ((LOVInformation) element).get(columnIndex);
			}
			return element.toString();
		}

		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

	}

	/**
	 * Provides the elements of the <code>TableViewer</code> input
	 * <code>Collection</code>.
	 */
	class ContentProvider implements IStructuredContentProvider {
		public Object[] getElements(Object inputElement) {
			// Any Collection is shown in its iteration order; any other input gives an empty
			// table.
			if (inputElement instanceof Collection) {
				return ((Collection<?>) inputElement).toArray();
			}
			return new Object[0];
		}

		public void dispose() {
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}
	}

	/**
	 * Copies both lists into the widget's own lists, so later changes to the caller's lists do not
	 * show, then adds headerCount left-aligned columns to the left table.
	 */
	public void setContent(List<LOVInformation> boxiList, int headerCount,
			List<IVariable> localList) {
		this.boxiList.clear();
		this.boxiList.addAll(boxiList);
		this.localList.clear();
		this.localList.addAll(localList);

		TableColumn column;
		for (int i = 0; i < headerCount; i++) {
			// create a new left-aligned TableColumn for boxiTable with a
			// width of 100px
			column = new TableColumn(boxiTable, SWT.LEFT);
			column.setWidth(100);
		}

		boxiTableViewer.refresh();
		localTableViewer.refresh();
	}

	/**
	 * Returns the live list, not a copy; changes made through it show only after the next refresh.
	 */
	public List<IVariable> getLocalList() {
		return localList;
	}

	private void addListeners() {
		addButton.addListener(SWT.Selection, this);
		removeButton.addListener(SWT.Selection, this);
		// Focus is tracked on the inner text control of the variable field, the same widget that
		// handleEvent compares against.
		varText.getText().addListener(SWT.FocusIn, this);
		boxiTable.addListener(SWT.FocusIn, this);
	}

	/**
	 * Each selected row becomes a new Variable made from its first column, so the chosen list
	 * never holds the row objects themselves.
	 */
	private List<IVariable> getBoxiCurrentSelection() {
		List<LOVInformation> selected = ((IStructuredSelection) boxiTableViewer
				.getSelection()).toList();
		List<IVariable> returnValue = new ArrayList<IVariable>();
		for (LOVInformation lovInfo : selected) {
			returnValue.add(new Variable(lovInfo.get(0)));
		}
		return returnValue;
	}

	private List<IVariable> getLocalCurrentSelection() {
		return ((IStructuredSelection) localTableViewer.getSelection()).toList();
	}

	/**
	 * Both viewers get the lists again before the refresh, so the rows shown always follow the
	 * widget's own lists.
	 */
	private void fillRefreshSourceTarget(List<?> sourceElementsList,
			List<?> targetElementsList) {
		boxiTableViewer.setInput(sourceElementsList);
		boxiTableViewer.refresh();

		localTableViewer.setInput(targetElementsList);
		localTableViewer.refresh();
	}

}
