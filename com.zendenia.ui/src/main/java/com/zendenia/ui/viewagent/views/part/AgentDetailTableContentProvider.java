package com.zendenia.ui.viewagent.views.part;

import com.zendenia.core.App;
import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.log.bo.ObjLogEntry;
import com.zendenia.core.service.bo.ObjService;
import com.zendenia.ui.util.Util;
import com.zendenia.ui.viewagent.model.LogTreeItem;
import com.zendenia.ui.viewagent.views.AgentView;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Log rows of the agent or service shown in the details table of the agent view. While refresh
 * is off (a column sort) the rows last read are returned again instead of reading the log.
 */
public class AgentDetailTableContentProvider implements IStructuredContentProvider {

	private Object[] lastElements;
	private boolean isRefresh = true;

	public AgentDetailTableContentProvider(AgentView view) {
	}

	public Object[] getElements(Object inputElement) {
		// Any input other than an agent or a service shows no rows.
		if (!(inputElement instanceof ObjAgent) && !(inputElement instanceof ObjService)) {
			lastElements = new Object[0];
			return lastElements;
		}
		if (isRefresh || lastElements == null) {
			List<LogTreeItem> items = new ArrayList<LogTreeItem>();
			try {
				for (ObjLogEntry entry : App.getBusinessLogic().findLogEntriesByObjReference((Obj) inputElement)) {
					items.add(new LogTreeItem(entry));
				}
			} catch (AgileException e) {
				Util.showErrorWithException("Error: ", "Error while getting Agent View details", e, true);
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
