package com.zendenia.ui.editor.widget.custom;

import com.zendenia.core.App;
import com.zendenia.core.base.bo.Permission;
import com.zendenia.core.base.dao.ITransaction;
import com.zendenia.core.enumeration.Enms;
import com.zendenia.core.exceptions.AgileDaoException;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjExecutionUnit;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.variable.bo.DynamicEntry;
import com.zendenia.core.variable.bo.Entry;
import com.zendenia.core.variable.bo.StaticEntry;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.app.UiApp;
import com.zendenia.ui.editor.widget.custom.dialog.AbstractEntryDialog;
import com.zendenia.ui.editor.widget.custom.dialog.DynamicEntryDialog;
import com.zendenia.ui.editor.widget.custom.dialog.StaticEntryDialog;
import com.zendenia.ui.util.Util;
import com.zendenia.util.Assert;
import com.swtdesigner.ResourceManager;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ImageHyperlink;

/**
 * An EntryTableViewer is a Composite control which displays a list of Entries 
 * in a JFace table.
 */
public class EntryTableViewer extends Composite {

	/** Column size for context column */
	public static final int COLUMN_SIZE_CONTEXT = 100;
	
	/** Column size for type column */
	public static final int COLUMN_SIZE_TYPE = 110;
	
	/** Column size for name column */
	public static final int COLUMN_SIZE_NAME = 150;

	/** Column size for value column */
	public static final int COLUMN_SIZE_VALUE = 100;
	
	private static final String COLUMN_NAME = "Name";
	private static final int COLUMN_NAME_ID = 0;

	private static final String COLUMN_TYPE = "Type";
	private static final int COLUMN_TYPE_ID = 1;

	private static final String COLUMN_CONTEXT = "Context";
	private static final int COLUMN_CONTEXT_ID = 2;

	private static final String COLUMN_VALUE = "Value";

	/** Type of the action for ElementEvent */
	public static final String ADD_ELEMENT = "Add element";
	
	/** Type of the action for ElementEvent */
	public static final String REMOVE_ELEMENT = "Remove element";
	
	/** Type of the action for ElementEvent */
	public static final String RELOAD_ELEMENT = "Reload element";
	
	/** Type of the action for ElementEvent */
	public static final String EDIT_ELEMENT = "Edit element";

	/** text for entry of Dynamic type */
	public static final String DYNAMIC = "Dynamic";
	
	/** text for entry of Static type */
	public static final String STATIC = "Static";
	
	/** Table containing the elements */
	private TableViewer tableViewer;
	private Table table;

	private StaticEntryDialog staticDialog;
	private DynamicEntryDialog dynamicDialog;

	/** Input list that contains the elements */
	private final List<Entry> input = new ArrayList<Entry>();
	
	/** Initial content, saved on the first call to setContent */
	private List<Entry> initialInput;
	
	/** Widget to add dynamic elements */
	private ImageHyperlink addDynamic;
	
	/** List of permissions to delete after element modification */
	private Set<Permission> permissionsToDelete = new HashSet<Permission>();

	/** Connection which stores the elements */
	private IConnection connection;
	
	/** Defines if the dynamic option may be possible */
	private boolean canAddDynamic = true;

	private ObjExecutionUnit predefinedContext;
	
	/** Cursors */
	protected Cursor cursorDefault = null;
	protected Cursor cursorWait = null;

	/**
	 * Creates a new EntryTableViewer with its buttons next to the table.
	 * @see EntryTableViewer#EntryTableViewer(Composite, int, IConnection, int, boolean)
	 */
	public EntryTableViewer(Composite parent, int style, IConnection connection, int dialogStyle) {
		this(parent, style, connection, dialogStyle, false);
	}
	
	/**
	 * Creates a new EntryTableViewer
	 * @param parent parent composite
	 * @param style style
	 * @param connection Connection to use for the available permissions
	 * @param dialogStyle Style for the dialogs (not used)
	 * @param splitButtons If true, a single column layout is used and no buttons are created
	 */
	public EntryTableViewer(Composite parent, int style, IConnection connection, int dialogStyle, boolean splitButtons) {
		super(parent, style);
		
		this.connection = connection;
		
		//Start layout for Table
		GridLayout gridLayout = new GridLayout();
		// In split mode the buttons are not created here; a caller can place them in another
		// composite through addButtons.
		gridLayout.numColumns = splitButtons ? 1 : 2;
		gridLayout.verticalSpacing = 0;
		gridLayout.marginHeight = 1;
		gridLayout.marginRight = 2;
		gridLayout.marginWidth = 0;
		setLayout(gridLayout);
		setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		//Init cursors
		cursorDefault = getDisplay().getSystemCursor(SWT.DEFAULT);
		// These are system cursors owned by the display, so they must not be disposed here.
		cursorWait = getDisplay().getSystemCursor(SWT.CURSOR_WAIT);
		
		//Construct modification dialogs.
		staticDialog = new StaticEntryDialog(getShell(), connection);
		// The dialogs must exist before addButtons runs, because the add and edit handlers capture
		// them.
		dynamicDialog = new DynamicEntryDialog(getShell(), connection);
		
		/* Create Table structure using Forms methods */
		FormToolkit toolkit = new FormToolkit(Display.getCurrent());
		toolkit.adapt(this);
		toolkit.paintBordersFor(this);
		
		//Create table viewer
		tableViewer = new TableViewer(this, SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.MULTI | SWT.FULL_SELECTION); 
		tableViewer.setLabelProvider(new TableLabelProvider());
		tableViewer.setContentProvider(new ContentProvider());

		//Layout Data for table
		table = tableViewer.getTable();
		table.setHeaderVisible(true);
		GridData tableLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		// Sized to show the header plus five rows before the table scrolls.
		tableLayoutData.heightHint = table.getHeaderHeight() + table.getItemHeight() * 5;
		table.setLayoutData(tableLayoutData);
		toolkit.adapt(table, true, true);

		//Create columns
		SelectionListener headerListener = getColumnListener(tableViewer);
		TableColumn column = new TableColumn(table, SWT.NONE);
		column.setWidth(COLUMN_SIZE_NAME);
		column.setText(COLUMN_NAME);
		column.addSelectionListener(headerListener);
		// Name is the initial sort criteria, in ascending order.
		tableViewer.setSorter(new Sorter(COLUMN_NAME_ID)); //Default sorting is done by name
		
		column = new TableColumn(table, SWT.NONE);
		column.setWidth(COLUMN_SIZE_TYPE);
		column.setText(COLUMN_TYPE);
		column.addSelectionListener(headerListener);
		
		column = new TableColumn(table, SWT.NONE);
		column.setWidth(COLUMN_SIZE_CONTEXT);
		column.setText(COLUMN_CONTEXT);
		column.addSelectionListener(headerListener);

		column = new TableColumn(table, SWT.NONE);
		column.setWidth(COLUMN_SIZE_VALUE);
		column.setText(COLUMN_VALUE);
		column.addSelectionListener(headerListener);

		tableViewer.setInput(input);

		if (!splitButtons) {
			Composite bodyComposite = toolkit.createComposite(this, SWT.NONE);
			GridLayout bodyLayout = new GridLayout();
			bodyComposite.setLayout(bodyLayout);
			toolkit.paintBordersFor(bodyComposite);

			//Create buttons
			addButtons(toolkit, bodyComposite);
		}
	}

	public void addButtons(FormToolkit toolkit, Composite composite) {
		ImageHyperlink addStatic = toolkit.createImageHyperlink(composite,
				SWT.NONE);
		addStatic.addMouseListener(getAddAdapter(staticDialog));
		addStatic.setImage(ResourceManager.getPluginImage(UiPlugin.getDefault(), 
			"icons/editor/btn_add.gif"));
		addStatic.setText("Add Static");
		addStatic.setData("name", addStatic.getText()); //$NON-NLS-1$

		//set dynamic values
		if (canAddDynamic) {

			addDynamic = toolkit.createImageHyperlink(
					composite, SWT.NONE);
			addDynamic.addMouseListener(getAddAdapter(dynamicDialog));
			addDynamic.setImage(ResourceManager.getPluginImage(UiPlugin
					.getDefault(), "icons/editor/btn_add.gif"));
			addDynamic.setText("Add Dynamic");
			addDynamic.setData("name", addDynamic.getText()); //$NON-NLS-1$
		}

		ImageHyperlink edit = toolkit.createImageHyperlink(
				composite, SWT.NONE);
		edit.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, false,
				false));
		edit.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				// Clicks with no selected row are ignored.
				if (getCurrentSelection().size()==0) {
					//If there is no selection we must not enter here.
					return;
				}
				// The copy is taken before the dialog opens and is passed on to be reloaded after
				// a confirmed edit.
				final List<Entry> entries = new ArrayList<Entry>(getContent());
				// Only the first selected element is edited when several rows are selected.
				final Entry selection = (Entry) 
					getCurrentSelection().get(0);	

				try {
					// Anything that is not a StaticEntry is edited with the dynamic dialog.
					if (selection instanceof StaticEntry) {
						runEditAdapterBody(staticDialog, selection, entries);
					} else {
						runEditAdapterBody(dynamicDialog, selection, entries);
					}

				} catch (AgileException ae) {
					Util.showErrorWithException(
							"Error", 
							"Unable to get Entries",
							ae, true);
				}
			}
		});

		edit.setImage(ResourceManager.getPluginImage(UiPlugin.getDefault(), 
			"icons/editor/btn_edit.gif"));
		edit.setText("Edit");
		edit.setData("name", edit.getText()); //$NON-NLS-1$

		//Remove
		ImageHyperlink remove = toolkit.createImageHyperlink(
				composite, SWT.NONE);
		remove.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, false,
				false));
		remove.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				getShell().setCursor(cursorWait);
				final List<Entry> entries = new ArrayList<Entry>(getContent());
				// Only the entries approved by the validation are removed; the rest of the
				// selection stays in the table.
				entries.removeAll(getRemovableEntries(getCurrentSelection()));
				setContent(entries);
				getShell().setCursor(cursorDefault);
				// The event is fired with a null child even when no entry was removed.
				fireStructureChange(REMOVE_ELEMENT, null);
			}
		});
		remove.setImage(ResourceManager.getPluginImage(UiPlugin.getDefault(), 
			"icons/editor/btn_remove.gif"));
		remove.setText("Remove");
		remove.setData("name", remove.getText()); //$NON-NLS-1$
		
		//Refresh
		ImageHyperlink refresh = toolkit.createImageHyperlink(
				composite, SWT.NONE);
		refresh.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				List<Entry> entries;
				try {
					entries = null;
					// With a predefined context, only static entries of that context are loaded;
					// otherwise every entry of the connection is loaded.
					if (predefinedContext!=null){
						entries = getEntriesWithContext();
					} else {
						entries = App.getBusinessLogic().loadEntries(connection);
					}
					setContent(entries);
					tableViewer.refresh();
				} catch (AgileException ae) {
					Util.showErrorWithException(
							"Form Page Error", 
							"Error", ae, true);
				}
			}
			
			private List<Entry> getEntriesWithContext() {
				List<Entry> entries = null;
				ITransaction t = null;
				try {
					t = App.getConnectionMgr().getTransaction(connection);
					List<StaticEntry> staticEntries = null;
					// An unpersisted context leaves staticEntries null: nothing is stored for it.
					if (predefinedContext.checkPersisted()) {
						staticEntries = App.getEntryMgr()
								.getStaticEntriesWithContext(predefinedContext);
						predefinedContext.getPermissions().size(); //Init permissions
					}
					
					if (staticEntries != null) {
						for (StaticEntry se : staticEntries) {
							// Entry data and context names are read while the transaction is open,
							// in the same way as the permissions above, so they are initialized
							// before the commit.
							se.initializeAll();
							se.getContext().getName();
						}

						entries = new ArrayList<Entry>(staticEntries);
						t.commitTransaction();
					} else {
						entries = new ArrayList<Entry>();
					}
				} catch (AgileException e) {
					Util.showErrorWithException("Form Page Error", 
							"Error", e, true);
				} finally {
					// After a commit nothing is active, so this rolls back only when an error
					// stopped the work before the commit.
					if (t != null) {
						try {
							t.rollbackIfActive();
						} catch (AgileDaoException e) {
							Util.showErrorWithException("Form Page Error", 
									"Error", e, true);
						}
					}
				}
				return entries;
			}
		});
		refresh.setImage(ResourceManager.getPluginImage(
				UiPlugin.getDefault(), "icons/refresh_in_circle.gif"));
		refresh.setText("Refresh");
		refresh.setData("name", refresh.getText()); //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see org.eclipse.swt.widgets.Widget#dispose()
	 */
	@Override
	public void dispose() {
		super.dispose();
	}

	protected void checkSubclass() {
		//Allows subclassing of this composite.
	}
	
	/**
	 * Method to get the current selection of the table.
	 * @return A java <code>List</code> containing the selected elements.
	 */
	private List<?> getCurrentSelection() {
		return ((IStructuredSelection) tableViewer.getSelection())
				.toList();
	}

	/**
	 * Sets the content of this table to the specified list.
	 * @param inputSet	List of elements to use as content, must not be null.
	 */
	public void setContent(List<Entry> inputSet) {
		Assert.isNotNull(inputSet);
		
		// Only the first call records the initial content; later calls leave it untouched, even if
		// the first list was empty.
		if (initialInput == null) {
			//Save intial input. This must be done only one time
			initialInput = new ArrayList<Entry>(inputSet);
		}
		// The list is refilled in place rather than replaced, because the same object was given to
		// the viewer as its input.
		input.clear();
		input.addAll(inputSet);
		tableViewer.refresh();
	}

	/**
	 * Method to update the viewer
	 */
	public void refresh() {
		tableViewer.refresh();
	}

	/**
	 * Returns the content of the table as an unmodifiable view.
	 * @return	Unmodifiable List containing the elements of the table.
	 */
	public List<Entry> getContent() {
		// The view follows later changes to the table, so the handlers copy it before adding or
		// removing elements.
		return Collections.unmodifiableList(input);
	}

	/**
	 * Gets the set of Permissions that must be deleted.
	 * @return A <code>Set</code> of the permissions that must be removed.
	 */
	public Set<Permission> getPermissionsToDelete() {
		return permissionsToDelete;
	}
	
	/**
	 * Returns a new mouse adapter for an "add" button.
	 * @param dialog	Dialog to use.
	 * @return			The requested mouse adapter.
	 */
	private MouseAdapter getAddAdapter(final AbstractEntryDialog dialog) {
		return new MouseAdapter() {
			public  void mouseDown(MouseEvent e) {
				dialog.setDialogCaptionAction("Add");
				dialog.resetBoxes();
				Entry created;
				if (dialog instanceof StaticEntryDialog) {
					// A placeholder name and an empty value are set; the entry is added only when
					// the dialog is confirmed.
					created = new StaticEntry("Static Entry", "", connection);
				} else {
					created = new DynamicEntry("DynamicEntry", "", connection);
				}
				// A failure while loading permissions is reported, but the dialog still opens.
				try {
					/* Set all permissions for the element. */
					Map<String, Collection<Permission>> perms = 
						UiApp.getBusinessLogicUi().changeSetPermissionsForObj(created);
					dialog.setAllPermissions(perms.get("All Permissions"));
					/* Set permissions for the element */
					dialog.setInitialPermissions(new HashSet<Permission>());
				} catch (AgileException ae) {
					Util.showErrorWithException(
							"Error setting permission", 
							"Error", ae,true);
				}
				dialog.setValue(created.getValue());
				// The name box starts empty: left so, it gives an empty name rather than none.
				dialog.setName("");
				if (dialog.open() == Window.OK) {
					// Surrounding whitespace is trimmed from the name of a new entry.
					created.setName(dialog.getName().trim());
					created.setValue(dialog.getValue());
					if(dialog instanceof StaticEntryDialog) {
						ObjExecutionUnit context = ((StaticEntryDialog)dialog)
								.getContext();
						((StaticEntry)(created)).setContext(context);
					}
					
					created.setPermissions(dialog.getPermissionTable()
							.getContent());
					final List<Entry> entries = 
						new ArrayList<Entry>(getContent());
					entries.add(created);
					setContent(entries);
					tableViewer.refresh();
					// Unlike remove and edit, the add event carries the new entry as its child.
					fireStructureChange(ADD_ELEMENT, created);
				} else {
					created = null;
				}
			}
		};
	}
	
	/**
	 * Provides TableLabelProvider
	 */
	private class TableLabelProvider extends LabelProvider
			implements ITableLabelProvider {

		/**
		 * Creates a new TableLabelProvider
		 */
		public TableLabelProvider() {
			super();
		}
		

		/* (non-Javadoc)
		 * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(java.lang.Object, int)
		 */
		public String getColumnText(Object element, int columnIndex) {
			Entry se = (Entry) element;
			
			if (columnIndex == COLUMN_NAME_ID) {
				return se.getName();
			}
			if (columnIndex == COLUMN_TYPE_ID) {
				if (se instanceof StaticEntry) {
					return EntryTableViewer.STATIC;
				} else {
					return EntryTableViewer.DYNAMIC;
				}
			} 
			if (columnIndex == COLUMN_CONTEXT_ID) {
				if (se instanceof StaticEntry) {
					String contextName = "Global";
					ObjExecutionUnit context = ((StaticEntry)(se)).getContext();
					if (context!=null){
						contextName = context.getName();
					}
					return contextName;
				} else if (se instanceof DynamicEntry){
					return "Global";
				}
			}
			// Index 3 is the Value column, which has no ID constant of its own. Dynamic entries
			// show a fixed label here instead of their value.
			if (columnIndex == COLUMN_CONTEXT_ID+1) {
				if(se instanceof DynamicEntry){
					return "function main()";
				}
				return se.getValue();
			}
			return null;
		}

		/* (non-Javadoc)
		 * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnImage(java.lang.Object, int)
		 */
		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}
	}
	
	/**
	 * Provides ContentProvider
	 */
	private class ContentProvider implements IStructuredContentProvider {

		/**
		 * Default Constructor
		 */
		public ContentProvider() {
			super();
		}

		/* (non-Javadoc)
		 * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
		 */
		public Object[] getElements(Object inputElement) {
			// Any input other than a List shows an empty table.
			if (inputElement instanceof List)
				return ((List<?>) inputElement).toArray();
			return new Object[0];
		}

		/**
		 * Not used
		 */
		public void dispose() {
			//Not used
		}

		/**
		 * Not used
		 * @param viewer Not used
		 * @param oldInput Not used
		 * @param newInput Not used
		 */
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
			//Not used
		}
	}

	/**
	 * Provides Sorter for TableColumns
	 */
	private class Sorter extends ViewerSorter {
		
		/** Defines if the sorting is reversed */
		private boolean reversed;
		
		/** Criteria for sorting */
		private int criteria;
		
		/** 
		 * Constructs a new Sorter in non-reversed mode 
		 * @param criteria Criteria for sorting
		 * 
		 */
		public Sorter(int criteria) {
			this.criteria = criteria;
		}

		/** 
		 * Constructs a new Sorter with reversed mode 
		 * @param criteria Criteria for sorting
		 * @param reversed mode
		 */
		public Sorter(int criteria, boolean reversed) {
			this(criteria);
			this.reversed = reversed;
		}

		/**
		 * Compares two objects
		 * @param viewer The viewer
		 * @param o1 First object
		 * @param o2 Second object
		 * @return The result of the comparison
		 */
		public int compare(Viewer viewer, Object o1, Object o2) {
			Entry e1, e2;
			// Reversed mode swaps the operands, so every criterion below flips without needing a
			// negated result.
			if (reversed) {
				e1 = (Entry) o2;
				e2 = (Entry) o1;
			} else {
				e1 = (Entry) o1;
				e2 = (Entry) o2;
			}
			
			switch (criteria) {
				case COLUMN_NAME_ID :
					return super.compare(viewer, e1.getName(), e2.getName());
	
				case COLUMN_TYPE_ID :
					return super.compare(viewer, 
							e1.getObjType().toString(), 
							e2.getObjType().toString());
	
				// Dynamic entries sort before static ones, and static entries with no context
				// (shown as "Global") sort before those with a named context, so both "Global"
				// groups are kept apart.
				case COLUMN_CONTEXT_ID: {
					if (Enms.VARIABLE_DYNAMIC.equals(e1.getObjType())
							&&  Enms.VARIABLE_DYNAMIC.equals(e2.getObjType())) {
						return 0;
					}
					if (Enms.VARIABLE_DYNAMIC.equals(e1.getObjType())) {
						return -1;
					}
					if (Enms.VARIABLE_DYNAMIC.equals(e2.getObjType())) {
						return 1;
					} else {
						StaticEntry s1 = (StaticEntry) e1;
						StaticEntry s2 = (StaticEntry) e2;
						if (s1.getContext() == null && s2.getContext() == null) {
							return 0;
						} else if (s1.getContext() == null) {
							return -1;
						} else if (s2.getContext() == null) {
							return 1;
						} else {
							return super.compare(viewer,
									s1.getContext().getName(),
									s2.getContext().getName());
						}
					}
				}
			
			// Any other index, including the Value column (index 3), compares equal, so clicking
			// that header applies no ordering.
			default :
				return 0;
			}
		}

		/**
		 * Tells if this Sorter is in reversed mode
		 * @return <code>true</code> if this Sorter is in reversed mode, 
		 * <code>false</code> elsewhere.
		 * 
		 * @see #setReversed(boolean)
		 */
		public boolean isReversed() {
			return reversed;
		}

		/**
		 * Sets the reversed mode of the Sorter.
		 * @param reversed True if {@link #isReversed()} method must return true, 
		 * false elsewhere.
		 * 
		 * @see #isReversed()
		 */
		public void setReversed(boolean reversed) {
			this.reversed = reversed;
		}
		
		/**
		 * Gets the criteria for sorting the colums
		 * @return Integer representing the criteria set
		 */
		public int getCriteria() {
			return criteria;
		}
	}

	/**
	 * Method to retrieve the SelectionListener for the column headers
	 * @param tab The table viewer
	 * @return The SelectionListener for the table viewer
	 */
	private SelectionListener getColumnListener(final TableViewer tab) {
		return new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The clicked column's index becomes the sort criteria, so the order the columns
				// are created in must match the COLUMN_*_ID constants.
				int column = tab.getTable().indexOf((TableColumn) e.widget);
				Sorter oldSorter = (Sorter) tab.getSorter();
				// Clicking the column already sorted on toggles its direction; any other column
				// installs a fresh ascending sorter.
				if (oldSorter != null && column == oldSorter.getCriteria()) {
					oldSorter.setReversed(!oldSorter.isReversed());
					tab.refresh();
				} else {
					tab.setSorter(new Sorter(column, false));
				}
			}
		};
	}

	/**
	 * Determines which of the selected entries can be removed, showing any
	 * warnings to the user.
	 * @param selection List of the current selection
	 * @return A list of removable entries
	 */
	@SuppressWarnings("unchecked")
	private List<Entry> getRemovableEntries(List<?> selection) {
		// The cast assumes every element in the viewer is an Entry, which holds while content
		// comes only through setContent.
		List<Entry> entries = (List<Entry>) selection;
		List<Entry> removableEntries = new ArrayList<Entry>();

		try {
			// The list passed in is filled by the call with the entries that may be removed; the
			// returned text holds warnings for the rest.
			String warnings = UiApp.getBusinessLogicUi()
					.validateDeletedEntries(connection, entries,
							removableEntries);

			if (!warnings.isEmpty()) {
				IWorkbenchWindow window = PlatformUI.getWorkbench()
						.getActiveWorkbenchWindow();
				MessageBox warningDialog = new MessageBox(window.getShell());
				warningDialog.setMessage(warnings);
				warningDialog.open();
			}
		} catch (AgileException e) {
			Util.showErrorWithException(
					"Form Page Error",
					"Error", e, true);
		}

		// If validation fails, only the entries added before the failure are returned, so usually
		// none are removed.
		return removableEntries;
	}

	/**
	 * Edit body to execute
	 * @param dialog The dialog to work on
	 * @param selection The current selection
	 * @param entries List of entries
	 * @throws AgileException An error
	 */
	private void runEditAdapterBody(AbstractEntryDialog dialog, 
			Entry selection, List<Entry> entries) throws AgileException{
		dialog.setDialogCaptionAction("Edit");

		dialog.setName(selection.getName().trim());
		dialog.setValue(selection.getValue());
		
		if(dialog instanceof StaticEntryDialog){
			((StaticEntryDialog)dialog).setContext(((StaticEntry)selection)
					.getContext());
		}

		Map<String, Collection<Permission>> perms = 
			UiApp.getBusinessLogicUi().changeSetPermissionsForObj(selection);
		dialog.setAllPermissions(perms.get("All Permissions"));
		// The dialog gets the entry's current permissions as its starting point; they are compared
		// with the final ones after OK.
		dialog.setInitialPermissions(selection.getPermissions());

		// Nothing changes if the dialog is cancelled.
		if (dialog.open() == Window.OK) {
			selection.setName(dialog.getName());
			selection.setValue(dialog.getValue());
			if(dialog instanceof StaticEntryDialog){
				ObjExecutionUnit context = ((StaticEntryDialog)dialog).getContext();
				((StaticEntry)(selection)).setContext(context);
			}
			selection.setPermissions(dialog.getPermissionTable().getContent());
			// The set is cleared on every confirmed edit, so it holds only the permissions dropped
			// by the last edit: initial minus final. For example, initial {A, B, C} and final {B}
			// leave {A, C}.
			permissionsToDelete.clear();
			permissionsToDelete.addAll(dialog.getInitialPermissions());
			permissionsToDelete.removeAll(selection.getPermissions());
			// The entry was changed in place, and the list copied before the dialog opened holds
			// that same object, so reloading it shows the edit.
			setContent(entries);
			fireStructureChange(EDIT_ELEMENT, null);
		}
	}

	/**
	 * A delegate for property changes.
	 */
	private final transient PropertyChangeSupport listeners = 
		new PropertyChangeSupport(this);

	/**
	 * Adds a listener that will be notified when any of this element's 
	 * properties changes.
	 * @param l property change listener
	 */
	public void addPropertyChangeListener(PropertyChangeListener l) {
		listeners.addPropertyChangeListener(l);
	}

	/**
	 * Removes a listener for property changes.
	 * @param l property change listener
	 */
	public void removePropertyChangeListener(PropertyChangeListener l) {
		listeners.removePropertyChangeListener(l);
	}

	/**
	 * Reports a bound property update to any registered listeners. 
	 * @param prop property name
	 * @param old old value
	 * @param newValue new value
	 */
	protected void firePropertyChange(String prop, Object old, Object newValue) {
		// PropertyChangeSupport does not notify listeners when old and new are equal and both
		// non-null.
		listeners.firePropertyChange(prop, old, newValue);
	}	

	/**
	 * Reports a bound property update to any registered listeners. 
	 * @param prop action description
	 * @param child added element
	 */
	public void fireStructureChange(String prop, Object child) {
		// The old value is always null, so PropertyChangeSupport fires every time, even for
		// repeated events with the same child.
		listeners.firePropertyChange(prop, null, child);
	}	

	/**
	 * Returns the tableViewer.
	 * @return A <code>TableViewer</code>.
	 */
	public TableViewer getTableViewer() {
		return tableViewer;
	}

	/**
	 * Checks if dynamic adding is enabled
	 * @return true if it is enabled
	 */
	public boolean isCanAddDynamic() {
		return canAddDynamic;
	}

	/**
	 * Sets whether dynamic entries may be added
	 * @param canAddDynamic Flag for adding dynamic entries
	 */
	public void setCanAddDynamic(boolean canAddDynamic) {
		this.canAddDynamic = canAddDynamic;
		// The link is null until addButtons has created it, or if dynamic adding was off at that
		// time.
		if(addDynamic != null){
			addDynamic.setEnabled(canAddDynamic);
		}
	}
	
	
	/**
	 * Returns the predefined context for the document of the EntryTableViewer. <br>
	 * Can be used to force an initial selection of the context field when adding 
	 * StaticEntries.
	 * @return Predefined context when creating StaticEntries.
	 */
	public ObjExecutionUnit getPredefinedContext() {
		return predefinedContext;
	}

	/**
	 * Sets the predefined context for the document of the EntryTableViewer. <br>
	 * Can be used to force an initial selection of the context field when adding 
	 * StaticEntries.
	 * @param predefinedContext Predefined context when creating StaticEntries.
	 */
	public void setPredefinedContext(ObjExecutionUnit predefinedContext) {
		this.predefinedContext = predefinedContext;
		
		//Update static dialog's context
		staticDialog.setPredefinedContext(predefinedContext);
	}

}
