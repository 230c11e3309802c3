/*
 * Sorts sibling nodes by each ITreeNode's own compareTo; elements that are not ITreeNode fail the
 * cast.
 */
package com.zendenia.ui.views.part;

import com.zendenia.ui.interfaces.model.ITreeNode;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

public class TreeSorter extends ViewerSorter {
	public TreeSorter() {
		super();
	}

	@Override
	public int compare(Viewer viewer, Object e1, Object e2) {

		ITreeNode node1 = (ITreeNode)e1;
		ITreeNode node2 = (ITreeNode)e2;	
		return node1.compareTo(node2);		
	}
}
