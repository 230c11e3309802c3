/*
 * Grouping row labelled "Forced" that sits under an agent or cluster item and lists that agent's
 * forced tasks as ForcedTaskTreeItem children. It has no agent of its own: getAgent reads it from
 * the parent. Equality, hash and connection all follow that agent, so the parent's cached set
 * keeps one group per agent. Because it has no node object or class, the inherited testAttribute
 * returns false for it.
 */
package com.zendenia.ui.viewagent.model;

import com.zendenia.core.App;
import com.zendenia.core.agent.bo.AbstractAgent;
import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.ui.app.UiApp;
import com.zendenia.ui.util.Util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.swt.SWT;

public class ForcedTreeItem extends AbstractAgentTreeItem {

	public ForcedTreeItem(AbstractAgentTreeItem parent, boolean refresh,
			int style) {
		super(parent, refresh, style);
	}

	protected List<AbstractAgentTreeItem> getChildrenTreeItems() {

		List<AbstractAgentTreeItem> returnList = new ArrayList<AbstractAgentTreeItem>();

		try {
			
			// The raw Collection cast retypes the result as task definitions. Each one becomes a
			// child that carries this item's refresh flag.
			Collection<ObjTaskDefinition<?>> tasks = (Collection<ObjTaskDefinition<?>>) (Collection) UiApp.getBusinessLogicUi().getForcedTasks( this.getAgent() );
			for (ObjTaskDefinition<?> task : tasks) {
				ForcedTaskTreeItem treeItem = new ForcedTaskTreeItem(this, isRefresh(),	SWT.NONE, task);
				returnList.add(treeItem);
			}

			return returnList;

		} catch (AgileException e) {

			// On failure the error is shown, and the children built so far are returned.
			Util.showErrorWithException("Error: ",
					"Error while getting Agent View entries", e, true );
		}

		return returnList;

	}

	public static final String FORCED = "Forced";

	public String getColumn(final int index) {

		if ( index == 0 ) {
			return FORCED; 
		}

		return "";

	}

	public boolean hasChildren() {

		return true;

	}

	public int hashCode() {
		return this.getAgent().hashCode();
	}

	public boolean equals(Object other) {

		if (other == null) {
			return false;
		}

		if (other == this) {
			return true;
		}

		if (!(other instanceof ForcedTreeItem)) {
			return false;
		}

		ForcedTreeItem otherItem = (ForcedTreeItem) other;
		return this.getAgent().equals( otherItem.getAgent());
	}

	private AbstractAgent getAgent() {

		AbstractAgent agent = null;
		if ( this.getParent() instanceof AgentTreeItem ) {
			agent = ((AgentTreeItem)this.getParent()).getAgent();
		}
		// A cluster is assigned to an AbstractAgent too, so the same lookup serves both kinds of
		// parent. Any other parent gives null.
		if ( this.getParent() instanceof ClusterTreeItem ) {
			agent = ((ClusterTreeItem)this.getParent()).getCluster();
		}

		return agent;

	}

	protected IConnection getConnection() {
		return App.getConnectionMgr().getConnection(getAgent());
	}

	protected Obj getNodeObject() {
		return null;
	}

	protected Class getNodeClass() {
		return null;
	}



	

}
