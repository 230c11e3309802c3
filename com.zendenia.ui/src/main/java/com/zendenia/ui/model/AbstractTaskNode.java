/*
 * Tree node for a task definition. It takes its name from the task, loads its children through the
 * retriever and answers true when asked whether it is an execution unit or a task. Whether it
 * claims children depends on a preference: when the preference is off, the task is not asked. In
 * sorting it comes after generated-event nodes and before group nodes, and otherwise falls back to
 * the base order by name.
 */
package com.zendenia.ui.model;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.interfaces.model.ITreeNode;

import java.util.Collection;

public abstract class AbstractTaskNode extends AbstractAgileEntityTreeNode implements IEditableNode, IDeletableNode {

	protected final ObjTaskDefinition<?> task;
	
	public AbstractTaskNode(ITreeNode parent, ObjTaskDefinition<?> task) {
		super(parent);
		this.task = task;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + ((task == null) ? 0 : task.hashCode());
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
		AbstractTaskNode other = (AbstractTaskNode) obj;
		if (task == null) {
			if (other.task != null)
				return false;
		} else if (!task.equals(other.task))
			return false;
		return true;
	}
	
	@Override
	public boolean testAttribute(Object target, String name, String value) {
		if (name.equals("executionUnit") && value.equals("true")) {
			return true;
		} else if (name.equals("task") && value.equals("true")) {
			return true;
		}
		return super.testAttribute(target, name, value);
	}
	
	@Override
	public boolean hasChildren() throws AgileException {
		// When the children-count preference is off, the node claims children without asking the
		// task, so the tree shows an expander even if expanding yields nothing.
		boolean providerSettingEnabled = UiPlugin.getDefault().getPreferenceStore().getBoolean("com.agile.ui.repositoryView.childrenCountCalculation");
		if (!providerSettingEnabled) { return true; }
		return getNodeObject().isChildrenPresent();
	}

	@Override
	protected Collection<ITreeNode> createChildren() throws AgileException {
		return getRetriever().getUnitChildren(this, getNodeObject());
	}
	
	@Override
	public final String getName() {
		return task.getName();
	}

	@Override
	public ObjTaskDefinition<?> getNodeObject() {
		return task;
	}
	
	@Override
	public int compareTo(ITreeNode o) {
		// Kind decides first: against a generated-event node this sorts after it, against a group
		// node before it; all other nodes compare by name ignoring case.
		if (o instanceof GeneratedEventNode) {
			return +1;
		}
		if (o instanceof GroupNode) {
			return -1;
		}
		return super.compareTo(o);
	}
}
