package com.zendenia.ui.actions;

import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.ui.model.AgentNode;
import com.zendenia.ui.model.ClusterNode;
import com.zendenia.ui.model.ConnectionNode;
import com.zendenia.ui.model.EventNode;
import com.zendenia.ui.model.GroupNode;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Base for delegates that act on the object behind a tree node. Subclasses implement run and read
 * selectedObj, which selectionChanged fills.
 */
public abstract class AbstractAgileObjectActionDelegate implements
		IViewActionDelegate, IObjectActionDelegate {

	protected AgileEntity selectedObj;

	public AbstractAgileObjectActionDelegate() {
		super();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.ui.IViewActionDelegate#init(org.eclipse.ui.IViewPart)
	 */
	public void init(IViewPart view) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.ui.IObjectActionDelegate#setActivePart(org.eclipse.jface.
	 * action.IAction, org.eclipse.ui.IWorkbenchPart)
	 */
	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
		//nothing to do here
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	public abstract void run(IAction action);

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action
	 * .IAction, org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		// Only the first element of a multi-selection is considered. A non-structured selection,
		// or a first element of none of the node types below, leaves selectedObj at its previous
		// value.
		if (selection instanceof IStructuredSelection) {
			// if the selection is a group node
			if (((IStructuredSelection) selection).getFirstElement() instanceof GroupNode) 
				selectedObj = ((GroupNode) ((IStructuredSelection) selection)
						.getFirstElement()).getNodeObject();
			
			// if the selection is a agent node
			if (((IStructuredSelection) selection).getFirstElement() instanceof AgentNode) 
				selectedObj = ((AgentNode) ((IStructuredSelection) selection)
						.getFirstElement()).getNodeObject();
			
			// if the selection is a cluster node
			if (((IStructuredSelection) selection).getFirstElement() instanceof ClusterNode)				
				selectedObj = ((ClusterNode) ((IStructuredSelection) selection)
						.getFirstElement()).getNodeObject();
			
			// if the selection is a event node
			if (((IStructuredSelection) selection).getFirstElement() instanceof EventNode)				
				selectedObj = ((EventNode) ((IStructuredSelection) selection)
						.getFirstElement()).getNodeObject();

			// if the selection is a connection node
			if (((IStructuredSelection) selection).getFirstElement() instanceof ConnectionNode) {				
				// Connection nodes store the connection, not getNodeObject. The cast succeeds only
				// if the connection is an AgileEntity.
				selectedObj = (AgileEntity) ((ConnectionNode) ((IStructuredSelection) selection)
						.getFirstElement()).getConnection();
			}
		}
	}
}
