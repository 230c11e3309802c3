/*
 * Supplies the agent tree with a cluster row. The base getChildren calls getChildrenTreeItems to
 * build child rows from the business layer, while the viewer reads labels through getColumn. The
 * first column read, or any read while refresh is set, fetches stats and a fresh copy of the
 * cluster together, and statsDone blocks further fetches until column 8 clears it. Equality and
 * hash follow the cluster. Business-layer errors show a dialog and yield an empty list, false or
 * an empty label.
 */
package com.zendenia.ui.viewagent.model;

import com.zendenia.core.App;
import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.agent.bo.ObjAgentCluster;
import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.ui.app.UiApp;
import com.zendenia.ui.util.Util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;

/**
 * Row for one cluster: its children are an optional Forced group followed by its agents.
 */
public class ClusterTreeItem extends AbstractAgentTreeItem {

	
	private ObjAgentCluster cluster;

	/**
	 * Null until the first successful fetch; columns 5 to 7 read its first three entries, so a
	 * shorter list throws there.
	 */
	private List<String> stats;

	/**
	 * True between a fetch and the next read of column 8, which in refresh mode keeps each column
	 * read from fetching again.
	 */
	private boolean statsDone = false;

	public ClusterTreeItem(AbstractAgentTreeItem parent, boolean refresh,
			int style, ObjAgentCluster cluster) {
		super(parent, refresh, style);
		this.cluster = cluster;
	}

	public List<AbstractAgentTreeItem> getChildrenTreeItems() {

		List<AbstractAgentTreeItem> returnList = new ArrayList<AbstractAgentTreeItem>();

		try {
			
			// Only emptiness is tested here; the Forced row fetches the same tasks again through
			// its parent's cluster.
			if ( UiApp.getBusinessLogicUi().getForcedTasks( this.cluster ).size() > 0 ) {
				ForcedTreeItem forcedItem = new ForcedTreeItem(this,
						isRefresh(), SWT.NONE);
				returnList.add(forcedItem);
			}

			Collection<ObjAgent> agents = App.getBusinessLogic().getAgents(
					this.cluster);
			for (ObjAgent agent : agents) {
				// Each child copies this row's refresh flag when created, so a refresh pass builds
				// a refreshing subtree.
				AgentTreeItem treeItem = new AgentTreeItem(this, isRefresh(),
						SWT.NONE, agent);
				returnList.add(treeItem);
			}

			return returnList;

		} catch (AgileException e) {

			// Items built before the failure are still returned, so a Forced row can appear
			// without agents.
			Util.showErrorWithException("Error: ",
					"Error while getting Agent View entries", e, true );
		}

		return returnList;

	}

	public boolean hasChildren() {

		try {
			// Both agents and forced tasks count as children.
			if ( App.getBusinessLogic().countAgents( this.cluster ) > 0) {
				return true;
			}
			if ( UiApp.getBusinessLogicUi().getForcedTasks( this.cluster ).size() > 0 ) {
				return true;
			}
			return false;

		} catch (AgileException e) {

			Util.showErrorWithException("Error: ",
					"Error while getting Agent View entries", e, true );

			return false;
		}

	}

	public String getColumn(final int index) {

		if (isRefresh() || this.stats == null) {
			if ( !this.statsDone ) {
				try {

					Map<String, Object> agentUsage = UiApp.getBusinessLogicUi()
							.getClusterStats(this.cluster);
					this.stats = (List<String>) agentUsage.get("Stats");

					// The refreshed cluster comes back under the "Agent" key of the stats map.
					this.cluster = (ObjAgentCluster) agentUsage.get("Agent");
					
					this.statsDone = true;

				} catch (AgileException e) {

					Util.showErrorWithException("Error: ",
							"Error while getting Agent View entries", e, true );
					// statsDone stays false, so the next column read retries the fetch.
					return "";
				}
			}
		}

		// Status, start and uptime columns (2 to 4) stay empty for clusters.
		switch (index) {
		case 0:
			String clusterName = "";
			clusterName = this.cluster.getName();
			return clusterName;
		case 1:
			return this.cluster.getObjType().toString();
		case 5:
			// The entries pass through toString, so a null entry throws here.
			return this.stats.get(0).toString();
		case 6:
			return this.stats.get(1).toString();
		case 7:
			return this.stats.get(2) + "%";
		case 8:
			// Last column read, so it rearms the stats fetch.
			this.statsDone = false;
			return "";
		default:
			return "";
		}

	}

	public boolean equals(Object other) {

		if (other == null) {
			return false;
		}

		if (other == this) {
			return true;
		}

		if (!(other instanceof ClusterTreeItem)) {
			return false;
		}

		ClusterTreeItem otherItem = (ClusterTreeItem) other;
		return this.cluster.equals( otherItem.getCluster() );
	}

	public int hashCode() {
		return this.cluster.hashCode();
	}

	public ObjAgentCluster getCluster() {
		return this.cluster;
	}

	protected IConnection getConnection() {
		return App.getConnectionMgr().getConnection(this.cluster);
	}

	protected Obj getNodeObject() {
		return this.cluster;
	}

	protected Class getNodeClass() {
		return ObjAgentCluster.class;
	}

}
