/*
 * Supplies the rows of an instance tree from three kinds of input. For a list of AgileEntity, each
 * entity is visited, and execution units or events contribute their instances filtered by the
 * view's dates, retries, statuses, agents and last-instance setting. For an IConnection, the last
 * instances of the view's groups or tasks become rows. For a tree item, its own children are
 * returned. The last result is cached and returned instead when refreshing is turned off. A flag
 * makes the missing-connection message appear once per outage rather than on every call.
 */
package com.zendenia.ui.viewinstance.views.part;

import com.zendenia.core.App;
import com.zendenia.core.Visitor;
import com.zendenia.core.event.bo.ObjEvent;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileNoResultException;
import com.zendenia.core.executionUnit.bo.ObjExecutionUnit;
import com.zendenia.core.instance.bo.EventInstance;
import com.zendenia.core.instance.bo.ExecutionUnitInstance;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.ui.util.Util;
import com.zendenia.ui.viewinstance.model.AbstractInstanceTreeItem;
import com.zendenia.ui.viewinstance.model.EventInstanceTreeItem;
import com.zendenia.ui.viewinstance.model.ExecutionUnitInstanceTreeItem;
import com.zendenia.ui.viewinstance.views.InstanceView;
import com.zendenia.util.AssertionFailedException;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;

/************************************************************************
 * Description
 * The Instance Tree Content Provider used by the Instance Item Views
 ************************************************************************/

public class InstanceTreeContentProvider implements IStructuredContentProvider, ITreeContentProvider {

    /**
     * Supplies every filter value and the tree that new items are created under.
     */
    private final InstanceView instanceView;
    /**
     * The last element list Set
     */
    private Set<AbstractInstanceTreeItem> lastSetOfElements;
    /**
     * Flag to determine whether we need a refresh or not
     */
    private boolean isRefresh = true;
    
    /**
     * Set false after the missing-connection message has been shown, so the message is not
     * repeated until a connected call sets it back to true.
     */
    private boolean isDbAvailable = true;

    /********************************************************************
     * Constructor -
     *
     * @param view
    ********************************************************************/
    public InstanceTreeContentProvider(final InstanceView view) {
        // No work is done here; all queries run in getElements.
        instanceView = view;
    }

    /********************************************************************
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer,
     *      java.lang.Object, java.lang.Object)
     ********************************************************************/

    @Override
    public void inputChanged(final Viewer viewer, final Object oldInput, final Object newInput) {
    }

    /********************************************************************
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.viewers.IContentProvider#dispose()
     ********************************************************************/

    @Override
    public void dispose() {
    }

    /********************************************************************
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
     ********************************************************************/
    @SuppressWarnings("unchecked")
    @Override
    public Object[] getElements(final Object inputElement) {
        Date startTime = new Date();
        try {
            // An empty list passes this test but fails the size check below, falls through both
            // later tests and yields an empty array.
            if (inputElement instanceof List<?>) {
                List<?> elements = (List<Object>) inputElement;

                // Only the first element is checked, so every element of the list must be an
                // AgileEntity or the cast below fails.
                if (elements.size() > 0 && elements.get(0) instanceof AgileEntity) {
                    // We are dealing with an AgileEntity related item
                    final List<AbstractInstanceTreeItem> returnList = new ArrayList<AbstractInstanceTreeItem>();
                    for (Object element : elements) {
                        final AgileEntity entity = (AgileEntity) element;
                        // Each entity is checked on its own connection. The first disconnected one
                        // ends the call with an empty array and discards items already gathered.
                        final IConnection connection = App.getConnectionMgr().getConnection(entity);
                        if (!App.getBusinessLogic().isConnected(connection)) {
                            // The message appears only on the first failed check after a connected
                            // one.
                            if (isDbAvailable) {
                                Util.showErrorMessage("The Database Connection for the selected operation and objects is not available");
                                isDbAvailable = false;
                            }
                            return new Object[0];
                        } else {
                            isDbAvailable = true;
                            // Checked inside the loop, so when refreshing is off the first
                            // connected entity returns the cached set, in HashSet order.
                            if (!isRefresh() && lastSetOfElements != null) {
                                return lastSetOfElements.toArray();
                            }
                            try {
                                // Only the two visits overridden below add items; other entity
                                // kinds contribute nothing here.
                                entity.accept(new Visitor() {
                                    /**
                                     * Visitor for Execution Unit
                                     * 
                                     * @see com.zendenia.core.Visitor#visitExecutionUnit(com.zendenia.core.executionUnit.bo.ObjExecutionUnit)
                                    ********************************************************************/
    
                                    @Override
                                    public void visitExecutionUnit(ObjExecutionUnit unit) throws AgileException {
                                        // The base visit runs before the instances are fetched.
                                        super.visitExecutionUnit(unit);
                                        // Execution units are filtered by retries as well as by
                                        // dates, statuses, agents and the last-instance setting.
                                        List<ExecutionUnitInstance> instances = App.getBusinessLogic().getInstanceEntries(unit,
                                                instanceView.getFromDate(), instanceView.getToDate(),
                                                instanceView.getNumberRetries(), instanceView.getStatuses(),
                                                instanceView.getAgents(), instanceView.isShowLastInstance());
                                        for (ExecutionUnitInstance instance : instances) {
                                            ExecutionUnitInstanceTreeItem instanceTreeItem = new ExecutionUnitInstanceTreeItem(
                                                    instanceView.getInstanceTree(), 17, instance);
                                            returnList.add(instanceTreeItem);
                                        }
                                    }
    
                                    /**
                                     * Visitor for Object Event
                                     * 
                                     * @see com.zendenia.core.Visitor#visitEvent(com.zendenia.core.event.bo.ObjEvent)
                                    ********************************************************************/
                                    @Override
                                    public void visitEvent(ObjEvent event) throws AgileException {
                                        super.visitEvent(event);
                                        // Events take the same filters except retries.
                                        List<EventInstance> instances = App.getBusinessLogic().getInstanceEntries(event,
                                                instanceView.getFromDate(), instanceView.getToDate(),
                                                instanceView.getStatuses(), instanceView.getAgents(), instanceView.isShowLastInstance());
                                        for (EventInstance instance : instances) {
                                            EventInstanceTreeItem instanceTreeItem = new EventInstanceTreeItem(
                                                    instanceView.getInstanceTree(), SWT.NONE, instance);
                                            returnList.add(instanceTreeItem);
                                        }
                                    }
                                });
                            } catch (AgileNoResultException e) {
                                // An empty result query ends the whole call with no rows, even if
                                // earlier entities had added items.
                                return new Object[] {};
                            } catch (AgileException e) {
                                // Other errors are shown and the loop goes on, so items from the
                                // other entities are still returned.
                                Util.showErrorWithException("Error: ", "Error getting Instance Entries", e, true);
                            } catch (AssertionFailedException e) {
                                Util.showErrorWithException("Error: ",
                                        "The Database Connection for the selected operation and objects is not available",
                                        e, true);
                            }
                            // The cache is replaced after each entity and holds every item so far.
                            // The HashSet collapses items that are equal by wrapped object, while
                            // the returned list keeps them.
                            lastSetOfElements = new HashSet<AbstractInstanceTreeItem>(returnList);
                        }
                    }
                    // Returns the list in visit order, not the cached set.
                    return returnList.toArray();
                }
            }
    
            if (inputElement instanceof IConnection) {
                final IConnection conn = (IConnection) inputElement;
    
                // We are dealing with a connection
                final List<ExecutionUnitInstanceTreeItem> returnList = new ArrayList<ExecutionUnitInstanceTreeItem>();
                // The same once-only message and empty result apply when the connection input is
                // disconnected.
                if (!App.getBusinessLogic().isConnected(conn)) {
                    if (isDbAvailable) {
                        Util.showErrorMessage("The Database Connection for the selected operation and objects is not available");
                        isDbAvailable = false;
                    }
                    return new Object[0];
                } else {
                    isDbAvailable = true;
                    // When refreshing is off, the cached rows are returned.
                    if (!isRefresh() && lastSetOfElements != null) {
                        return lastSetOfElements.toArray();
                    }
                    try {
                        List<ExecutionUnitInstance> instances;
                        // The view's group setting picks between the last instances of groups and
                        // of tasks; only the task query filters by agent.
                        if (instanceView.isShowGroup()) {
                            instances = App.getBusinessLogic().getLastInstancesOfGroups(conn, instanceView.getInstantiables(),
                                    instanceView.getNumberRetries(), instanceView.getStatuses());
                        } else {
                            instances = App.getBusinessLogic().getLastInstancesOfTasks(conn, instanceView.getInstantiables(),
                                    instanceView.getNumberRetries(), instanceView.getStatuses(), instanceView.getAgents());
                        }
                        for (ExecutionUnitInstance instance : instances) {
                            ExecutionUnitInstanceTreeItem instanceTreeItem = new ExecutionUnitInstanceTreeItem(
                                    instanceView.getInstanceTree(), SWT.NONE, instance);
                            returnList.add(instanceTreeItem);
                            // The cache is updated only inside the loop, so with no instances it
                            // keeps whatever an earlier call stored.
                            lastSetOfElements = new HashSet<AbstractInstanceTreeItem>(returnList);
                        }
                    } catch (AgileException e) {
                        // The error is shown, and the items built before the failure are still
                        // returned.
                        Util.showErrorWithException("Error: ", "Error while getting waiting tasks in Waiting View", e, true);
                    }
                }
                return returnList.toArray();
            }
    
            // The input is already a tree item, so return its children
            if (inputElement instanceof AbstractInstanceTreeItem) {
                // A tree item given as input is expanded through its own getChildren.
                return getChildren(inputElement);
            }
            // Any other input, including an empty list, gives no rows.
            return new Object[0];
        } finally {
            Date finishTime = new Date();
            long timeTaken = finishTime.getTime() - startTime.getTime();
        }
    }

    /********************************************************************
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.viewers.ITreeContentProvider#getChildren(java.lang.Object)
     ********************************************************************/

    @Override
    public Object[] getChildren(final Object parentElement) {
        // The element must be an AbstractInstanceTreeItem; the item builds its own children.
        return ((AbstractInstanceTreeItem) parentElement).getChildren();
    }

    /********************************************************************
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.viewers.ITreeContentProvider#getParent(java.lang.Object)
     ********************************************************************/

    @Override
    public Object getParent(final Object element) {
        // Always null; items are not asked for their parent.
        return null;
    }

    /********************************************************************
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.viewers.ITreeContentProvider#hasChildren(java.lang.Object)
     ********************************************************************/

    @Override
    public boolean hasChildren(final Object element) {
        // Items decide for themselves whether they can expand.
        if (element instanceof AbstractInstanceTreeItem) {
            return ((AbstractInstanceTreeItem) element).hasChildren();
        } else {
            // Anything that is not an item is always reported as expandable.
            return true;
        }
    }

    /**
     * @return the Set of last elements.
     */
    public Set<AbstractInstanceTreeItem> getLastSetOfElements() {
        // Null until the first connected, refreshing call stores a result.
        return lastSetOfElements;
    }

    /**
     * @return the isRefresh
     */
    public boolean isRefresh() {
        // True by default, so each call queries again until setRefresh(false) is called.
        return isRefresh;
    }

    /**
     * @param isRefresh the isRefresh to set
     */
    public void setRefresh(boolean isRefresh) {
        // Setting false makes later connected calls return the cached set, once one exists,
        // instead of querying.
        this.isRefresh = isRefresh;
    }

}
