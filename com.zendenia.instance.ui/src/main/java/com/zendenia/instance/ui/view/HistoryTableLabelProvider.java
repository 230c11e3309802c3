package com.zendenia.instance.ui.view;

import com.zendenia.instance.ui.model.HistoryTreeItem;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Columns Status, Start Date, End Date and Duration of the history table, as the rows give them.
 */
public class HistoryTableLabelProvider extends LabelProvider implements ITableLabelProvider {

	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	public String getColumnText(Object element, int columnIndex) {
		return ((HistoryTreeItem) element).getColumn(columnIndex);
	}
}
