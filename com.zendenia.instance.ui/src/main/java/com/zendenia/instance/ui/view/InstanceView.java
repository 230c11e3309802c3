/*
 * Eclipse view that shows the detail, log and history sections for the latest instance of whatever
 * is selected in the workbench. createPartControl stacks the three sections in a scrolled form and
 * registers a page selection listener. Each usable selection is resolved to an Instance, handed to
 * all three sections through setInstanceDetail, and redrawn by refreshWidgets. dispose unregisters
 * the listener and releases the toolkit and the font.
 */
package com.zendenia.instance.ui.view;

import com.zendenia.core.App;
import com.zendenia.core.base.bo.ObjInstantiable;
import com.zendenia.core.base.dao.ITransaction;
import com.zendenia.core.exceptions.AgileDaoException;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.instance.bo.Instance;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.ui.interfaces.model.IInstanceTreeItem;
import com.zendenia.ui.interfaces.model.ITreeNode;

import org.eclipse.gef.EditPart;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.part.ViewPart;

public class InstanceView extends ViewPart {

	public static final String ID = "com.zendenia.instance.ui.view.InstanceView"; //$NON-NLS-1$

	private Instance instanceDetail;
	private final FormToolkit formToolkit = new FormToolkit(Display.getDefault());
	private ScrolledComposite sc1;
	private Composite viewComposite;	
	private Font font;

	private DetailSection detailSection;
	private LogSection logSection;
	private HistorySection historySection;
	/**
	 * It is kept as a field so that refreshWidgets can rerun the resize after new content changes
	 * the sections' height.
	 */
	ControlAdapter adapter;
	/**
	 * Removed again in dispose, so that a closed view hears no more selections.
	 */
	private ISelectionListener selectionListener;

	public void createPartControl(Composite parent) {

		font = new Font(null,"Segoe UI", 9, SWT.ITALIC);

		parent.setLayout(new FillLayout());
		
		sc1 = new ScrolledComposite(parent, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		viewComposite = formToolkit.createComposite(sc1, SWT.NONE);
		sc1.setContent(viewComposite);
		formToolkit.paintBordersFor(viewComposite);
		viewComposite.setLayout(new GridLayout(1, false));

		detailSection = new DetailSection();
		detailSection.createControls(viewComposite, formToolkit, font);
		logSection = new LogSection();
		logSection.createControls(viewComposite, formToolkit, font);		
		historySection = new HistorySection();
		historySection.createControls(viewComposite, formToolkit, font);
		
		selectionListener = new ISelectionListener()  {
		
			@Override
			public void selectionChanged(IWorkbenchPart part,
					ISelection selection) {

				// Tree nodes and diagram edit parts yield only an ObjInstantiable, whose latest
				// instance is loaded below; an IInstanceTreeItem already holds its Instance and is
				// shown directly.
				ObjInstantiable instantiable = null;
				if (selection instanceof IStructuredSelection) {
					IStructuredSelection iss = (IStructuredSelection)selection;
					Object firstElement = iss.getFirstElement();
					if (firstElement instanceof ITreeNode) {
						ITreeNode node = (ITreeNode)firstElement;
						if (node.getNodeObject() instanceof ObjInstantiable) {
							instantiable = (ObjInstantiable)node.getNodeObject();
						}				
					}
					else if (firstElement instanceof EditPart) {
						
						EditPart ep = (EditPart)firstElement;
						
						Object model = ep.getModel();
						if (model instanceof ObjInstantiable) {
							instantiable = (ObjInstantiable)model;
						}	
						
					}
					else if (firstElement instanceof IInstanceTreeItem) {
						IInstanceTreeItem item = (IInstanceTreeItem)firstElement;
						setInstanceDetail(item.getInstance());
						refreshWidgets();
						// The direct case returns before the code that brings the view to the
						// front.
						return;
					}
				}
				
				// Other selections, and nodes whose object is not instantiable, leave the view
				// unchanged.
				if (instantiable != null) {
					ITransaction transaction = null;
					ObjInstantiable refreshInstantiable = null;
					Instance instance = null;
					try {
						IConnection connection = App.getConnectionMgr().getConnection(instantiable);
						transaction = App.getConnectionMgr().getTransaction(connection);
						
						// Reloads the selected object by UUID inside a transaction on that
						// object's connection, then takes its last instance.
						refreshInstantiable = App.getBaseMgr().findByUuid(instantiable);
						refreshInstantiable.initializeAll();
						
						instance = refreshInstantiable.getLastInstanceRef();
						if (instance != null) {
							instance.initializeAll();
							// The instance and its history list are read here, while the
							// transaction is open, because the sections read them after it has
							// ended.
							instance.getHistories().size();
						}
						
				        transaction.commitTransaction();   					
					} catch (AgileException e) {
						e.printStackTrace();
					}
					finally {
						if (transaction != null) {
							try {
								// This runs whether or not loading succeeded, so a transaction
								// left open by a failure is rolled back.
								transaction.rollbackIfActive();
							} catch (AgileDaoException e) {
								e.printStackTrace();
							}
						}
					}	
					// If loading failed or there is no instance, null is passed and ignored, so
					// the sections redraw the instance they already had.
					setInstanceDetail(instance);
					refreshWidgets();
					
					// Finds this view in the active page and brings it to the front, so a
					// selection made elsewhere reveals it.
					IWorkbenchPage activePage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
					IViewReference viewReference = activePage.findViewReference(InstanceView.ID);
					IViewPart viewPart = viewReference.getView(false);
					activePage.bringToTop(viewPart);				
				}
			}
		};
		getSite().getPage().addSelectionListener(selectionListener);
		
		//resize the content to the scrolled area
		adapter = new ControlAdapter() {
		      @Override
		      public void controlResized(ControlEvent e) {
		        // The content takes the scrolled area's width and at least its height; it grows
		        // taller only when the sections need more room, which the vertical scroll bar then
		        // covers.
		        Point requiredSize = viewComposite.computeSize(sc1.getClientArea().width, SWT.DEFAULT);
		        viewComposite.setSize(requiredSize.x, Math.max(requiredSize.y, sc1.getClientArea().height));
		      }			
		};
		sc1.addControlListener(adapter);
	}

	private void refreshWidgets() {
		detailSection.refreshWidgets();
		logSection.refreshWidgets();
		historySection.refreshWidgets();
		// The event argument is never read, so null is passed to recompute the content size after
		// the sections change.
		adapter.controlResized(null);
	}
	
	public void setFocus() {

	}
	
	@Override
	public void dispose() {
		getSite().getPage().removeSelectionListener(selectionListener);
		formToolkit.dispose();

		font.dispose();
		
		super.dispose();
	}
	
	public Instance getInstanceDetail() {
		return instanceDetail;
	}

	public void setInstanceDetail(Instance instanceDetail) {
		
		// A null instance is ignored, so the sections keep their previous instance.
		if (instanceDetail != null) {
			this.instanceDetail = instanceDetail;
			detailSection.setInstanceDetail(instanceDetail);
			logSection.setInstanceDetail(instanceDetail);		
			historySection.setInstanceDetail(instanceDetail);
		}
		
	}	
}
