package com.zendenia.ui.viewagent.views.part;

import com.zendenia.ui.viewagent.model.LogTreeItem;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Columns Log and Date of the details table, as the rows give them.
 */
public class AgentDetailTableLabelProvider extends LabelProvider implements ITableLabelProvider {

	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	public String getColumnText(Object element, int columnIndex) {
		return ((LogTreeItem) element).getColumn(columnIndex);
	}
}
