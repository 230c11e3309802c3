/*
 * Lets a user pick a subset of a given item list by moving items between two sorted tables.
 * setContent copies the items into all, which the left viewer shows, and create empties local, so
 * the chosen set starts empty whenever the dialog is built. The >> and << buttons, and
 * double-clicks that fire them, add the left selection to local or remove the right selection from
 * it, and then both viewers re-read their collections. Rows are labelled with toString and sorted
 * by BaseDialogSorter, and after closing, getLocal still holds the chosen items.
 */
package com.zendenia.ui.editor.widget.custom.dialog;

import com.zendenia.util.Assert;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Two-list picker: the left table shows all items, the right one the chosen (local) items. The >>
 * and << buttons move the selection, and double-clicks do the same.
 */
public class AddRemoveDialog extends AbstractBaseDialog implements Listener {

	private Composite container;
	private Table localTable;
	private Table allTable;
	private Button addButton;
	private Button removeButton;
	/**
	 * Holds its own copy of the items passed to setContent, so later changes to the caller's
	 * collection are not shown.
	 */
	private Collection<Object> all = new ArrayList<Object>();
	private Set<Object> local = new HashSet<Object>();
	private TableViewer allTableViewer;
	private TableViewer localTableViewer;
	/**
	 * Cleared each time the dialog area is built; getSelection exposes it read-only.
	 */
	protected final Set<Object> selection = new HashSet<Object>();
	
	public AddRemoveDialog(Shell parentShell, String title, int style) {
		super(parentShell, title, style);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		// The base area is re-laid out with three columns, filled in creation order: left table,
		// button column, right table.
		container = (Composite) super.createDialogArea(parent);
		container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		selection.clear();
		
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 3;
		container.setLayout(gridLayout);

		// The toolkit is disposed together with the container, so its resources live exactly as
		// long as the dialog area.
		final FormToolkit toolkit = new FormToolkit(Display.getCurrent());
		toolkit.adapt(container);
		toolkit.paintBordersFor(container);
		container.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				toolkit.dispose();
			}
		});

		allTableViewer = new TableViewer(container, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION);
		allTableViewer.setLabelProvider(getTableLabelProvider());
		allTableViewer.setContentProvider(new ContentProvider());
		// Both viewers use the unreversed sorter, so Obj rows appear by name with unnamed ones
		// first.
		allTableViewer.setSorter(new BaseDialogSorter());
		
		allTable = allTableViewer.getTable();
		allTable.setLinesVisible(false);
		allTable.setHeaderVisible(false);
		allTable.addMouseListener(new MouseListener(){

			public void mouseDoubleClick(MouseEvent e) {
				// The synthesized event carries the button as event.widget, so handleEvent treats
				// a double-click like pressing >>.
				addButton.notifyListeners(SWT.Selection, new Event());
			}

			public void mouseDown(MouseEvent e) {}

			public void mouseUp(MouseEvent e) {}
		
		});
		
		GridData gd_allTable = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd_allTable.heightHint = 150;
		gd_allTable.widthHint = 150;
		allTable.setLayoutData(gd_allTable);
		// The live collections are the inputs, so each refresh reads their current content.
		allTableViewer.setInput(all);

		Composite buttonComposite = new Composite(container, SWT.NONE);
		buttonComposite.setLayout(new GridLayout());
		
		addButton = new Button(buttonComposite, SWT.NONE);
		GridData gridData_2 = new GridData(GridData.FILL_BOTH);
		addButton.setLayoutData(gridData_2);
		addButton.setText(">>");

		removeButton = new Button(buttonComposite, SWT.NONE);
		GridData gridData_3 = new GridData(GridData.FILL_BOTH);
		removeButton.setLayoutData(gridData_3);
		removeButton.setText("<<");

		localTableViewer = new TableViewer(container, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION);
		localTableViewer.setLabelProvider(getTableLabelProvider());
		localTableViewer.setContentProvider(new ContentProvider());
		localTableViewer.setSorter(new BaseDialogSorter());
		
		localTable = localTableViewer.getTable();
		localTable.setLinesVisible(false);
		localTable.setHeaderVisible(false);
		localTable.addMouseListener(new MouseListener(){

			// Same as the left table, but fires <<, so a double-click removes the selected chosen
			// items.
			public void mouseDoubleClick(MouseEvent e) {
				removeButton.notifyListeners(SWT.Selection, new Event());
			}

			public void mouseDown(MouseEvent e) {}

			public void mouseUp(MouseEvent e) {}
		
		});
		
		GridData gd_localTable = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd_localTable.heightHint = 150;
		gd_localTable.widthHint = 150;
		localTable.setLayoutData(gd_localTable);
		localTableViewer.setInput(local);
		container.setBackground(Display.getCurrent().getSystemColor(22));

		// Picks up any items passed to setContent before the dialog area existed.
		refreshViewers();
		// Must follow the creation of both buttons, which it registers on.
		addListeners();
		return container;
	}

	@Override
	protected Point getInitialSize() {
		// Overrides the base size of 368x315.
		return new Point(400, 285);
	}
	
	@Override
	public void create() {
		super.create();
		// Window.create builds the dialog area first, so items put into local before opening are
		// discarded here.
		local.clear();
		refreshViewers();
	}
	
	@Override
	protected void buttonPressed(int buttonId) {
		super.buttonPressed(buttonId);
	}

	/**
	 * Handles Selection events from both buttons, whether real presses or ones synthesized by a
	 * double-click.
	 */
	public void handleEvent(Event event) {
		if (event.widget == addButton){
			// local is a set, so adding an item already chosen has no effect. Added items also
			// stay in the left table.
			local.addAll(getAllCurrentSelection());
		} else if (event.widget == removeButton){
			// Items removed here stay in the left table, since they were never taken out of all.
			local.removeAll(getLocalCurrentSelection());
		}
		// Passes the same collections as before; the call serves to re-read them and re-sort both
		// tables.
		fillRefreshSourceTarget(all, local);
	}
			
	@Override
	public void setContent(Collection<?>... content) {
		Assert.isNotNull(content);
		// Exactly one collection is expected, holding every item for the left table.
		Assert.isEquals(1, content.length);
		Collection<?> all = content[0];
		this.all.clear();
		// Replaces the previous content rather than adding to it; local is not touched, so chosen
		// items absent from the new list stay chosen.
		this.all.addAll(all);
		refreshViewers();
	}

	private void refreshViewers() {
		// The checks let refreshViewers run before the dialog area is built or after its widgets
		// are disposed, when there is nothing to refresh.
		if (allTableViewer != null && !allTableViewer.getTable().isDisposed()){
			allTableViewer.refresh();
		}
		if (localTableViewer != null && !localTableViewer.getTable().isDisposed()){
			localTableViewer.refresh();
		}
	}

	public Collection<?> getContent() {
		return Collections.unmodifiableCollection(all);
	}
	
	public Collection<?> getSelection() {
		return Collections.unmodifiableCollection(selection);
	}
	
	/**
	 * Returns the live set, not a copy; changes made through it show in the right table on the
	 * next refresh.
	 */
	public Collection<?> getLocal() {
		return local;
	}
	
    protected class TableLabelProvider extends LabelProvider implements ITableLabelProvider {

    	/**
    	 * Single column whose text comes from toString.
    	 */
    	public String getColumnText(Object element, int columnIndex) {
            return element.toString();
        }

        public Image getColumnImage(Object element, int columnIndex) {
            return null;
        }

    }

    protected class ContentProvider implements IStructuredContentProvider {

    	@SuppressWarnings("unchecked")
		public Object[] getElements(Object inputElement) {
            // Any input that is not a collection shows an empty table.
            if (inputElement instanceof Collection){
            	Collection<Object> collection = (Collection<Object>)inputElement;
            	return collection.toArray();
            }
            return new Object[0];
        }

        public void dispose() {
            // nothing
        }

        public void inputChanged(final Viewer viewer, final Object oldInput,
                final Object newInput) {
        	
        }

    }

    /**
     * Called once per viewer, so each table gets its own provider; subclasses can override it to
     * label rows differently.
     */
    protected TableLabelProvider getTableLabelProvider(){
    	return new TableLabelProvider();
    }

    private void addListeners() {
		addButton.addListener(SWT.Selection, this);
		removeButton.addListener(SWT.Selection, this);
	}
	
	/**
	 * Copies the selection into a new list before local is changed.
	 */
	private List<?> getAllCurrentSelection(){
		// toList gives the elements in the viewer's selection order; an empty selection yields an
		// empty list, and >> then changes nothing.
		List<?> selected = ((IStructuredSelection)allTableViewer.getSelection()).toList();
		List<Object> returnValue = new ArrayList<Object>();
		for (Object sel : selected){
			returnValue.add(sel);
		}
		return returnValue;
	}
	
	/**
	 * Empty when the viewer has not been created yet.
	 */
	private Collection<?> getLocalCurrentSelection(){
		if (localTableViewer != null){
			// Removing these from local is a no-op for any element not in the set.
			return ((IStructuredSelection)localTableViewer.getSelection()).toList();
		}
		return Collections.emptyList();
	}
    
    /**
     * Needs both viewers, so it can only run after createDialogArea.
     */
    private void fillRefreshSourceTarget(Collection<Object> source, Collection<Object> target){
    	allTableViewer.setInput(source);
   		allTableViewer.refresh();
   		localTableViewer.setInput(target);
   		localTableViewer.refresh();
	}
}
