/*
 * Shows repository connections in a workbench tree view and, through a StackLayout, swaps between
 * that tree and a white panel of repository-creation links when the tree has no root items.
 * createPartControl builds both controls, picks the top one from the tree's item count, then
 * creates the actions, context menu, double-click hook and toolbar, whose contents also depend on
 * that count. Double-clicking dispatches on the selected node's type to connect or disconnect,
 * open entry, category or diagram editors, or hand the entity to a registered UI provider. From
 * construction until dispose the view receives plug-in property events, refreshing the tree,
 * swapping the shown control and, after a connect started here, opening a diagram editor.
 */
package com.zendenia.ui.views;

import com.zendenia.core.App;
import com.zendenia.core.category.bo.ObjCategory;
import com.zendenia.core.exceptions.AgileDaoRuntimeException;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.repository.bo.Connection;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.core.variable.bo.Entry;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.actions.NewActionDelegate;
import com.zendenia.ui.actions.QuickRepositorySetupDelegate;
import com.zendenia.ui.command.ConnectRepositoryCommand;
import com.zendenia.ui.command.DisconnectRepositoryCommand;
import com.zendenia.ui.command.OpenDiagramCommand;
import com.zendenia.ui.editor.input.CategoryEditorInput;
import com.zendenia.ui.editor.input.EntryEditorInput;
import com.zendenia.ui.gef.DiagramInput;
import com.zendenia.ui.interfaces.model.ITreeNode;
import com.zendenia.ui.internal.provider.IUiProvider;
import com.zendenia.ui.model.AgentDiagramNode;
import com.zendenia.ui.model.ConnectionNode;
import com.zendenia.ui.model.RootCategoryNode;
import com.zendenia.ui.model.RootVariableNode;
import com.zendenia.ui.model.TaskDiagramNode;
import com.zendenia.ui.util.Util;
import com.zendenia.ui.views.part.TreeContentProvider;
import com.zendenia.ui.views.part.TreeLabelProvider;
import com.zendenia.ui.views.part.TreeSorter;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.DrillDownAdapter;
import org.eclipse.ui.part.ViewPart;

public class RepositoryExplorerView extends ViewPart implements PropertyChangeListener{

	public static final String VIEW_ID = "com.zendenia.ui.views.RepositoryExplorerView";
	/**
	 * Kept so propertyChange can call layout() after changing stack.topControl; StackLayout shows
	 * a new top control only after a layout pass.
	 */
	private Composite parent;
	/**
	 * Exactly one of the tree control and outterComposite is visible at a time, chosen by
	 * topControl.
	 */
	private StackLayout stack;
	/**
	 * White panel holding the centred link grid, shown instead of the tree while the tree has no
	 * root items.
	 */
	private Composite outterComposite;
	
	private TreeViewer viewer;
	private DrillDownAdapter drillDownAdapter;
	private Action refreshAction;
	private Action doubleClickAction;
	private Action expandAllAction;
	private Action collapseAllAction;
	private Action quickRepositorySetupAction;
	private Action newRepositoryAction;
	
	/**
	 * Null except between a double-click that starts connecting a repository and the event
	 * handling that consumes it; a double-click that disconnects resets it to null.
	 */
	private IConnection connection;
	/**
	 * Both images are built from image data by this view and owned by it, so dispose() must
	 * release them.
	 */
	private Image newRepoImage;
	private Image quickRepoImage;

	/**
	 * Property names compared in propertyChange; events with any other name cause no action.
	 */
	public static final String OBJECT_SAVED = "OBJECT_SAVED";
	public static final String OBJECT_DELETED = "OBJECT_DELETED";
	public static final String REPOSITORY_CHANGED = "REPOSITORY_CHANGED";
	public static final String REPOSITORY_CONNECTED = "REPOSITORY_CONNECTED";
	
	/**
	 * Registration happens at construction and is undone in dispose().
	 */
	public RepositoryExplorerView() {
		UiPlugin.getDefault().addPropertyChangeListener(this);
	}

	/**
	 * This is a callback that will allow us
	 * to create the viewer and initialize it.
	 */
	public void createPartControl(Composite parent) {
		this.parent = parent;
		
		stack = new StackLayout();
		// Tree and link panel are both children of the same parent, so they occupy the same area
		// and the stack decides which is drawn.
		parent.setLayout(stack);

		viewer = new TreeViewer(parent, 
				SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		drillDownAdapter = new DrillDownAdapter(viewer);
		// getViewer() already returns the viewer assigned above, so the provider gets a non-null
		// viewer; the view site as input is what the provider turns into root items, which the
		// item count below depends on.
		viewer.setContentProvider(new TreeContentProvider(getViewSite(), getViewer()));
		viewer.setLabelProvider(new TreeLabelProvider());
		viewer.setSorter(new TreeSorter());
		viewer.setInput(getViewSite());
		// Publishes tree selections to the workbench, which lets the registered context menu and
		// other parts see them.
		getSite().setSelectionProvider(viewer);
		
		outterComposite = new Composite(parent, SWT.NONE);
		outterComposite.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
		GridLayout outLayout = new GridLayout();
		outterComposite.setLayout(outLayout);
				
		Composite noConnectionComposite = new Composite(outterComposite, SWT.NONE);
		noConnectionComposite.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
		
		// Grabbing space in both directions with CENTER alignment keeps the link grid centred in
		// the panel at any view size.
		noConnectionComposite.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true , true));
		// Two columns pair each icon label with its link, giving one row per creation action.
		GridLayout gLayout = new GridLayout(2,false);
		gLayout.verticalSpacing = 0;
		noConnectionComposite.setLayout(gLayout);
		
		Label imgNewRepoLabel = new Label(noConnectionComposite, SWT.NONE) ;
		imgNewRepoLabel.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
		ImageDescriptor img1 = Util.getImageDescriptorFromPlugin(UiPlugin.getDefault(), "icons/obj/repository.gif");
		newRepoImage = new Image(null, img1.getImageData());
		imgNewRepoLabel.setImage(newRepoImage);
		imgNewRepoLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false , false, 1, 1));
		
		Link newRepoLink = new Link(noConnectionComposite, SWT.NONE);
		newRepoLink.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
		newRepoLink.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false , false, 1, 1));
	    newRepoLink.setText("<a>New Repository</a>");
	    newRepoLink.addSelectionListener(new SelectionListener() {			
			@Override
			public void widgetSelected(SelectionEvent e) {
				// newRepositoryAction is assigned later in makeActions, but that happens before
				// this listener can fire, since clicks are dispatched only after createPartControl
				// returns.
				newRepositoryAction.run();						
			}			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
	    
		Label imgQuickRepoLabel = new Label(noConnectionComposite, SWT.NONE) ;
		imgQuickRepoLabel.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
		ImageDescriptor img5 = Util.getImageDescriptorFromPlugin(UiPlugin.getDefault(), "icons/obj/rep/rep.gif");
		quickRepoImage = new Image(null, img5.getImageData());
		imgQuickRepoLabel.setImage(quickRepoImage);
		imgQuickRepoLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false , false, 1, 1));
		
		Link quickSetupLink = new Link(noConnectionComposite, SWT.NONE);
		quickSetupLink.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
		quickSetupLink.setLayoutData(new GridData( SWT.LEFT, SWT.CENTER, false , false, 1, 1));
		quickSetupLink.setText("<a>Quick Repository Setup</a>");
		quickSetupLink.addSelectionListener(new SelectionListener() {			
			@Override
			public void widgetSelected(SelectionEvent e) {
				quickRepositorySetupAction.run();						
			}			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		    
		// Example: with no repositories the provider yields 0 root items, so emptyList is true and
		// the link panel goes on top; with one or more items the tree is shown.
		boolean emptyList = viewer.getTree().getItems().length == 0;
		
		if(emptyList){
			stack.topControl = outterComposite;
		} else {
			stack.topControl = viewer.getControl();
		}
		
		// Actions must exist before the menu, double-click hook and toolbar refer to them, since
		// fillLocalToolBar adds the action fields directly.
		makeActions();
		hookContextMenu();
		hookDoubleClickAction();
		// The same flag limits the toolbar to the two creation actions while the tree is empty.
		contributeToActionBars(emptyList);
	}

	private void hookContextMenu() {
		MenuManager menuMgr = new MenuManager("#PopupMenu");
		// The menu is cleared before each showing, so fillContextMenu rebuilds it from scratch
		// every time it opens.
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				RepositoryExplorerView.this.fillContextMenu(manager);
			}
		});
		Menu menu = menuMgr.createContextMenu(viewer.getControl());
		viewer.getControl().setMenu(menu);
		// Registering with the site lets other plug-ins place items in the named groups and
		// separators that fillContextMenu creates.
		getSite().registerContextMenu(menuMgr, viewer);
	}

	private void contributeToActionBars(boolean emptyList) {
		IActionBars actionBars = getViewSite().getActionBars();
		fillLocalToolBar(actionBars.getToolBarManager(), emptyList);
	}	
	
	/**
	 * Builds the menu anew on each opening: a New submenu full of named separators, group markers
	 * and two nested submenus, several top-level separators, the refresh action and an additions
	 * separator; the ids serve as anchor points for contributed items, and refreshAction is the
	 * only action added here.
	 */
	void fillContextMenu(IMenuManager manager) {
		//Adds the groups and menus
		IMenuManager newMenu = new MenuManager("New", "NewMenu");
		manager.add(newMenu);
		manager.add(new Separator("Group1"));
		manager.add(new Separator("Group2"));
		manager.add(new Separator("Import"));
		manager.add(new Separator("Group3"));
		manager.add(new Separator("Group4"));
		
		newMenu.add(new Separator("spacer0"));
		newMenu.add(new Separator("spacer1"));
		
		MenuManager boMenu = new MenuManager("SAP Business Objects", "boMenu");
		newMenu.add(boMenu);
		boMenu.add(new GroupMarker("spacer0"));
		boMenu.add(new GroupMarker("spacer1"));
		boMenu.add(new Separator("additions"));
		
		newMenu.add(new Separator("spacer2"));
		
		MenuManager msMenu = new MenuManager("Microsoft", "msMenu");
		newMenu.add(msMenu);
		msMenu.add(new GroupMarker("spacer0"));
		msMenu.add(new Separator("additions"));
		
		newMenu.add(new Separator("spacer3"));
		newMenu.add(new Separator("spacer4"));
		newMenu.add(new Separator("spacer5"));
		
		// Group markers add anchor ids without drawing a separator line.
		newMenu.add(new GroupMarker("spacer10"));
		newMenu.add(new GroupMarker("spacer11"));
		newMenu.add(new GroupMarker("spacer12"));
		newMenu.add(new GroupMarker("spacer13"));
		newMenu.add(new GroupMarker("spacer14"));
		newMenu.add(new GroupMarker("spacer15"));
		newMenu.add(new GroupMarker("spacer16"));
		newMenu.add(new GroupMarker("spacer17"));
		newMenu.add(new GroupMarker("spacer18"));
		newMenu.add(new GroupMarker("spacer19"));
		
		// Other plug-ins can contribute there actions here
		manager.add(refreshAction);
		manager.add(new Separator("additions"));
		
		
	}
	
	private void fillLocalToolBar(IToolBarManager manager, boolean emptyList) {
		// Clearing first makes the method re-runnable: propertyChange calls it again when the tree
		// gains its first or loses its last item, and without it the actions would be appended
		// twice.
		manager.removeAll();
		manager.add(quickRepositorySetupAction);
		manager.add(newRepositoryAction);
		if(!emptyList){
			manager.add(new Separator());
			manager.add(expandAllAction);
			manager.add(collapseAllAction);
			manager.add(refreshAction);
			manager.add(new Separator());
			// Adds the DrillDownAdapter's navigation buttons, which work on the tree viewer passed
			// to it.
			drillDownAdapter.addNavigationActions(manager);
		}
		// Forces the toolbar to redraw with the changed item list right away.
		manager.update(true);
	}

	private void makeActions() {
		quickRepositorySetupAction = new Action() {
			public void run() {
				// The delegate receives this action as its action argument.
				new QuickRepositorySetupDelegate().run(this);
			}
		};
		quickRepositorySetupAction.setToolTipText("Quick Repository Setup");
		quickRepositorySetupAction.setImageDescriptor(Util.getImageDescriptorFromPlugin(UiPlugin.getDefault(), "icons/obj/rep/rep.gif"));

		newRepositoryAction = new Action() {
			public void run() {
				// Each run creates a fresh Connection entity for the delegate; the action id is
				// set before run(this), so the delegate sees it.
				NewActionDelegate newRepository = new NewActionDelegate();
				Connection connection = new Connection();
				newRepository.setEntity(connection);
				setId("newConnection");
				newRepository.run(this);
			}
		};
		newRepositoryAction.setToolTipText("New Repository");
		newRepositoryAction.setImageDescriptor(Util.getImageDescriptorFromPlugin(UiPlugin.getDefault(), "icons/obj/repository.gif"));

		expandAllAction = new Action() {
			public void run() {
				viewer.expandAll();
			}
		};		
		expandAllAction.setToolTipText("Expand All");
		expandAllAction.setImageDescriptor(Util.getImageDescriptorFromPlugin(UiPlugin.getDefault(), "icons/nav/expand_all.gif"));

		collapseAllAction = new Action() {
			public void run() {
				viewer.collapseAll();
			}
		};		
		collapseAllAction.setToolTipText("Collapse All");
		collapseAllAction.setImageDescriptor(Util.getImageDescriptorFromPlugin(UiPlugin.getDefault(), "icons/nav/collapse_all.gif"));

		refreshAction = new Action() {
			public void run() {
				try {
					// Only AgileDaoRuntimeException is caught and shown in a dialog; any other
					// runtime exception leaves the action.
					Util.refreshTreeViewer(viewer, getViewSite());
				} catch (AgileDaoRuntimeException e) {
					Util.showErrorWithException("Repository Explorer Error", "Error: ", e, true);
				}
			}
		};
		refreshAction.setText("Refresh");
		refreshAction.setToolTipText("Refresh Repository");
		refreshAction.setImageDescriptor(Util.getImageDescriptorFromPlugin(UiPlugin.getDefault(), "icons/refresh.gif"));
		doubleClickAction = new Action() {
			public void run() {
				// With a multi-selection, only the first element decides what happens; other
				// selected nodes are ignored.
				ISelection selection = viewer.getSelection();
				ITreeNode node = (ITreeNode)((IStructuredSelection)selection).getFirstElement();
				// Double-click toggles the connection state of a repository node. A connection
				// chosen for connecting is kept in the field, so a later REPOSITORY_CONNECTED
				// event knows which diagram to open.
				if( node instanceof ConnectionNode && node.getNodeObject() instanceof IConnection){
					IConnection localConnection = (IConnection) node.getNodeObject();
					connection = localConnection;
					// Example: an already connected node is disconnected and the field reset, so
					// no diagram opens later; an unconnected node keeps the field set while the
					// connect command runs.
					if( App.getBusinessLogic().isConnected(localConnection)){
						connection = null;
						DisconnectRepositoryCommand command = new DisconnectRepositoryCommand(RepositoryExplorerView.this,true);
						command.setConnection(localConnection);
						command.execute();
					}else{
						ConnectRepositoryCommand command = new ConnectRepositoryCommand(RepositoryExplorerView.this,node);
						command.setConnection(localConnection);
						command.execute();
					}
					return;
				}
				if( node instanceof RootVariableNode ) {
					RootVariableNode varNode = (RootVariableNode) node;
					List<Entry> entries;
					try {
						// Entries are loaded before the editor opens; if loading fails the error
						// is shown and no editor is opened.
						entries = App.getBusinessLogic().loadEntries( varNode.getConnection() );
					} catch (AgileException e) {
						Util.showErrorWithException("Error: ", "Error in Edit Action", e, true);
						return;
					}
					EntryEditorInput input = new EntryEditorInput( varNode.getConnection(), entries );
					IWorkbenchPage page = UiPlugin.getDefault().getActivePage();
					
					try {
						page.openEditor(input, "com.zendenia.ui.EntryEditor");
					} catch (PartInitException e) {
						Util.showErrorWithException("Error: ", "Error in Edit Action", e, true);
					}	
					return;
				}
				
				if( node instanceof RootCategoryNode ) {
					RootCategoryNode categNode = (RootCategoryNode) node;
					Collection<ObjCategory> entries;
					try {
						// Loads the ObjCategory objects of the node's connection as the category
						// editor's input, following the same load-then-open pattern as the
						// variable branch.
						entries = App.getBusinessLogic().findByClass( categNode.getConnection(), ObjCategory.class, true );
					} catch (AgileException e) {
						Util.showErrorWithException("Error: ", "Error in Edit Action", e, true);
						return;
					}
					CategoryEditorInput input = new CategoryEditorInput( categNode.getConnection(), entries );
					IWorkbenchPage page = UiPlugin.getDefault().getActivePage();
					
					try {
						page.openEditor(input, "com.zendenia.ui.CategoryEditor");
					} catch (PartInitException e) {
						Util.showErrorWithException("Error: ", "Error in Edit Action", e, true);
					}
					return;
				}
				if(node instanceof TaskDiagramNode){
					// The boolean separates task diagrams (true) from agent diagrams (false) on
					// the same connection.
					new OpenDiagramCommand(((TaskDiagramNode) node).getConnection(), true, null).execute();
					return;
				}
				
				if(node instanceof AgentDiagramNode){					
					new OpenDiagramCommand(((AgentDiagramNode) node).getConnection(), false, null).execute();
					return;
				}
				
				// Any other node falls back to the UI provider registered for its entity's type
				// id; provider stays null when the node object is not an AgileEntity.
				IUiProvider provider = null;
				if ( node.getNodeObject() != null && node.getNodeObject() instanceof AgileEntity ){
					provider = UiPlugin.getUiProviderRegistry().getUiProviderInstanceForTypeId( ((AgileEntity)node.getNodeObject()).getObjType() );
				}
				try {
					// Short-circuiting means processDoubleClick runs only when a provider was
					// found; an AgileException it throws is shown as an error.
					if ( provider == null || !provider.processDoubleClick((AgileEntity) node.getNodeObject())) {
					}
				} catch (AgileException e) {
					Util.showErrorWithException("Error: ", "Error in Edit Action", e, true);
				}
			}
		};
	}
	
	private void hookDoubleClickAction() {
		viewer.addDoubleClickListener(new IDoubleClickListener() 
		{
			public void doubleClick(DoubleClickEvent event) {
				// Double-click handling lives in the action, so the listener only forwards to it.
				doubleClickAction.run();
			}
		});
	}

	public void dispose() {
		// Removing the listener first stops further events from reaching the view during teardown.
		UiPlugin.getDefault().removePropertyChangeListener(this);
		// SWT does not free an image when the label showing it is disposed, so both images created
		// in createPartControl are released here.
		if (newRepoImage != null) newRepoImage.dispose();
		if (quickRepoImage != null) quickRepoImage.dispose();
		super.dispose();
	}	

	public void setFocus() {
		// Focuses the tree control even while the link panel is on top of the stack.
		viewer.getControl().setFocus();
	}

	public TreeViewer getViewer() {
		return viewer;
	}

	public void propertyChange(PropertyChangeEvent evt) {
		String prop = evt.getPropertyName();
		// An event whose new value is this view causes no action, letting a sender exclude this
		// view from its own notifications.
		if( evt.getNewValue() != null && evt.getNewValue().equals(this)){
			return;
		}
		// A save shows the tree if the link panel was on top, restoring the full toolbar; layout()
		// is needed for the stack to draw the new top control.
		if(prop.equals(OBJECT_SAVED)){
			Util.refreshTreeViewer(viewer, getViewSite());
			if(stack.topControl != viewer.getControl()){
				contributeToActionBars(false);
				stack.topControl = viewer.getControl();								
				parent.layout();
			}
		}
		// Example: deleting the only repository leaves 0 root items, which brings back the link
		// panel and the two-action toolbar.
		if(prop.equals(OBJECT_DELETED)){
			Util.refreshTreeViewer(viewer, getViewSite());
			if(viewer.getTree().getItems().length == 0){
				contributeToActionBars(true);
				stack.topControl = outterComposite;
				parent.layout();
			}			
		}
		// Only refreshes; the shown control and toolbar stay as they are.
		if(prop.equals(REPOSITORY_CHANGED)){
			Util.refreshTreeViewer(viewer, getViewSite());
		}
		// This acts only after a connection was picked by double-click in this view, and only once:
		// the field is cleared here, so later events do not reuse it.
		if(prop.equals(REPOSITORY_CONNECTED) && connection != null && App.getBusinessLogic().isConnected(connection)){
			// A final local is needed for capture by the anonymous Runnable below.
			final IConnection connected = connection;
			connection = null;
			IWorkbenchWindow[] workbenchWindows =  PlatformUI.getWorkbench().getWorkbenchWindows() ;
			for( IWorkbenchWindow ww : workbenchWindows ){
				// open the diagram on the first page of each window
				for(final IWorkbenchPage page :ww.getPages()){				
					// A null page is skipped and the next one in the window is tried.
					if(page != null ){
					final DiagramInput input = new DiagramInput( connected, true, null );
					// syncExec runs the editor opening on the UI thread and waits for it, so this
					// works when the event is fired from another thread.
					Display.getDefault().syncExec(new Runnable() {	
						@Override
						public void run() {
							try {								
								page.openEditor(input, "com.zendenia.ui.showdiagram");
							} catch (PartInitException e) {
								Util.showErrorWithException("Error: ", "Error in Edit Action", e, true);
							}							
						}
					});
					// Stops after the first non-null page, whether or not opening the editor
					// succeeded.
					break;
				}								
				}
				
			}
			
		}
	}
}
