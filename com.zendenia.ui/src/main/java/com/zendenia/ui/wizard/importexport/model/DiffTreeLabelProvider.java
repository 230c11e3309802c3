/*
 * Supplies the icon and per-column text for the comparison tree, reading name, operation, source
 * and target values off DiffNode and PropertyNode rows.
 */
package com.zendenia.ui.wizard.importexport.model;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.ui.interfaces.model.ITreeNode;
import com.zendenia.ui.util.Util;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class DiffTreeLabelProvider extends LabelProvider implements
		ITableLabelProvider {
	
	
	public Image getColumnImage(Object element, int columnIndex) {

		// Only the first column carries an icon; a failure loading it shows an error and leaves
		// the cell without one.
		if (!(columnIndex == 0))
			return null;
		else
			try {
				return ((ITreeNode) element).getImage();
			} catch (AgileException e) {
				Util.showErrorWithException("Repository Explorer Error",
						"Error: ", e, true);
			}

		return null;
	}

	public String getColumnText(Object element, int columnIndex) {
		// Cells that don't apply to the row type, such as source or target for a DiffNode, and any
		// column index above 3, return null.
		switch (columnIndex) {
		
		// 1st column is the name
		case 0:
			return ((ITreeNode) element).getName();
		// 2nd column is the operation
		case 1:
			if(element instanceof DiffNode)
				return ((DiffNode)element).getOperation();
			if((element instanceof PropertyNode))
				return ((PropertyNode)element).getOperation();
			break;
		// 3rd column is the source
		case 2:
			if((element instanceof PropertyNode))
				return ((PropertyNode)element).getSource();
			break;
		// 4th column is the target
		case 3:
			if((element instanceof PropertyNode))
				return ((PropertyNode)element).getTarget();
			break;
		}
		return null;
	}
}
