package com.zendenia.ui.viewagent.views;

import com.zendenia.core.App;
import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.agent.bo.ObjAgentCluster;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.model.AbstractTreeNode;
import com.zendenia.ui.model.AgentNode;
import com.zendenia.ui.model.ClusterNode;
import com.zendenia.ui.preferences.IAgileWorkflowPreferences;
import com.zendenia.ui.util.Util;
import com.zendenia.ui.viewagent.model.AbstractAgentTreeItem;
import com.zendenia.ui.viewagent.model.AgentTreeItem;
import com.zendenia.ui.viewagent.model.ServiceTreeItem;
import com.zendenia.ui.viewagent.views.part.AgentDetailTableContentProvider;
import com.zendenia.ui.viewagent.views.part.AgentDetailTableLabelProvider;
import com.zendenia.ui.viewagent.views.part.AgentDetailTableSorter;
import com.zendenia.ui.viewagent.views.part.AgentViewTreeContentProvider;
import com.zendenia.ui.viewagent.views.part.AgentViewTreeLabelProvider;
import com.zendenia.ui.viewagent.views.part.AgentViewTreeSorter;
import com.zendenia.ui.views.AgileViewPart;
import com.zendenia.util.AssertionFailedException;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * 
 * The Agent View.
 *
 */
@SuppressWarnings("deprecation")
public class AgentView extends AgileViewPart implements IAgileWorkflowPreferences{

	private SashForm sashForm;
	// Actions
	private Action refreshAction;
	private Action agentClickAction;
	private Action toggleAgentDetailViewAction;

	private boolean agentDetailViewVisible;
	// Tree
	private Tree agentTree;
	private TreeViewer agentTreeViewer;
	// table
	private Table agentDetailTable; 
	private TableViewer agentDetailTableViewer;
	
	// Name of the Part
	private String partName;
	
	// Cursors to change mouse forms
	protected Cursor cursorDefault = null;
	protected Cursor cursorWait = null;

	// Agent view Id
	public static final String VIEW_ID = "com.zendenia.ui.viewagent.views.AgentView";

	// Columns Agent
	public static final int AGENT_COLUMN_NAME = 0;
	public static final int AGENT_COLUMN_TYPE = 1;
	public static final int AGENT_COLUMN_STATUS = 2;
	public static final int AGENT_COLUMN_DATE_TIME = 3;
	public static final int AGENT_COLUMN_ELAPSED_TIME = 4;
	public static final int AGENT_COLUMN_USED_THREADS = 5;
	public static final int AGENT_COLUMN_DEFINED_THREADS = 6;
	public static final int AGENT_COLUMN_USED_PERCENT_THREADS = 7;
	public static final int AGENT_COLUMN_LAST_ALIVE_DATE = 8;

	public AgentView() {
	}

	public void init(IViewSite site) throws PartInitException {
		super.init(site);

		// Saves the name so this can be modified later.
		partName = getPartName();
	}

	/**
	 * Creates the part and all controls
	 * @param parent The parent Composite.
	 */
	public void createPartControl(Composite parent) {

		final FormToolkit toolkit = new FormToolkit(Display.getCurrent());

		// An out-of-range id yields no cursor, so the shell falls back to its default one
		cursorDefault = Display.getCurrent().getSystemCursor(SWT.DEFAULT);
		cursorWait = Display.getCurrent().getSystemCursor(SWT.CURSOR_WAIT);

		sashForm = new SashForm(parent, SWT.NONE);
		sashForm.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				toolkit.dispose();
			}
		});

		Composite agentComposite = new Composite(sashForm, SWT.NONE);
		agentComposite.setLayout(new GridLayout());
		toolkit.paintBordersFor(agentComposite);

		Label agentLabel = toolkit.createLabel(agentComposite, "Agents", SWT.NONE);
		agentLabel.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));

		// Agents Tree
		agentTree = new Tree(agentComposite, SWT.VIRTUAL);
		agentTree.setLinesVisible(true);
		agentTree.setHeaderVisible(true);
		GridData gd_agentTree = new GridData(SWT.FILL, SWT.FILL, true, true);
		// A tiny height hint keeps the preferred height small, so the grabbed space and the sash
		// weights decide the height, not the number of rows.
		gd_agentTree.heightHint = 5;
		agentTree.setLayoutData(gd_agentTree);
		toolkit.adapt(agentTree, true, true);

		agentTreeViewer = new TreeViewer(agentTree);
		agentTreeViewer.setLabelProvider(new AgentViewTreeLabelProvider());
		agentTreeViewer.setContentProvider(new AgentViewTreeContentProvider());
		// A bare Object is a placeholder input until showContentFor supplies the real one.
		agentTreeViewer.setInput(new Object());
		// The initial sort is on column 0 (Name), not reversed.
		agentTreeViewer.setSorter(new AgentViewTreeSorter(0, false));
		// Register selection provider
		getSite().setSelectionProvider(agentTreeViewer);

		// Sortable columns
		createTreeColumn(agentTree, "Name", 200, agentTreeViewer);
		// Each column's place in this call order is its index, starting with Name at 0, and it
		// matches the AGENT_COLUMN_* constants. Inserting a column shifts every later index.
		createTreeColumn(agentTree, "Type", 90, agentTreeViewer);
		createTreeColumn(agentTree, "Status", 80, agentTreeViewer);
		createTreeColumn(agentTree, "Date/Time", 140, agentTreeViewer);
		createTreeColumn(agentTree, "Elapsed Time", 80, agentTreeViewer);
		createTreeColumn(agentTree, "Used", 40, agentTreeViewer);
		createTreeColumn(agentTree, "Defined (max)", 85, agentTreeViewer);
		createTreeColumn(agentTree, "Used%", 50, agentTreeViewer);
		createTreeColumn(agentTree, "Last Alive Date", 170, agentTreeViewer);

		// Agent Details
		Composite detailComposite = new Composite(sashForm, SWT.NONE);
		detailComposite.setLayout(new GridLayout());
		toolkit.paintBordersFor(detailComposite);

		Label detailLabel = toolkit.createLabel(detailComposite, "Details", SWT.NONE);
		detailLabel.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));

		agentDetailTableViewer = new TableViewer(detailComposite, SWT.NONE);
		agentDetailTableViewer.setLabelProvider(new AgentDetailTableLabelProvider());
		agentDetailTableViewer.setContentProvider(new AgentDetailTableContentProvider(this));
		agentDetailTableViewer.setSorter(new AgentDetailTableSorter());
		// Here as well, a bare Object stands for "nothing to show" until an agent or service is
		// selected.
		agentDetailTableViewer.setInput(new Object());

		agentDetailTable = agentDetailTableViewer.getTable();
		toolkit.adapt(agentDetailTable, true, true);
		agentDetailTable.setLinesVisible(true);
		agentDetailTable.setHeaderVisible(true);
		GridData gd_detailTable = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd_detailTable.heightHint = 5;
		agentDetailTable.setLayoutData(gd_detailTable);

		// Sortable columns
		createTableColumn(agentDetailTable, "Log", 150, agentDetailTableViewer);
		createTableColumn(agentDetailTable, "Date", 150, agentDetailTableViewer);

		// The weights follow the child order: agent tree 6, details 4. The toggle call below runs
		// while agentDetailViewVisible still holds its default of false, so the view opens with
		// only the tree shown.
		sashForm.setWeights(new int[] {6, 4});
		// Show or hide Agent detail
		toggleDetailView();

		// The actions must exist before the tool bar, the menus and the hooks add or run them. A
		// selection event reaching hookClickAction's listener any earlier would find
		// agentClickAction null.
		createActions();
		initializeToolBar();
		initializeMenu();
		hookContextMenu();
		hookClickAction();
	}

	/**
	 * Creates a Column in the Tree of the Agents
	 * @param tree the Tree of the Agents
	 * @param name the name of the Column
	 * @param width the initial width of the column
	 * @param treeViewer the Viewer
	 */
	private void createTreeColumn(Tree tree, String name, int width,
			TreeViewer treeViewer) {
		TreeColumn newColumnTreeColumn;
		SelectionListener headerListener;

		newColumnTreeColumn = new TreeColumn(tree, SWT.NONE);
		newColumnTreeColumn.setText(name);
		newColumnTreeColumn.setWidth(width);
		headerListener = getAgentColumnListener(treeViewer);
		newColumnTreeColumn.addSelectionListener(headerListener);
	}

	/**
	 * Creates a Column in the Table of the Agent Details
	 * @param table the Table of the Agent Details
	 * @param name the name of the Column
	 * @param width the initial width of the column
	 * @param tableViewer the Viewer
	 */
	private void createTableColumn(Table table, String name, int width,
			TableViewer tableViewer) {
		TableColumn newColumnTableColumn;
		SelectionListener headerListener;

		// Sortable columns
		newColumnTableColumn = new TableColumn(table, SWT.NONE);
		newColumnTableColumn.setText(name);
		newColumnTableColumn.setWidth(width);
		headerListener = getAgentDetailColumnListener(tableViewer);
		newColumnTableColumn.addSelectionListener(headerListener);
	}
	
	/**
	 * Shows the agents for the given object and names the part after it.
	 * @param object can be an entity, an Agent node, an Agent Cluster node or another tree node.
	 */
	public void showContentFor(Object object) {
		// Each call starts from the name saved in init, so repeated calls replace the suffix
		// instead of stacking it. For example, "Agents" with agent "A1" on connection "Main"
		// becomes "Agents (A1 - Main)".
		String newPartName = partName;
		// AgentNode and ClusterNode are tested before the general AbstractTreeNode branch. Any
		// other object keeps the plain part name and leaves the current connection unchanged,
		// though it still becomes the tree input.
		if (object instanceof AgileEntity) {
			IConnection repository = App.getConnectionMgr().getConnection((AgileEntity)object);
			newPartName += " (" + repository.getName() + ")";
			setConnection(repository);
		} else if (object instanceof AgentNode) {
			ObjAgent agent = ((AgentNode) object).getNodeObject();
			IConnection connection = App.getConnectionMgr().getConnection(agent);
			newPartName += " (" + agent.getName() + " - " + connection.getName() + ")";
			setConnection(connection);
		} else if (object instanceof ClusterNode) {
			ObjAgentCluster cluster = ((ClusterNode) object).getNodeObject();
			IConnection connection = App.getConnectionMgr().getConnection(cluster);
			newPartName += " (" + cluster.getName() + " - " + connection.getName() + ")";
			setConnection(connection);
		} else if (object instanceof AbstractTreeNode) {
			IConnection repository = ((AbstractTreeNode) object).getConnection();
			newPartName += " (" + repository.getName() + ")";
			setConnection(repository);
		}

		setPartName(newPartName);

		// Sets the viewer input
		agentTreeViewer.setInput(object);
		// Set Focus
		agentTree.setFocus();
	}

	protected void setConnection(IConnection connection) {
		super.checkConnection(connection);
		this.connection = connection;
	}
	
	/**
	 * Creates the Actions for the Context Menu.
	 */
	private void createActions() {
		// Action to Refresh
		refreshAction = new Action() {
			public void run() {
				// The finally block restores the cursor whether the refresh succeeds or throws.
				// Only AssertionFailedException is reported to the user; any other exception still
				// propagates.
				try {
					// Wait Cursor 
					getSite().getShell().setCursor(cursorWait);
					// Save the expanded elements of the tree. 
					// To preserve the previous expansion of the Tree.
					Object[] expandedElements = agentTreeViewer.getExpandedElements();
					// Refresh the Tree with the new data
					agentTreeViewer.refresh();
					// Restore the expanded elements
					agentTreeViewer.setExpandedElements(expandedElements);
					agentDetailTableViewer.refresh();
				} catch (AssertionFailedException e) {
					Util.showErrorWithException("Error: ",
							"The Database Connection for the selected operation and objects is not available", e, true);
				}finally{
					// Normal Cursor 
					getSite().getShell().setCursor(cursorDefault);
				}	
			}
		};
		refreshAction.setImageDescriptor(Util.getImageDescriptorFromPlugin(UiPlugin.getDefault(), "icons/refresh.gif"));
		// icon on top of the tree window
		refreshAction.setToolTipText("Refresh");
		// options from when right click on the tree
		refreshAction.setText("Refresh");

		// Action when an item in the tree is clicked
		agentClickAction = new Action() {
			public void run() {
				try {	
					ISelection selection = agentTreeViewer.getSelection();
					// The cast assumes that every tree element is an AbstractAgentTreeItem. An
					// empty selection gives null here, which fails both instanceof tests and
					// clears the details table.
					AbstractAgentTreeItem node = (AbstractAgentTreeItem) ((IStructuredSelection) selection).getFirstElement();
					if (node instanceof AgentTreeItem) {	
						agentDetailTableViewer.setInput(((AgentTreeItem) node).getAgent());	
					} else if (node instanceof ServiceTreeItem) {
						agentDetailTableViewer.setInput(((ServiceTreeItem) node).getService());
					} else {
						// Any other item shows no details
						agentDetailTableViewer.setInput(new Object());
					}
				} catch (AssertionFailedException e) {
					Util.showErrorWithException("Error: ",
							"The Database Connection for the selected operation and objects is not available", e, true);
				}
			}
		};

		// Action to show or hide the Agent Detail View 
		toggleAgentDetailViewAction = new Action() {
			public void run() {
				try {
					// The flag is flipped first because toggleDetailView reads it to choose which
					// pane layout to apply.
					setDetailViewVisible( ! isDetailViewVisible());
					toggleDetailView();
				} catch (AssertionFailedException e) {
					Util.showErrorWithException("Error: ",
							"The Database Connection for the selected operation and objects is not available", e, true);
				}
			}
		};
		toggleAgentDetailViewAction.setImageDescriptor(Util.getImageDescriptorFromPlugin(UiPlugin.getDefault(), "icons/outline/overview.gif"));
		toggleAgentDetailViewAction.setToolTipText("Toggle Agent Detail View");
		toggleAgentDetailViewAction.setText("Toggle Agent Detail View");
	}

	/**
	 * Let <code>agentClickAction</code> be the Action to be done at the 
	 * Click event.
	 */
	private void hookClickAction() {
		agentTreeViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				// Every selection change runs this, including one that clears the selection, so
				// the details table always follows the tree.
				agentClickAction.run();
			}
		});
	}

	/**
	 * Defines the actions when the right click it is pressed. 
	 */
	private void hookContextMenu() {
		MenuManager menuMgr = new MenuManager("#PopupMenu");
		// The menu is emptied each time it opens and refilled by fillContextMenu. Without this,
		// the same entries would be appended again on every right click.
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				AgentView.this.fillContextMenu(manager);
			}
		});
		Menu menu = menuMgr.createContextMenu(agentTreeViewer.getControl());
		agentTreeViewer.getControl().setMenu(menu);
		// Registering against the tree viewer lets other plug-ins add entries to the "additions"
		// group of this menu.
		getSite().registerContextMenu(menuMgr, agentTreeViewer);
	}

	private void fillContextMenu(IMenuManager manager) {
		// The id "ActionMenu" and the group "AgentActionGroup" give contributions a fixed place
		// inside the submenu.
		IMenuManager actionMenu = new MenuManager("Action", "ActionMenu"); 
		manager.add(actionMenu);
		actionMenu.add(new Separator("AgentActionGroup"));
		manager.add(new Separator("AgentDetailGroup1"));
		// Refresh option 
		manager.add(refreshAction);

		// Other plug-ins can contribute their actions here
		manager.add(new Separator("additions"));
	}

	/**
	 * Adds the actions to the view tool bar.  
	 */
	private void initializeToolBar() {
		IToolBarManager tbm = getViewSite().getActionBars().getToolBarManager();
		tbm.add(refreshAction);
		tbm.add(toggleAgentDetailViewAction);
	}

	private void initializeMenu() {
		IMenuManager manager = getViewSite().getActionBars().getMenuManager();
		manager.add(refreshAction);
		manager.add(toggleAgentDetailViewAction);
	}

	public void setFocus() {

		// Note : required by the view part, nothing to do here.
	}

	public Tree getAgentTree() {
		return agentTree;
	}

	public TreeViewer getAgentTreeViewer() {
		return agentTreeViewer;
	}
	
	/**
	 * Enables and disables the Agent Tree and Agent Table.
	 */
	public void setEnabled(boolean enabled) {
		// This is only valid after createPartControl, since both controls are null before then.
		agentTree.setEnabled(enabled);
		agentDetailTable.setEnabled(enabled);
	}

    /**
     * Shows or hides the Agent detail view
     */
    public void toggleDetailView() {
    	// The first sash child is the agent composite, because createPartControl creates it first.
    	// Maximizing it hides the details pane, and passing null shows both panes again at the 6:4
    	// weights. This must not run before sashForm has its children.
    	Control instanceControl = sashForm.getChildren()[0];
    	if (agentDetailViewVisible) {
    		sashForm.setMaximizedControl(null);
    	} else {
    		sashForm.setMaximizedControl(instanceControl);
    	}
    }

	public boolean isDetailViewVisible() {
		return agentDetailViewVisible;
	}

	public void setDetailViewVisible(boolean detailViewVisible) {
		this.agentDetailViewVisible = detailViewVisible;
	}

	/**
	 * Adds the sorting functionality upon the Column headers.
	 * @param viewer the Tree Viewer whose columns are sorted
	 * @return the listener for the column headers
	 */
	private SelectionListener getAgentColumnListener(final TreeViewer viewer) {
		SelectionListener headerListener = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// determine new sort column and direction
				int column = viewer.getTree().indexOf((TreeColumn) e.widget);
				AgentViewTreeSorter oldSorter = (AgentViewTreeSorter) viewer.getSorter();
				try {
					// set the content provider not to refresh after sorting
					((AgentViewTreeContentProvider) agentTreeViewer.getContentProvider()).setRefresh(false);
					// Clicking the column already sorted on flips its direction and refreshes in
					// place. Any other column gets a new ascending sorter, and setSorter refreshes
					// the viewer itself.
					if (oldSorter != null && column == oldSorter.getCriteria()) {
						oldSorter.setReversed( ! oldSorter.isReversed());
						viewer.refresh();
					} else {
						viewer.setSorter(new AgentViewTreeSorter(column, false));
					}	
					// set the content provider to refresh after sorting
					((AgentViewTreeContentProvider) agentTreeViewer.getContentProvider()).setRefresh(true);
				} catch (AssertionFailedException exception) {
					Util.showErrorWithException("Error: ",
							"The Database Connection for the selected operation and objects is not available", exception, true);
				}
			}
		};

		return headerListener;
	}

	/**
	 * Adds the sorting functionality upon the Column headers.
	 * @param viewer the Table Viewer whose columns are sorted
	 * @return the listener for the column headers
	 */
	private SelectionListener getAgentDetailColumnListener(final TableViewer viewer) {
		SelectionListener headerListener = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// determine new sort column and direction
				int column = viewer.getTable().indexOf((TableColumn) e.widget);
				AgentDetailTableSorter oldSorter = (AgentDetailTableSorter) viewer.getSorter();
				try {
					// set the content provider not to refresh after sorting
					((AgentDetailTableContentProvider) agentDetailTableViewer.getContentProvider()).setRefresh(false);
					// This follows the same rule as the tree header listener: the same column
					// reverses, and a new column starts ascending.
					if (oldSorter != null && column == oldSorter.getCriteria()) {
						oldSorter.setReversed( ! oldSorter.isReversed());
						viewer.refresh();
					} else {
						viewer.setSorter(new AgentDetailTableSorter(column, false));
					}	
					// set the content provider to refresh after sorting
					((AgentDetailTableContentProvider) agentDetailTableViewer.getContentProvider()).setRefresh(true);
				} catch (AssertionFailedException exception) {
					Util.showErrorWithException("Error: ",
							"The Database Connection for the selected operation and objects is not available", exception, true);
				}
			}
		};

		return headerListener;
	}
	
}
