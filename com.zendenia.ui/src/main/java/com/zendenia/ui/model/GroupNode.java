package com.zendenia.ui.model;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.interfaces.model.ITreeNode;
import com.zendenia.ui.internal.provider.IUiProvider;

import java.util.Collection;

import org.eclipse.swt.graphics.Image;

/**
 * Node for one group: its children are its execution units, then its generated events and the
 * static entries bound to it.
 */
public class GroupNode extends AbstractAgileEntityTreeNode implements IEditableNode, IDeletableNode {

	private final ObjGroup group;

	public GroupNode(ITreeNode parent, ObjGroup group) {
		super(parent);
		this.group = group;
	}

	@Override
	protected Collection<ITreeNode> createChildren() throws AgileException {
		return getRetriever().getGroupChildren(this, group);
	}

	@Override
	public boolean hasChildren() throws AgileException {
		// With the count preference off, the arrow is always shown, as for tasks and clusters.
		boolean providerSettingEnabled = UiPlugin.getDefault().getPreferenceStore().getBoolean("com.agile.ui.repositoryView.childrenCountCalculation");
		if (!providerSettingEnabled) { return true; }
		return getRetriever().hasGroupChildren(this, group);
	}

	@Override
	public String getName() {
		return group.getName();
	}

	@Override
	public Image getImage() {
		IUiProvider provider = UiPlugin.getUiProviderRegistry().getUiProviderInstanceForTypeId(group.getObjType());
		return provider == null ? null : provider.getImage(group, false);
	}

	@Override
	public ObjGroup getNodeObject() {
		return group;
	}

	@Override
	public boolean testAttribute(Object target, String name, String value) {
		if (name.equals("executionUnit") && value.equals("true")) {
			return true;
		}
		return super.testAttribute(target, name, value);
	}

	@Override
	public int compareTo(ITreeNode o) {
		// Groups sort after generated events and tasks, before static entries.
		if (o instanceof GeneratedEventNode || o instanceof AbstractTaskNode) {
			return +1;
		}
		if (o instanceof StaticEntryNode) {
			return -1;
		}
		return super.compareTo(o);
	}

}
