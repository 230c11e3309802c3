/*
 * Wraps one agent for the tree. The name and node object come straight from the agent, while the
 * icon is looked up on every call from the UI provider registered for the agent's type.
 */
package com.zendenia.ui.model;

import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.interfaces.model.ITreeNode;
import com.zendenia.ui.internal.provider.IUiProvider;

import org.eclipse.swt.graphics.Image;

/**
 * Leaf node for one agent, under the Agent folder or under its cluster.
 */
public class AgentNode extends AbstractAgileEntityTreeNode implements IEditableNode, IDeletableNode {

	private final ObjAgent agent;

	public AgentNode(ITreeNode parent, ObjAgent agent) {
		super(parent);
		this.agent = agent;
	}

	@Override
	public String getName() {
		return agent.getName();
	}

	@Override
	public Image getImage() {
		// With no provider registered for the type, the node shows no icon instead of failing.
		IUiProvider provider = UiPlugin.getUiProviderRegistry().getUiProviderInstanceForTypeId(agent.getObjType());
		return provider == null ? null : provider.getImage(agent, false);
	}

	@Override
	public ObjAgent getNodeObject() {
		return agent;
	}

}
