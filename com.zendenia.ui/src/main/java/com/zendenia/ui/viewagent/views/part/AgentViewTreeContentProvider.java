/*
 * Supplies a JFace tree viewer with agent and cluster items. getElements takes one of three kinds
 * of input. A tree item passes straight to its own children. A RootAgentNode builds items for the
 * agent roots fetched over the node's connection. An AgentNode or ClusterNode wraps its single
 * node object. Both building paths first check that the database connection is up and return
 * nothing if it is not. A single cache field holds the last built items for every parent, and it
 * is reused whenever refresh is off.
 */
package com.zendenia.ui.viewagent.views.part;

import com.zendenia.core.App;
import com.zendenia.core.agent.bo.AbstractAgent;
import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.agent.bo.ObjAgentCluster;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.ui.app.UiApp;
import com.zendenia.ui.model.AgentNode;
import com.zendenia.ui.model.ClusterNode;
import com.zendenia.ui.model.RootAgentNode;
import com.zendenia.ui.util.Util;
import com.zendenia.ui.viewagent.model.AbstractAgentTreeItem;
import com.zendenia.ui.viewagent.model.AgentTreeItem;
import com.zendenia.ui.viewagent.model.ClusterTreeItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;


public class AgentViewTreeContentProvider implements IStructuredContentProvider, ITreeContentProvider {
	/**
	 * Items from the last rebuilding getElements call. They are returned as they are, in HashSet
	 * order rather than list order, while refresh is off.
	 */
	private Set<AbstractAgentTreeItem> lastSetOfElements;
	/**
	 * While true, getElements rebuilds its items on every call, and each new item gets this value
	 * in its constructor.
	 */
	private boolean isRefresh = true;
	/**
	 * Result of the last checkDatabaseAvailable call. It starts true so that the first failed
	 * check shows the message.
	 */
	private boolean isDbAvailable = true;

	public AgentViewTreeContentProvider() {
	}
	
	public void inputChanged(Viewer v, Object oldInput, Object newInput) {
	}
	
	public void dispose() {
	}
	
	public Object[] getElements(Object parent) {
		if (parent instanceof AbstractAgentTreeItem) {
	      return getChildren(parent);
		}
		if (parent instanceof RootAgentNode) {
			RootAgentNode node = (RootAgentNode) parent;
			List<AbstractAgentTreeItem> returnList = new ArrayList<AbstractAgentTreeItem>();
			IConnection connection = node.getConnection();
			// The check comes before any cache use, so a lost connection gives an empty tree even
			// when items are cached.
			checkDatabaseAvailable(connection);
			if (!isDbAvailable) {
				return new Object[0];
			}
			// The first call always rebuilds, because nothing is cached yet.
			if (isRefresh() || lastSetOfElements == null) {
			   try {
				   List<AbstractAgent> agents = UiApp.getBusinessLogicUi().getAgentRoots(connection);
				   for (AbstractAgent agent: agents) {
					   addAgentAndClusterTreeItems (agent, returnList);
				   }
			   } catch (AgileException e) {
				   // After the error is shown, the items gathered so far (possibly none) are still
				   // cached and returned, so the viewer gets an empty or partial tree rather than
				   // an exception.
				   Util.showErrorWithException("Error: ", "Error while getting Agent View entries", e, true);
			   }
			   lastSetOfElements = new HashSet<AbstractAgentTreeItem>(returnList);
			} else {
	            return lastSetOfElements.toArray();
			}

	        return returnList.toArray();
		}
		// An AgentNode and a ClusterNode both give an AbstractAgent; any other input yields no
		// elements.
		AbstractAgent agent;
		if (parent instanceof AgentNode) {
			AgentNode node = (AgentNode) parent;
			agent = node.getNodeObject();
		} else if (parent  instanceof ClusterNode) {
			ClusterNode node = (ClusterNode) parent;
			agent = node.getNodeObject();
		} else {
			return new Object[0];
		}
		List<AbstractAgentTreeItem> returnList = new ArrayList<AbstractAgentTreeItem>();
		// Here the connection is looked up from the agent itself, not taken from the node.
		IConnection connection = App.getConnectionMgr().getConnection(agent);
		checkDatabaseAvailable(connection);
		if (!isDbAvailable) {
			return new Object[0];
		}
		if (isRefresh() || lastSetOfElements == null) {
		   addAgentAndClusterTreeItems(agent, returnList);
		   lastSetOfElements = new HashSet<AbstractAgentTreeItem>(returnList);
		} else {
            return lastSetOfElements.toArray();
		}
        return returnList.toArray();
	}

	/**
	 * Shows the message only when availability changes from up to down, so repeated calls such as
	 * those from hasChildren do not stack dialogs; a later successful check resets the flag.
	 */
	private void checkDatabaseAvailable(IConnection connection) {
		if (!App.getBusinessLogic().isConnected(connection)) {
			if (isDbAvailable) {
			  Util.showErrorMessage("The Database Connection for the selected operation and objects is not available");
			  isDbAvailable = false;
			}
		} else {
			isDbAvailable = true;
		}
	}

	/**
	 * Add Agent or Cluster Tree Items to the returnList for the agent or cluster.
	 *    
	 * 
	 * @param agentOrCluster
	 * @param returnList
	 */
	private void addAgentAndClusterTreeItems(AbstractAgent agentOrCluster, List<AbstractAgentTreeItem> returnList) {
		// An object that passes both checks adds two items; one that passes neither adds nothing.
		// Each item is built with no parent.
		if (agentOrCluster instanceof ObjAgentCluster) {
	   	    ClusterTreeItem clusterTreeItem = new ClusterTreeItem(null, isRefresh(), 0, (ObjAgentCluster) agentOrCluster);
			returnList.add(clusterTreeItem);
		} 
		if (agentOrCluster instanceof ObjAgent) {
		   	    AgentTreeItem agentTreeItem = new AgentTreeItem(null, isRefresh(), 0, (ObjAgent) agentOrCluster);
				returnList.add(agentTreeItem);
		}
	}
	
	public Object[] getChildren(Object parent) {
		// Only AbstractAgentTreeItem parents are accepted; getElements sends only those here.
		return ((AbstractAgentTreeItem) parent).getChildren();
	}

	public Object getParent(Object child) {
		return ((AbstractAgentTreeItem) child).getParent();
	}

	public boolean hasChildren(Object parent) {
		if (parent instanceof AbstractAgentTreeItem) {
			return ((AbstractAgentTreeItem) parent).hasChildren();
		} else {
			// For any other input this calls getElements, which may query the database and replace
			// the cache.
			Object[] children = getElements(parent);
			if (children.length > 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return the lastSetOfElements
	 */
	public Set<AbstractAgentTreeItem> getLastSetOfElements() {
		return lastSetOfElements;
	}

	/**
	 * @return the isRefresh
	 */
	public boolean isRefresh() {
		return isRefresh;
	}

	/**
	 * @param isRefresh the isRefresh to set
	 */
	public void setRefresh(boolean isRefresh) {
		this.isRefresh = isRefresh;
		// Turning refresh off also turns it off on every cached item. Turning it on changes only
		// this provider, and cached items keep their flag until they are rebuilt.
		if (!isRefresh && lastSetOfElements != null) {
			for (AbstractAgentTreeItem abstractAgentTreeItem: lastSetOfElements) {
				abstractAgentTreeItem.setRefresh(isRefresh);
			}
		}
	}

}
