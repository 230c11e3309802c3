/*
 * Each tree element supplies its own label and icon, and must be an ITreeNode; an icon that fails
 * to load is reported and left out.
 */
package com.zendenia.ui.views.part;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.ui.interfaces.model.ITreeNode;
import com.zendenia.ui.util.Util;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Labels of the repository trees: each ITreeNode gives its own name and icon.
 */
public class TreeLabelProvider extends LabelProvider {

	@Override
	public String getText(Object element) {
		return ((ITreeNode) element).getName();
	}

	@Override
	public Image getImage(Object element) {
		try {
			return ((ITreeNode) element).getImage();
		} catch (AgileException e) {
			// The error is reported, and the element then shows its label with no icon.
			Util.showErrorWithException("Repository Explorer Error", "Error: ", e, true);
		}
		return null;
	}

}
