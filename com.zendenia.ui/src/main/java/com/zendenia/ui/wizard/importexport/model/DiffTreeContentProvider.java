/*
 * Feeds a JFace tree viewer from a comparison Input: getElements turns the Input into one root
 * diff node through NodeUtil, and every lower level comes straight from ITreeNode.getChildren.
 */
package com.zendenia.ui.wizard.importexport.model;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileNoResultException;
import com.zendenia.ui.interfaces.model.ITreeNode;
import com.zendenia.ui.model.NodeUtil;
import com.zendenia.ui.util.Util;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class DiffTreeContentProvider implements ITreeContentProvider {

	@Override
	public Object[] getChildren(Object parentElement) {
		try {
			// An AgileNoResultException is ignored so a node with no results just shows no
			// children; any other AgileException opens an error dialog, and both paths fall
			// through to the empty array.
			return ((ITreeNode) parentElement).getChildren().toArray();
		} catch (AgileNoResultException e) {
		} catch (AgileException e) {
			Util.showErrorWithException("Repository Explorer Error",
					"Error: ", e, true);
		}
		return new Object[0];
	}

	@Override
	public Object getParent(Object element) {
		return ((ITreeNode) element).getParent();
	}

	@Override
	public boolean hasChildren(Object element) {
		try {
			return ((ITreeNode) element).hasChildren();
		} catch (AgileNoResultException e) {
		} catch (AgileException e) {
			Util.showErrorWithException("Repository Explorer Error",
					"Error: ", e, true);
		}
		return false;
	}

	public Object[] getElements(Object inputElement) {

		// The viewer input must be an Input, or this cast fails.
		ITreeNode node=NodeUtil.createDiffNode((Input)inputElement);

		return new Object[] { node };

	}

	@Override
	public void dispose() {
		// leave blank
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		// not implemented
	}
}
