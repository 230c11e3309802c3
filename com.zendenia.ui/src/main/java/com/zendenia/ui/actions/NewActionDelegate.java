/*
 * Creates a new object of a type chosen by the clicked action and opens it in an editor.
 * selectionChanged remembers the tree node last selected, and run picks a UI provider by the
 * action's contribution id, asks it to create the entity in that node's repository, then opens the
 * editor with the group and cluster derived from the same node. Errors from the provider appear in
 * an error dialog.
 */
package com.zendenia.ui.actions;

import com.zendenia.core.agent.bo.ObjAgentCluster;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileNoResultException;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.internal.provider.IUiProvider;
import com.zendenia.ui.model.AbstractTaskNode;
import com.zendenia.ui.model.AbstractTreeNode;
import com.zendenia.ui.model.AgentNode;
import com.zendenia.ui.model.ClusterNode;
import com.zendenia.ui.model.GroupNode;
import com.zendenia.ui.util.Util;
import com.zendenia.util.Assert;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPart;

public class NewActionDelegate implements IViewActionDelegate, IObjectActionDelegate {

	/**
	 * Only ever replaced by another AbstractTreeNode, so a selection of any other kind leaves the
	 * previous node in place.
	 */
	private Object selectedObj;

	/**
	 * Holds the last created entity or the one given to setEntity; it is not cleared between runs.
	 */
	private AgileEntity entity = null;

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IViewActionDelegate#init(org.eclipse.ui.IViewPart)
	 */
	public void init(IViewPart view) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IObjectActionDelegate#setActivePart(org.eclipse.jface.action.IAction,
	 * org.eclipse.ui.IWorkbenchPart)
	 */
	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	public void run(IAction action) {
		try {
			// The action id doubles as the key into the provider registry, so each contributed
			// "new" action maps to one provider.
			IUiProvider provider = UiPlugin.getUiProviderRegistry().getUiProviderByNewContributionId(
					action.getId());

			if (provider != null) {
				entity = provider.createNew(getRepository(selectedObj));
			}

			// When no provider was found, entity still holds any earlier value, so this check can
			// pass and the explicit NullPointerException below is what stops the run.
			Assert.isNotNull(entity);
			if (provider == null)
				throw new NullPointerException("provider");
			provider.openEditor(entity, getGroup(), getCluster());

		} catch (AgileException e1) {
			Util.showErrorWithException("Error opening an editor",
					"An error has occured while opening an editor", e1, true);
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction,
	 * org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		if (selection instanceof IStructuredSelection) {
			Object firstSelection = ((IStructuredSelection) selection).getFirstElement();
			if (firstSelection instanceof AbstractTreeNode) {
				selectedObj = firstSelection;
			}
		}
	}

	/**
	 * @param entity
	 *            The entity to set.
	 */
	public void setEntity(AgileEntity entity) {
		this.entity = entity;
	}

	/**
	 * Returns the selected cluster, or the parent cluster of a selected agent, and null when
	 * neither applies.
	 */
	private ObjAgentCluster getCluster() {
		if (selectedObj instanceof ClusterNode) {
			return ((ClusterNode) selectedObj).getNodeObject();
		}
		if (selectedObj instanceof AgentNode) {
			AgentNode an = (AgentNode) selectedObj;
			if (an.getParent() instanceof ClusterNode) {
				ClusterNode pNode = (ClusterNode) an.getParent();
				return pNode.getNodeObject();
			}
		}
		return null;
	}

	private ObjGroup getGroup() {
		if (selectedObj instanceof GroupNode) {
			GroupNode node = (GroupNode) selectedObj;
			return node.getNodeObject();
		}
		// Assumes every task node's parent is a GroupNode; the cast fails with a
		// ClassCastException otherwise.
		if (selectedObj instanceof AbstractTaskNode) {
			AbstractTaskNode taskNode = (AbstractTaskNode) selectedObj;
			GroupNode parentNode = (GroupNode) taskNode.getParent();
			return parentNode.getNodeObject();
		}
		return null;
	}

	/**
	 * A non-tree selection, including no selection yet, gives a null connection to the provider.
	 */
	private IConnection getRepository(Object selectedObject) throws AgileNoResultException {
		if (selectedObject instanceof AbstractTreeNode) {
			AbstractTreeNode node = (AbstractTreeNode) selectedObject;
			return node.getConnection();
		}
		return null;
	}
}
