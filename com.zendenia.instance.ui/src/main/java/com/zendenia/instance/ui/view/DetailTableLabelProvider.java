package com.zendenia.instance.ui.view;

import com.zendenia.instance.ui.model.DetailTreeItem;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Columns Name and Value of the detail table, as the rows give them.
 */
public class DetailTableLabelProvider extends LabelProvider implements ITableLabelProvider {

	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	public String getColumnText(Object element, int columnIndex) {
		return ((DetailTreeItem) element).getColumn(columnIndex);
	}
}
