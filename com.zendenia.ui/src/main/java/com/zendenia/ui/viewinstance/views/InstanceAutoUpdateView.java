/*
 * Turns the instance view into one that follows the workbench selection. When the first selected
 * element is a tree node or a GEF edit part carrying an ObjInstantiable, the object is reloaded
 * inside a transaction with its last instance and histories loaded. It is then set as the view's
 * subject, a structure change is fired, the widgets are refreshed and the view is brought to the
 * top. The listener is registered in startListeners and removed in dispose. The tab name stays
 * fixed, and the label names the selected object and the date range.
 */
package com.zendenia.ui.viewinstance.views;

import com.zendenia.core.App;
import com.zendenia.core.base.bo.ObjInstantiable;
import com.zendenia.core.base.dao.ITransaction;
import com.zendenia.core.exceptions.AgileDaoException;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.instance.bo.Instance;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.interfaces.model.IInstanceTreeItem;
import com.zendenia.ui.interfaces.model.ITreeNode;
import com.zendenia.ui.util.Util;

import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

/************************************************************************
 * Description
 * This view shows the instances of the object currently selected
 * in the workbench
 ************************************************************************/

public class InstanceAutoUpdateView extends InstanceView {

    /**
     * Used to find this view's reference when bringing it to the top, and in the error message.
     */
    public static final String VIEW_ID = "com.zendenia.ui.viewinstance.views.InstanceAutoUpdateView";
    /**
     * Event name passed to fireStructureChange once a new object has been loaded.
     */
    private static final String FOCUS_THIS_VIEW = "Focus this view";
    /**
     * Kept so dispose can unregister the listener. It is null before startListeners runs and after
     * dispose.
     */
    private ISelectionListener selectionListener;
    
    /********************************************************************
     * Constructor -
    ********************************************************************/
    public InstanceAutoUpdateView() {
        super();
    }

    /********************************************************************
     * Used to setup the view to show the entry
     * @param instantiables
    ********************************************************************/
    @Override
    protected void showContentFor(List<ObjInstantiable> instantiables) {
        // Each request to show objects only prepares the view through prepareforView.
        prepareforView(instantiables);
    }

    /**
     * Left empty so the tab keeps its title whatever the base view tries to set.
     */
    @Override
    protected void setPartName(String partName) {
        // Keeps the tab name unchanged
    }

    /********************************************************************
     * (non-Javadoc)
     * 
     * @see com.zendenia.ui.viewinstance.views.InstanceView#refreshInstancesLabel()
     ********************************************************************/
    @Override
    protected void refreshInstancesLabel() {
        // Shown until something is selected.
        String toShow = "No object selected";
        if (getInstantiable() != null) {
            // For example, a selected object named Load gives: Instances for "Load" from <from
            // date> to <to date>. The dates are rendered by string concatenation.
            toShow = "Instances for \"" + getInstantiable().getName() + "\" from " + getFromDate() + " to " + getToDate();
        }
        getInstancesLabel().setText(toShow);
        // Lays out the label again so that new text of a different length is sized correctly.
        getInstanceComposite().layout(new Control[] {getInstancesLabel()});
    }

    /********************************************************************
     * (non-Javadoc)
     * 
     * @see com.zendenia.ui.viewinstance.views.InstanceView#startListeners()
     ********************************************************************/
    @Override
    protected void startListeners() {
        // The base listeners are started first; this one is added on top of them.
        super.startListeners();
        
        selectionListener = new ISelectionListener() {  
            @Override
            public void selectionChanged(IWorkbenchPart part, ISelection selection) {
                ObjInstantiable instantiable = null;
                // Only the first element of a structured selection counts; other selection kinds
                // leave instantiable null.
                if (selection instanceof IStructuredSelection) {
                    IStructuredSelection iss = (IStructuredSelection) selection;
                    Object firstElement = iss.getFirstElement();
                    // Tree nodes count only when their node object is an ObjInstantiable; edit
                    // parts are checked the same way through their model.
                    if (firstElement instanceof ITreeNode) {
                        ITreeNode node = (ITreeNode) firstElement;
                        if (node.getNodeObject() instanceof ObjInstantiable) {
                            instantiable = (ObjInstantiable) node.getNodeObject();
                        }
                    } else if (firstElement instanceof EditPart) {
                        EditPart ep = (EditPart) firstElement;
                        Object model = ep.getModel();
                        if (model instanceof ObjInstantiable) {
                            instantiable = (ObjInstantiable) model;
                        }
                    } else if (firstElement instanceof IInstanceTreeItem) {
                        // Selections inside instance trees leave the view as it is
                        return;
                    }
                }
                // Any selection that yields no ObjInstantiable, including an empty one, leaves the
                // view unchanged.
                if (instantiable != null) {
                    ITransaction transaction = null;
                    ObjInstantiable refreshInstantiable = null;
                    Instance instance = null;
                    try {
                        // The connection is chosen for the selected object, and the transaction is
                        // opened on it before anything is read.
                        IConnection connection = App.getConnectionMgr().getConnection(instantiable);
                        transaction = App.getConnectionMgr().getTransaction(connection);
                        // Reloads the object by UUID, so the view works on a fresh copy rather
                        // than the selected one.
                        refreshInstantiable = App.getBaseMgr().findByUuid(instantiable);
                        // Loads the object, its last instance and that instance's histories while
                        // the transaction is open, so they are available after it ends.
                        refreshInstantiable.initializeAll();
                        instance = refreshInstantiable.getLastInstanceRef();
                        if (instance != null) {
                            instance.initializeAll();
                            instance.getHistories().size();
                        }
                        // Committed before the object is handed to the view, so the view only ever
                        // receives an object read in a committed transaction.
                        transaction.commitTransaction();
                        InstanceAutoUpdateView.this.setInstantiable(refreshInstantiable);
                        // The listener itself is passed as the event source.
                        UiPlugin.getDefault().fireStructureChange(InstanceAutoUpdateView.FOCUS_THIS_VIEW, this);
                    } catch (AgileException e) {

                        // On failure the error is shown and the previous object stays set. The
                        // refresh and bring-to-top below still run.
                        Util.showErrorWithException("Error: ",
                                "Error showing view: " + InstanceAutoUpdateView.VIEW_ID, e, true);
                    } finally {
                        if (transaction != null) {
                            try {
                                // Runs on every path, so a transaction left open, for example when
                                // findByUuid throws before the commit, is rolled back.
                                transaction.rollbackIfActive();
                            } catch (AgileDaoException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Runs after the finally block, so the widgets are redrawn even when loading
                    // failed.
                    refreshWidgets();
                    // Bring this view to the top
                    IWorkbenchPage activePage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
                    // The reference is looked up by id; getView(false) asks for the part without
                    // restoring it.
                    IViewReference viewReference = activePage.findViewReference(InstanceAutoUpdateView.VIEW_ID);
                    IViewPart viewPart = viewReference.getView(false);
                    activePage.bringToTop(viewPart);
                }
            }
        };
        // Registered on the whole page, so selections in any part of the page reach the listener.
        getSite().getPage().addSelectionListener(selectionListener);
    }

    @Override
    public void dispose() {
        // The guard lets dispose run before startListeners, or twice, without touching the page.
        if (selectionListener != null) {
            getSite().getPage().removeSelectionListener(selectionListener);
            selectionListener = null;
        }
        // The listener is removed before the base class disposes.
        super.dispose();
    }
}
