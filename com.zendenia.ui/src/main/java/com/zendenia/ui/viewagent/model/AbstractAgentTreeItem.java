/*
 * Base for the rows of the agent view tree: each item knows its parent, builds its children
 * through the subclass hook getChildrenTreeItems and caches them, and answers action-filter
 * attribute tests. The refresh flag decides whether getChildren reloads or reuses the cache, and
 * setRefresh pushes a new flag down the subtree. Subclasses supply equality, the connection, and
 * the node object and class that the permission test reads.
 */
package com.zendenia.ui.viewagent.model;

import com.zendenia.core.agent.bo.AbstractAgent;
import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.ui.app.UiApp;
import com.zendenia.ui.aspect.AuthUtilUi;
import com.zendenia.ui.util.Util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.ui.IActionFilter;

public abstract class AbstractAgentTreeItem extends PlatformObject implements IActionFilter {

	private AbstractAgentTreeItem parent;

	private final List<String> columns = new ArrayList<String>();

	/**
	 * Holds the children from the last load. It is a HashSet, so it depends on the subclasses'
	 * equals and hashCode and keeps one entry per equal child.
	 */
	private Set<AbstractAgentTreeItem> lastSetOfElements;

	private boolean refresh;
	
	private IConnection connection;

	public AbstractAgentTreeItem(AbstractAgentTreeItem parent, boolean refresh, int style) {
		this.parent = parent;
		this.refresh = refresh;
	}

	public abstract boolean hasChildren();

	public AbstractAgentTreeItem getParent() {
		return parent;
	}

	public String getColumn(final int index) {
		return this.columns.get(index);
	}

	public void setColumn(int index, String value) {
		this.columns.add(index, value);
	}
	
	public Set<AbstractAgentTreeItem> getLastSetOfElements() {
		return lastSetOfElements;
	}

	/**
	 * @return Returns the refresh.
	 */
	public boolean isRefresh() {
		return refresh;
	}

	public final Object[] getChildren() {
		// reuse the cached children unless a refresh is requested
		if (isRefresh() || lastSetOfElements == null) {
			List<AbstractAgentTreeItem> treeItemList = getChildrenTreeItems();
			lastSetOfElements = new HashSet<AbstractAgentTreeItem>(treeItemList);
			if (treeItemList.isEmpty()) {
				return new Object[0];
			} else {
				return treeItemList.toArray();
			}
		}
		else {
			// On the cached path the array comes from the set, so its order may differ from the
			// list the subclass returned at load time.
			return lastSetOfElements.toArray();
		}
	}

	protected void checkSubclass() {
	}

	protected abstract List<AbstractAgentTreeItem> getChildrenTreeItems();

	public void setRefresh(boolean newRefreshValue) {
		this.refresh = newRefreshValue;
		// When the new flag is true, reading the children here reloads them, so the recursion
		// reaches freshly built items. It ends at items whose getChildrenTreeItems returns an
		// empty list.
		for (Object child : getChildren()) {
			AbstractAgentTreeItem treeItem = (AbstractAgentTreeItem) child;
			treeItem.setRefresh(newRefreshValue);
		}

	}

	public Object getAdapter(Class adapter) {

		return super.getAdapter(adapter);
	}

	public abstract boolean equals(Object other);

	public abstract int hashCode();

	protected abstract IConnection getConnection();

	protected abstract Obj getNodeObject();

	protected abstract Class getNodeClass();

	public boolean testAttribute(Object target, String name, String value) {
		AbstractAgentTreeItem node = (AbstractAgentTreeItem) target;
		Obj obj = node.getNodeObject();
		if (obj == null) {
			// A node with neither an object nor a class, such as the forced group, fails every
			// test. A node with only a class is judged by whether its connection permits
			// persisting agents.
			if (node.getNodeClass() == null) {
				return false;
			}
			try {
				return UiApp.getBusinessLogicUi().checkPermissionPersist(AbstractAgent.class, node.getConnection());
			} catch (AgileException e) {
				Util.showErrorWithException("Error: ",
						"Error checking authorization", e, true );
			}
		}
		return AuthUtilUi.testAttribute(obj, name, value);
		
	}

}
