package com.zendenia.instance.ui.view;

import com.zendenia.core.history.bo.History;
import com.zendenia.core.instance.bo.Instance;
import com.zendenia.instance.ui.model.HistoryTreeItem;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;

/**
 * One row per history entry of the instance given as input; any other input yields no rows. While
 * refresh is off (a column sort) the rows last built are returned again.
 */
public class HistoryTableContentProvider implements IStructuredContentProvider {

	private Object[] lastElements;
	private boolean isRefresh = true;

	public Object[] getElements(Object inputElement) {
		if (!(inputElement instanceof Instance)) {
			lastElements = new Object[0];
			return lastElements;
		}
		if (isRefresh || lastElements == null) {
			List<HistoryTreeItem> items = new ArrayList<HistoryTreeItem>();
			for (History history : ((Instance) inputElement).getHistories()) {
				items.add(new HistoryTreeItem(SWT.NONE, history));
			}
			lastElements = items.toArray();
		}
		return lastElements;
	}

	public void setRefresh(boolean isRefresh) {
		this.isRefresh = isRefresh;
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		lastElements = null;
	}

	public void dispose() {
	}
}
