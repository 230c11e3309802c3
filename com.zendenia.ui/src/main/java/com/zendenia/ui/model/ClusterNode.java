/*
 * Tree node for an agent cluster. Its children are the cluster's agents, fetched through the
 * retriever, and its icon comes from the UI provider registered for the cluster type. Whether it
 * shows children depends on the children-count preference. When that preference is on, the
 * retriever counts the agents first.
 */
package com.zendenia.ui.model;

import com.zendenia.core.agent.bo.ObjAgentCluster;
import com.zendenia.core.enumeration.Enms;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.interfaces.model.ITreeNode;
import com.zendenia.ui.internal.provider.IUiProvider;

import java.util.Collection;

import org.eclipse.swt.graphics.Image;

public class ClusterNode extends AbstractAgileEntityTreeNode implements IEditableNode {
	protected final ObjAgentCluster cluster;
	
	/**
	 * Without a parent no retriever or connection is set, so createChildren and the agent count in
	 * hasChildren need one supplied through setRetriever first.
	 */
	public ClusterNode(ObjAgentCluster cluster) {
		this.cluster = cluster;
	}
	
	public ClusterNode(ITreeNode parent, ObjAgentCluster cluster) {
		super(parent);
		this.cluster = cluster;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + ((cluster == null) ? 0 : cluster.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		ClusterNode other = (ClusterNode) obj;
		if (cluster == null) {
			if (other.cluster != null)
				return false;
		} else if (!cluster.equals(other.cluster))
			return false;
		return true;
	}

	@Override
	protected Collection<ITreeNode> createChildren() throws AgileException {
		return getRetriever().getAgents(this, cluster);
	}
	
	@Override
	public boolean hasChildren() throws AgileException {
		boolean providerSettingEnabled = UiPlugin.getDefault().getPreferenceStore().getBoolean("com.agile.ui.repositoryView.childrenCountCalculation");
		if (!providerSettingEnabled) { return true; }
		// Counting agents avoids loading them only to decide whether to show an expander; a count
		// of zero hides it.
		if (getRetriever().countAgents(this, cluster) > 0) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public String getName() {
		return cluster.getName();
	}

	@Override
	public Image getImage() {
		// If no provider is registered for the cluster type, the node has no icon.
		IUiProvider provider = UiPlugin.getUiProviderRegistry().getUiProviderInstanceForTypeId(Enms.CLUSTER);
		if (provider != null) {
			return provider.getImage(cluster, false);
		} else {
			return null;
		}
	}

	@Override
	public ObjAgentCluster getNodeObject() {
		return cluster;
	}

}
