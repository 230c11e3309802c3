/*
 * Feeds a JFace tree viewer with nodes. When the viewer's input is the view site passed to the
 * constructor, the top level is one node per connection from the business logic. Any other element
 * is expanded through its own ITreeNode children. The business logic facade is fetched lazily on
 * the first top-level request. A no-result error counts as an empty result, DAO errors are
 * rethrown unchecked, and other Agile errors are shown in a dialog before an empty result is
 * returned. Property change events refresh the element that fired them.
 */
package com.zendenia.ui.views.part;

import com.zendenia.core.App;
import com.zendenia.core.businesslogic.IBusinessLogic;
import com.zendenia.core.exceptions.AgileConfigException;
import com.zendenia.core.exceptions.AgileDaoException;
import com.zendenia.core.exceptions.AgileDaoRuntimeException;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileNoResultException;
import com.zendenia.ui.interfaces.model.ITreeNode;
import com.zendenia.ui.model.NodeUtil;
import com.zendenia.ui.util.Util;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.IViewSite;

public class TreeContentProvider implements ITreeContentProvider,
		IStructuredContentProvider, PropertyChangeListener {
	private IViewSite viewSite;
	private TreeViewer treeViewer;

	private IBusinessLogic facade;
	/**
	 * Stays false, and facade stays null, until getElements first receives the view site as input.
	 */
	private boolean isInitialized = false;

	public TreeContentProvider(IViewSite site, TreeViewer view) {
		super();
		viewSite = site;
		treeViewer = view;
	}

	private void initialize() {
		facade = App.getBusinessLogic();
		isInitialized = true;
	}

	/**
	 * Casts to ITreeNode; an element of any other type throws ClassCastException, which none of
	 * the catch clauses handle.
	 */
	public Object[] getChildren(Object parentElement) {
		ITreeNode parent = null;
		try {
			parent = (ITreeNode) parentElement;
			return parent.getChildren().toArray();
		} catch (AgileNoResultException e) {
			// this is acceptable do nothing
		} catch (AgileDaoException e) {
			// Rethrown unchecked because the viewer callback cannot declare checked exceptions.
			throw new AgileDaoRuntimeException("The Database Connection " + "for the selected operation and objects is not available");
		} catch (AgileException e) {
			Util.showErrorWithException("Repository Explorer Error", "Error: ", e, true);
		}

		// Reached only after a no-result or a shown Agile error, so the node is displayed with no
		// children.
		return new Object[0];
	}

	public Object getParent(Object element) {
		ITreeNode child = (ITreeNode) element;
		return child.getParent();
	}

	public boolean hasChildren(Object element) {
		try {
			ITreeNode node = (ITreeNode) element;
			return node.hasChildren();
		} catch (AgileNoResultException e) {
			// this is acceptable do nothing
		} catch (AgileDaoException e) {
			e.printStackTrace();
			throw new AgileDaoRuntimeException("The Database Connection " + "for the selected operation and objects is not available", e);
		} catch (AgileException e) {
			Util.showErrorWithException("Repository Explorer Error", "Error: ", e, true);
		}

		// False after a no-result or a shown error, so the node gets no expand arrow.
		return false;
	}

	public Object[] getElements(Object inputElement) {
		// Only the view site itself yields the connection roots; any other input is treated as a
		// node and its children are returned.
		if (inputElement.equals(viewSite)) {
			if (!isInitialized)
				initialize();
			try {
				// Config and no-result errors leave the tree silently empty; other Agile errors
				// are shown using the exception's own message.
				return NodeUtil.createConnectionNodes(facade.getConnections()).toArray();
			} catch (AgileConfigException e) {
				// this is acceptable do nothing
			} catch (AgileNoResultException e) {
				// this is acceptable do nothing
			} catch (AgileException e) {
				Util.showErrorWithException("Repository Explorer Error", e.getMessage(), e, false);
			}
			return new Object[0];
		}
		return getChildren(inputElement);
	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Refreshes only the source element and its subtree, not the whole tree.
		treeViewer.refresh(evt.getSource());
	}
}
