/*
 * Displays the run instances of workflow objects in a virtual SWT tree with nine columns. The
 * content and label providers read the filter state back through this view's getters: date window,
 * retry count, statuses, agents and the set of instantiable objects. Content is chosen either from
 * a list of instantiables or from a whole connection through the showContentFor overloads, and
 * each of them first resets the date window from the preferences. The filter dialog, the
 * failures-only toggle and the context-menu edit action change that state and refresh the tree.
 * Plugin property-change events either slide the date window forward or pass automatic refreshes
 * to a RefreshThread run on the display thread.
 */
package com.zendenia.ui.viewinstance.views;

import com.zendenia.core.App;
import com.zendenia.core.Visitor;
import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.base.bo.ObjInstantiable;
import com.zendenia.core.enumeration.EnmInstanceStatus;
import com.zendenia.core.event.bo.ObjEvent;
import com.zendenia.core.event.bo.ObjEventExecutionUnit;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjExecutionUnit;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.contributionitems.AutomaticRefreshContributionItem;
import com.zendenia.ui.gef.RefreshThread;
import com.zendenia.ui.gef.RefreshWrapper;
import com.zendenia.ui.internal.provider.IUiProvider;
import com.zendenia.ui.preferences.IAgileWorkflowPreferences;
import com.zendenia.ui.util.Util;
import com.zendenia.ui.viewinstance.model.AbstractInstanceTreeItem;
import com.zendenia.ui.viewinstance.model.EventInstanceTreeItem;
import com.zendenia.ui.viewinstance.model.ExecutionUnitInstanceTreeItem;
import com.zendenia.ui.viewinstance.views.part.InstanceTreeContentProvider;
import com.zendenia.ui.viewinstance.views.part.InstanceTreeLabelProvider;
import com.zendenia.ui.viewinstance.views.part.InstanceTreeSorter;
import com.zendenia.ui.viewinstance.widget.custom.InstanceViewFilterDialog;
import com.zendenia.ui.views.AgileViewPart;
import com.zendenia.util.AssertionFailedException;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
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
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * This class shows, in a tree structure, all
 * instances of a given object
 */

public class InstanceView extends AgileViewPart implements IAgileWorkflowPreferences,PropertyChangeListener {

	/**
	 * Initial label text, which initializeValues overwrites with the date window as soon as the
	 * part is built.
	 */
	protected final static String INSTANCES = "Instances";
	
	private Action filterAction;
	private Action showErrorAction;
	private Action editAction;
	private AutomaticRefreshContributionItem automaticRefreshContributionItem ;
	
	/**
	 * Single object consulted by refreshInstancesLabel and refreshWidgets; the showContentFor
	 * overloads never set it, only setInstantiable does.
	 */
	private ObjInstantiable instantiable;
	private Label instancesLabel;
	private Composite instanceComposite;
	private TreeViewer instanceTreeViewer;
	private Tree instanceTree;
	public static final String VIEW_ID = "com.zendenia.ui.viewinstance.views.InstanceView";
	private int numberRetries;
	/**
	 * Bounds of the shown time window: initializeValues sets them to now minus fromToDays days and
	 * to now, and propertyChange moves both forward by the same amount.
	 */
	private Date fromDate;
	private Date toDate;
	private int fromToDays;
	private String intervalString;
	/**
	 * Tells the filter dialog whether the date range may be edited: true for views of an
	 * instantiable list, false for a connection-wide view.
	 */
	private boolean changeableFromTo = true;
	private List<ObjInstantiable> instantiables = new ArrayList<ObjInstantiable>();
	/**
	 * Tells the filter dialog whether the instantiable list may be edited, set opposite to
	 * changeableFromTo by the two showContentFor paths.
	 */
	private boolean changeableInstantiables = true;
	private List<EnmInstanceStatus> statuses = new ArrayList<EnmInstanceStatus>();
	private List<ObjAgent> agents =  new ArrayList<ObjAgent>();
	private IConnection connection;
	private Class<? extends ObjInstantiable> showObjectsOfClass;
	private boolean showGroup = false;
	private boolean showLastInstance = false;
	/**
	 * Snapshot of statuses taken when failures-only is switched on and copied back when it is
	 * switched off.
	 */
	private List<EnmInstanceStatus> previousStatuses = new ArrayList<EnmInstanceStatus>();
	private Cursor cursorAppStarting;
	private Cursor cursorDefault;
	/**
	 * Created lazily by the first automatic refresh and stopped and joined in dispose.
	 */
	private RefreshThread refreshThread;
	private FormToolkit toolkit;
	
	/**
	 * Property name that, when the event's new value is this view, moves the date window up to the
	 * current time.
	 */
	public static final String REFRESH_INSTANCE_VIEW = "REFRESH_INSTANCE_VIEW" ;

	/**
	 * Create contents of the view part
	 * @param parent
	 */
	@Override
	public void createPartControl(Composite parent) {
		// The Display is read from the current thread, so the part must be built on the UI thread.
		toolkit = new FormToolkit(Display.getCurrent());
		cursorAppStarting = Display.getCurrent().getSystemCursor(SWT.CURSOR_APPSTARTING);
		cursorDefault = Display.getCurrent().getSystemCursor(-1);
		instanceComposite = new Composite(parent, SWT.NONE);
		instanceComposite.setLayout(new GridLayout());
		toolkit.paintBordersFor(instanceComposite);

		// The label has to exist before initializeValues runs, because that method writes the date
		// window into it.
		instancesLabel = toolkit.createLabel(instanceComposite, INSTANCES,
				SWT.NONE);
		instancesLabel.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		
		instanceTree = new Tree(instanceComposite, SWT.VIRTUAL);
		instanceTree.setLinesVisible(true);
		instanceTree.setHeaderVisible(true);
		GridData gd_instanceTree = new GridData(SWT.FILL, SWT.FILL, true, true);
		// Preferred height is kept at 5 pixels, while the FILL and grab settings make the tree
		// take the remaining space of the composite.
		gd_instanceTree.heightHint = 5;
		instanceTree.setLayoutData(gd_instanceTree);
		toolkit.adapt(instanceTree, true, true);

		instanceTreeViewer = new TreeViewer(instanceTree);
		// Both providers receive this view so they can read the current filter fields through its
		// getters.
		instanceTreeViewer.setLabelProvider(new InstanceTreeLabelProvider(this));
		instanceTreeViewer.setContentProvider(new InstanceTreeContentProvider(this));
		// Placeholder input until a showContentFor call supplies a list or a connection.
		instanceTreeViewer.setInput(new Object());
		// Starts sorted by end date, not reversed.
		instanceTreeViewer.setSorter(new InstanceTreeSorter(AbstractInstanceTreeItem.INSTANCE_COLUMN_ENDDATE,false));
		
		
		getSite().setSelectionProvider(instanceTreeViewer);
		// Each header's position is its index, which the sort listener passes to
		// InstanceTreeSorter as the criteria, so column order must match the
		// AbstractInstanceTreeItem column constants.
		createTreeColumn(instanceTree,"Name",150,instanceTreeViewer);
		
		createTreeColumn(instanceTree,"Status/Detail Type",130,instanceTreeViewer);
		createTreeColumn(instanceTree,"Start Date",180,instanceTreeViewer);
		createTreeColumn(instanceTree,"End Date",180,instanceTreeViewer);
		createTreeColumn(instanceTree,"Execution Time",100,instanceTreeViewer);
		createTreeColumn(instanceTree,"Agent",100,instanceTreeViewer);
		createTreeColumn(instanceTree,"Wait Time",100,instanceTreeViewer);
		createTreeColumn(instanceTree,"Loop Count",100,instanceTreeViewer);
		createTreeColumn(instanceTree,"Retry Count",100,instanceTreeViewer);
		
		initializeValues();

		// Actions are created before the toolbar and menus, which add them by reference.
		createActions();
		initializeToolBar();
		initializeMenu();
		hookContextMenu();

		// Registered with the plugin for property changes; dispose removes the listener again.
		startListeners();
		
	}
	
	protected void startListeners(){
		UiPlugin.getDefault().addPropertyChangeListener(this);
	}
	
	protected void refreshWidgets(){
		// Shows only the single instantiable field, not the list set by the other overloads.
		showContentFor(getInstantiable());
	}

	/**
	 * Adds a header with the given width and a listener that sorts by this column or reverses the
	 * current sort.
	 */
	private void createTreeColumn(Tree tree,String name,int width,TreeViewer treeViewer){
		TreeColumn newColumnTreeColumn = new TreeColumn(tree, SWT.NONE);
		newColumnTreeColumn.setText(name);
		newColumnTreeColumn.setWidth(width);
		SelectionListener headerListener =  getInstanceColumnListener(treeViewer);
		newColumnTreeColumn.addSelectionListener(headerListener);
	}
	
	
	

	/**
	 * Wraps the single object in a one-element list and takes the list path.
	 */
	public void showContentFor(ObjInstantiable instantiable){
		List<ObjInstantiable> instantiables = new ArrayList<ObjInstantiable>();
		instantiables.add(instantiable);
		showContentFor(instantiables);
	}
	
	/**
	 * Show instances for list of objectInstantiable, from
	 * the configured number of days ago to now.
	 */
	protected void showContentFor( List<ObjInstantiable> instantiables ) {

		prepareforView(instantiables);
		instanceTree.setFocus();
	}

	/**
	 * Prepare the layout for this view
	 * @param instantiables
	 */
	protected void prepareforView(List<ObjInstantiable> instantiables ){
		// Date window is reset first, so each new selection starts from the preference-based
		// range, not the previous filter.
		initializeValues();
		setInstantiables(instantiables);
		// A list-based view keeps its object set fixed in the filter dialog but lets the dates
		// change.
		changeableInstantiables = false;
		changeableFromTo = true;
		instanceTreeViewer.setInput(instantiables);
		instanceTreeViewer.expandToLevel(1);
		
		//Change part name
		if(instantiables.size()==1){
			// Only a single-object view is renamed, for example "[Job1] instances"; with several
			// objects the previous part name remains.
			setPartName(String.format("[%s] instances",instantiables.get(0).getName()));
		}
		// The connection is taken from the first object; an empty list leaves the previous
		// connection in place.
		if(instantiables.size()>0){
			IConnection connection =  App.getConnectionMgr().getConnection( instantiables.get(0) );
			setConnection(connection);
		}
		
	}
	
	/**
	 * Show all Instances for the designated connection
	 * @param conn
	 */
	public void showContentFor(IConnection conn){
	
		/*
		 * Initialize values
		 */
		initializeValues();

		// Connection-wide view: the title becomes, for instance, "Execution Monitoring (prod)",
		// and the tree input is the connection itself rather than a list.
		String newPartName = "Execution Monitoring";

		/*
		 * Define new name of the part
		 * using the connection name as part of the new name
		 */
		newPartName = newPartName + " (" + conn.getName() + ")";

		setConnection(conn);

		// refresh tree viewer
		changeableInstantiables = true;
		// Here the dialog may change the object set but not the date range.
		changeableFromTo = false;
		setPartName(newPartName);
		// Reads the field that setConnection has just assigned.
		instanceTreeViewer.setInput(connection);
		instanceTreeViewer.expandToLevel(1);
		instanceTree.setFocus();
		
	}
	
	@Override
	protected void setConnection(IConnection connection) {
		// The superclass check runs before the field is stored, so a failing check leaves the
		// previous connection untouched.
		checkConnection(connection);
		this.connection = connection;
	}

	private void initializeValues(){
		// Rebuilds the window from the preference value: with 7 days, toDate is now and fromDate
		// is the same time seven days earlier; with 0 both are the current time.
		int numberOfDays = UiPlugin.getDefault().getPreferenceStore().getInt(
				"com.agile.ui.instanceView.numberOfDaysToShow");
		fromToDays = numberOfDays;
		toDate = new Date();
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_YEAR, -1 * fromToDays);
		fromDate = cal.getTime();
		// Retry filter is reset together with the dates.
		numberRetries = 0;
		
		// update label
		refreshInstancesLabel();
	}
	
	private void createActions() {
		// Workbench window is captured once here and later supplies the dialog's parent shell.
		final IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();

		filterAction = new Action() {

			@Override
			public void run(){
				try {
					// Dialog is seeded with the current filter state so it opens with what the
					// tree already shows.
					final InstanceViewFilterDialog dialog = new InstanceViewFilterDialog(window.getShell(),
							numberRetries, fromDate, toDate, fromToDays, intervalString,
							instantiables,changeableInstantiables,changeableFromTo);
					dialog.setShowObjectsOfClass(showObjectsOfClass);
					
					// First object's type overrides the class filter: an event selects ObjEvent,
					// an execution unit selects ObjExecutionUnit, and any other type keeps
					// showObjectsOfClass.
					if(instantiables.size()>0){
						ObjInstantiable def =  instantiables.get(0);
						def.accept(new Visitor() {
							public void visitEvent(ObjEvent event)throws AgileException{
								super.visitEvent(event);
								dialog.setShowObjectsOfClass(ObjEvent.class);
							};
							public void visitExecutionUnit(ObjExecutionUnit executionUnit)throws AgileException{
								super.visitExecutionUnit(executionUnit);
								dialog.setShowObjectsOfClass(ObjExecutionUnit.class);
							};
						});
					}
					dialog.setStatuses(statuses);
					dialog.setAgents(agents);
					dialog.setConnection(connection);
					dialog.setFromToDays(fromToDays);

					// State is copied back only on OK; on cancel the fields stay as they were.
					if (dialog.open() == Window.OK ) {
						
						// setChecked does not run the action, so previousStatuses is not restored
						// and the statuses chosen in the dialog stay in force.
						showErrorAction.setChecked(false);
						setShowLastInstance(false);
												
						// update fields
						fromDate = dialog.getFromDate();
						toDate = dialog.getFromDate();
						fromToDays = dialog.getFromToDays();
						intervalString = dialog.getIntervalString();
						numberRetries = dialog.getNumberRetries();
						instantiables = dialog.getInstantiables(); 
						statuses = dialog.getStatuses();
						agents = dialog.getAgents();
						fromDate = dialog.getFromDate();
						toDate = dialog.getToDate();
						// Busy cursor covers the refresh below; the finally block always restores
						// the default cursor, after errors as well.
						PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().setCursor(cursorAppStarting);
						
						//Refresh tree
						instanceTreeViewer.refresh();
					}
				} catch (AgileException e1) {
					Util.showErrorWithException("Error: ", "Error retrieveng Instances from database", e1,true);
				}catch (AssertionFailedException e2) {
					Util.showErrorWithException("Error: ", "The Database Connection for the selected operation and objects is not available",e2,true);
				}finally{
					PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().setCursor(cursorDefault);
				}
				
				//Update label
				refreshInstancesLabel();
			}
		};
		
		filterAction.setImageDescriptor(Util.getImageDescriptorFromPlugin(UiPlugin.getDefault(),"icons/cfilter.gif"));
		filterAction.setToolTipText("Filter View");
		filterAction.setText("Filter View");
		filterAction.setId(VIEW_ID+".filterAction");
		
		showErrorAction = new ShowErrorAction() ;
		showErrorAction.setImageDescriptor(Util.getImageDescriptorFromPlugin(UiPlugin.getDefault(),"icons/cfailures.gif"));
		showErrorAction.setToolTipText("Failures Only");
		showErrorAction.setText("Show Failures Only");
		showErrorAction.setId(VIEW_ID+".showErrorAction");

		editAction = new Action() {

			// Holds the event-item result of isEnabled; add(0, ...) puts the newest value at index
			// 0, which run later reads.
			final List<Boolean> isNotEventExecutionUnitList = new ArrayList<Boolean>();
			
			@Override
			public boolean isEnabled(){

				boolean returnValue = true;
				
				// With an empty selection getFirstElement gives null, which matches neither item
				// type and disables the action.
				ISelection selection = instanceTreeViewer.getSelection();
				AbstractInstanceTreeItem node = (AbstractInstanceTreeItem)((IStructuredSelection) selection).getFirstElement();
				
				if (node instanceof ExecutionUnitInstanceTreeItem) {
					returnValue = true;
				} 
				else if (node instanceof EventInstanceTreeItem) {
					ObjInstantiable objectDefinition = ((EventInstanceTreeItem )node).getObject().getObjectDefinition();	
					//Check if eventExecutionUnit
					isNotEventExecutionUnitList.add(0,true);
					try {
						objectDefinition.accept(new Visitor() {
							public void visitEventExecutionUnit(ObjEventExecutionUnit  event)throws AgileException{								
								isNotEventExecutionUnitList.add(0,false);
							}; 
						});
					} catch (AgileException e) {
						Util.showErrorWithException("Error: ", "Error showing contextual Edit menu from Instance View", e,true);
					}
					returnValue =  isNotEventExecutionUnitList.get(0);
				}
				else{
					returnValue = false;
				}
				
				return returnValue;
			}
			
			public void run() {
				
				ISelection selection = instanceTreeViewer.getSelection();
				AbstractInstanceTreeItem node = (AbstractInstanceTreeItem)((IStructuredSelection) selection).getFirstElement();
				
				/*
				 * Open the editor for the definition of the selected
				 * instance; event execution units are not editable
				 */
				editAction.setEnabled(true);
				// Opens the definition editor for execution units. For events it reuses the flag
				// from the latest isEnabled call, which fillContextMenu makes before it adds the
				// action.
				if (node instanceof ExecutionUnitInstanceTreeItem) {
					ObjInstantiable objectDefinition = ((ExecutionUnitInstanceTreeItem )node).getObject().getObjectDefinition();
					openEditor(objectDefinition);
				} 
				else if (node instanceof EventInstanceTreeItem) {
					ObjInstantiable objectDefinition = ((EventInstanceTreeItem )node).getObject().getObjectDefinition();	
					if(isNotEventExecutionUnitList.get(0))
						openEditor(objectDefinition );
					else
						editAction.setEnabled(false);
				}
				else{
					editAction.setEnabled(false);
				}
			}
		};
		editAction.setImageDescriptor(Util.getImageDescriptorFromPlugin(UiPlugin.getDefault(),"icons/nav/forward.gif"));
		editAction.setToolTipText("Edit");
		editAction.setText("Edit");
		editAction.setId(VIEW_ID+".editAction");
		
		/*
		 * Automatic refresh toolbar item
		 */
		automaticRefreshContributionItem = new AutomaticRefreshContributionItem(this);
	}

	/**
	 * Hook the Context Menu
	 */
	private void hookContextMenu() {
		MenuManager menuMgr = new MenuManager();
		// Menu is emptied each time it is shown, so fillContextMenu rebuilds it and re-evaluates
		// isEnabled for the current selection.
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				fillContextMenu(manager);
			}
		});
		Menu menu = menuMgr.createContextMenu(instanceTreeViewer.getControl());
		instanceTreeViewer.getControl().setMenu(menu);
		// Registering with the site lets other contributions add entries to the named separator
		// groups, such as "additions".
		getSite().registerContextMenu(menuMgr, instanceTreeViewer);
	}

	/**
	 * Fill the Context Menu
	 * @param manager
	 */
	private void fillContextMenu(IMenuManager manager) {
		manager.add(new Separator("InstanceDetailGroup1"));
		manager.add(new Separator("InstanceDetailGroup2"));

		// Edit appears only when isEnabled accepts the current selection.
		if(editAction.isEnabled()){
			manager.add(editAction);
		}

		manager.add(new Separator("additions"));
	}

	/**
	 * Initialize the ToolBar
	 */
	private void initializeToolBar() {
		// Toolbar order is automatic refresh, filter, failures-only, then a slot for further
		// contributions.
		IToolBarManager tbm = getViewSite().getActionBars().getToolBarManager();
		tbm.add(automaticRefreshContributionItem);
		tbm.add(filterAction);
		
		tbm.add(showErrorAction);
		tbm.add(new Separator("additions"));
	}

	/**
	 * Initialize the Menu
	 */
	private void initializeMenu() {
		IMenuManager manager = getViewSite().getActionBars().getMenuManager();
		manager.add(filterAction);
		manager.add(new Separator("additions"));
	}

	/*
	 * Open the correct editor
	 */
	private void openEditor(Obj obj) {

		try {
			// Editor is chosen by object type; with no provider nothing opens, and any exception,
			// including one from initialize, is shown in an error dialog.
			IUiProvider provider = UiPlugin.getUiProviderRegistry().getUiProviderInstanceForTypeId( obj.getObjType() );
			if (provider != null)
				provider.openEditor(App.getBusinessLogic().initialize(obj), null, null );
		} catch (Exception e) {
			Util.showErrorWithException("Error: ", "Error in Editor", e,true);
		}
	}
	
	/**
	 * Intentionally empty; showContentFor puts focus on the tree itself.
	 */
	@Override
	public void setFocus() {
		
	}

	public Tree getInstanceTree() {
		return this.instanceTree;
	}

	public TreeViewer getInstanceTreeViewer() {
		return this.instanceTreeViewer;
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		instanceTree.setEnabled(enabled);
	}

	public Date getFromDate() {
		return fromDate;
	}


	public Date getToDate() {
		return toDate;
	}

	public int getNumberRetries() {
		return numberRetries;
	}

	public List<ObjInstantiable> getInstantiables() {
		return instantiables;
	}

	/**
	 * Stores the given list itself, so the caller and the filter code share the same list object.
	 */
	public void setInstantiables(List<ObjInstantiable> instantiables) {
		this.instantiables = instantiables;
	}

	public List<EnmInstanceStatus> getStatuses() {
		return statuses;
	}

	public List<ObjAgent> getAgents() {
		return agents;
	}

	public boolean isChangeableInstantiables() {
		return changeableInstantiables;
	}

	public void setChangeableInstantiables(boolean changeableInstantiables) {
		this.changeableInstantiables = changeableInstantiables;
	}
	
	public void setShowObjectsOfClass(Class<? extends ObjInstantiable> showObjectsOfClass) {
		this.showObjectsOfClass = showObjectsOfClass;
	}

	private  SelectionListener getInstanceColumnListener( final TreeViewer viewer){
		return new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {

				// Index of the clicked header, matching the sorter's column criteria.
				int column = viewer.getTree().indexOf((TreeColumn) e.widget);
				InstanceTreeSorter oldSorter = (InstanceTreeSorter) viewer.getSorter();
				
				try {
					((InstanceTreeContentProvider)instanceTreeViewer.getContentProvider()).setRefresh(false);
					// Clicking the column already sorted reverses it; any other column gets a new
					// ascending sorter.
					if (oldSorter != null && column == oldSorter.getCriteria()) {
						oldSorter.setReversed(!oldSorter.isReversed());
						viewer.refresh();
					} else {
						viewer.setSorter(new InstanceTreeSorter(column,false));
					}
					((InstanceTreeContentProvider)instanceTreeViewer.getContentProvider()).setRefresh(true);
				}catch (AssertionFailedException exception) {
					Util.showErrorWithException("Error: ", "The Database Connection for the selected operation and objects is not available",exception,true);
				}
				
			}
		};
	}
	
	
	@Override
	public void dispose() {
		// Listener is removed first so no refresh event arrives while the thread is stopped and
		// the part is disposed.
		UiPlugin.getDefault().removePropertyChangeListener(this);
		stopRefreshThread();
		super.dispose();
		if (toolkit != null) {
			toolkit.dispose();
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		String prop = evt.getPropertyName();
		
		// Reacts only when the event names this very view as its new value, so several open
		// instance views do not refresh each other.
		if (prop.equals(REFRESH_INSTANCE_VIEW)
				&& evt.getNewValue() != null
				&& evt.getNewValue() instanceof InstanceView
				&& equals(evt.getNewValue())) {
			
			Date now = new Date();
			// Shifts both ends by the time elapsed since toDate: if 60000 ms passed, the window
			// from 10:00 to 11:00 becomes 10:01 to 11:01, which keeps its length.
			long passedLong = now.getTime()-toDate.getTime();
			int passed = (int)passedLong;
			toDate = now;
			Calendar cal = Calendar.getInstance();
			cal.setTime(fromDate);
			cal.add(Calendar.MILLISECOND, passed);
			fromDate = cal.getTime();
			
			refreshInstancesLabel();
			instanceTreeViewer.refresh();
		
		}else if(prop.equals("Automatic Refresh")){
			RefreshWrapper refreshWrapper = (RefreshWrapper)evt.getNewValue();
			// A wrapper with no target refreshes every instance view; otherwise only the targeted
			// one.
			if(refreshWrapper.getToRefresh()==null || equals(refreshWrapper.getToRefresh())  ){
				refresh(refreshWrapper);
			}
		}
	}
	
	protected void refreshInstancesLabel(){
		// Label shows the date range only when the single instantiable field is set.
		String toShow = "No object selected"; 
		if(getInstantiable()!=null){
			toShow = new StringBuilder("Instances from ").append(fromDate).append(" to ").append(toDate).toString();
		}
		instancesLabel.setText(toShow);
		// Relayout is needed because the new text can change the label's width.
		instanceComposite.layout(new Control[]{instancesLabel});
	}
	
	private void refresh(RefreshWrapper refreshWrapper) {
		// Thread object is created on first use and then reused, receiving the latest wrapper each
		// time.
		if(refreshThread == null){
			createRefreshThread(refreshWrapper);
		}
		refreshWrapper.setView(this);
		refreshThread.setRefreshWrapper(refreshWrapper);
		// Runs the refresh on the UI thread through asyncExec, and only when it is not already
		// running, so repeated events do not queue duplicates.
		if(!refreshThread.isRunning()){
			Display.getCurrent().asyncExec(refreshThread);
		}
	}
	
	private void createRefreshThread(RefreshWrapper refreshWrapper){
		refreshThread = new RefreshThread(refreshWrapper);
	}
	
	private void stopRefreshThread(){
		if(refreshThread!=null){
			// Sets the stop flag on the shared wrapper, then waits for the thread to end; an
			// interruption is reported in an error dialog.
			refreshThread.getRefreshWrapper().setStopThread(true);
			try {
				refreshThread.join();
			} catch (InterruptedException e) {
				Util.showErrorWithException("Error: ", "Error in View while refreshing it", e,true);
			}
		}
	}
	
	/**
	 * Failures-only toggle: switching on saves the current statuses and replaces them with the
	 * failure set; switching off puts the saved list back.
	 */
	class ShowErrorAction extends Action {

		public ShowErrorAction() {
			// Check-box style makes JFace flip isChecked before run is called.
			super("", AS_CHECK_BOX);
		}

		@Override
		public void run(){
			
			if(isChecked()){
				// clear current filters and save them
				previousStatuses.clear();
				previousStatuses.addAll(statuses);
				// reset them
				setShowFailingInstances();
			}
			else{
				// restore original filter
				statuses.clear();
				statuses.addAll(previousStatuses);
			}
			
			//refresh tree
			instanceTreeViewer.refresh();
			
			//Update label
			refreshInstancesLabel();
		}

	}

	/**
	 * Replaces the status filter with exactly four statuses: failure, bypassed, aborted and
	 * cancelled.
	 */
	public void setShowFailingInstances(){
		statuses.clear();
		statuses.add(EnmInstanceStatus.FAILURE);
		statuses.add(EnmInstanceStatus.BYPASSED);
		statuses.add(EnmInstanceStatus.ABORTED);
		statuses.add(EnmInstanceStatus.CANCELLED);
	}

	/**
	 * Used by modes to reset this view to the default:
	 * 1) task definitions as class type to show
	 * 2) no grouping
	 * 3) no status filter
	 * @param conn
	 */
	public void resetDefault( IConnection conn ){
		// Resets the class filter, grouping and statuses only; dates and agents keep their current
		// values.
		setShowObjectsOfClass(ObjTaskDefinition.class);
		setShowGroup(false);
		statuses.clear();
	}
	
	public boolean isShowGroup() {
		return showGroup;
	}

	public void setShowGroup(boolean showGroup) {
		this.showGroup = showGroup;
	}

	public void setShowLastInstance(boolean showLastInstance) {
		this.showLastInstance = showLastInstance;
	}

	public boolean isShowLastInstance() {
		return showLastInstance;
	}

	public ObjInstantiable getInstantiable() {
		return instantiable;
	}

	public void setInstantiable(ObjInstantiable instantiable) {
		this.instantiable = instantiable;
	}

	protected Label getInstancesLabel() {
		return instancesLabel;
	}

	protected void setInstancesLabel(Label instancesLabel) {
		this.instancesLabel = instancesLabel;
	}

	protected Composite getInstanceComposite() {
		return instanceComposite;
	}

	protected void setInstanceComposite(Composite instanceComposite) {
		this.instanceComposite = instanceComposite;
	}

	protected void setFromDate(Date fromDate) {
		this.fromDate = fromDate;
	}

	protected void setToDate(Date toDate) {
		this.toDate = toDate;
	}
}
