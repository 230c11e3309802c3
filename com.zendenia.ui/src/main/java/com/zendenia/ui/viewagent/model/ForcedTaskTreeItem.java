/*
 * Leaf row for one forced task under a forced group: it shows the task name, type and force code
 * and has no children. The force code is fetched from the UI business logic and kept in
 * forcedStatus. statsDone is cleared when column 2 is read, so a refresh pass fetches the code
 * only once. Equality and hash follow the task, and the task is the node object that the base
 * permission test receives.
 */
package com.zendenia.ui.viewagent.model;

import com.zendenia.core.App;
import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.ui.app.UiApp;
import com.zendenia.ui.util.Util;

import java.util.ArrayList;
import java.util.List;

public class ForcedTaskTreeItem extends AbstractAgentTreeItem {

	
	private ObjTaskDefinition<?> task;
	private String forcedStatus;

	private boolean statsDone = false;

	public ForcedTaskTreeItem(AbstractAgentTreeItem parent, boolean refresh,
			int style, ObjTaskDefinition<?> task) {
		super(parent, refresh, style);
		this.task = task;
	}

	public boolean hasChildren() {

		return false;

	}

	protected List<AbstractAgentTreeItem> getChildrenTreeItems() {

		return new ArrayList<AbstractAgentTreeItem>();

	}

	public String getColumn(final int index) {

		// The force code is loaded on the first read and again in refresh mode.
		if (isRefresh() || this.forcedStatus == null) {
			// statsDone keeps the columns of one pass from fetching the code more than once.
			if ( !this.statsDone ) {
				try {

					this.forcedStatus = UiApp.getBusinessLogicUi().getForceCode(this.task).toString();
					
					this.statsDone = true;

				} catch (AgileException e) {

					// A failed fetch is shown, and forcedStatus keeps its earlier value.
					Util.showErrorWithException("Error: ",
							"Error while getting Agent View entries", e, true );
				}
			}
		}

		switch (index) {
		case 0:
			String clusterName = "";
			clusterName = this.task.getName();
			return clusterName;
		case 1:
			return this.task.getObjType().toString();
		case 2:
			this.statsDone = false;
			return this.forcedStatus;
		default:
			return "";
		}

	}

	public ObjTaskDefinition<?> getTask() {
		return this.task;
	}

	public boolean equals(Object other) {

		if (other == null) {
			return false;
		}

		if (other == this) {
			return true;
		}

		if (!(other instanceof ForcedTaskTreeItem)) {
			return false;
		}

		ForcedTaskTreeItem otherItem = (ForcedTaskTreeItem) other;
		return this.task.equals( otherItem.getTask() );
	}

	public int hashCode() {
		return this.task.hashCode();
	}

	protected IConnection getConnection() {
		return App.getConnectionMgr().getConnection(getNodeObject());
	}

	protected Obj getNodeObject() {
		return this.task;
	}

	protected Class getNodeClass() {
		// Uses the task's runtime class, so this is non-null whenever a task is set.
		return this.task.getClass();
	}


}
