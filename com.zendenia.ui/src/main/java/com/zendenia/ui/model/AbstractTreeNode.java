/*
 * Common base for repository tree nodes. Each node keeps its parent, a data retriever and that
 * retriever's connection, and builds its children on first request through createChildren, then
 * caches them. A child built from a parent takes over the parent's retriever and connection.
 * Attribute tests check persist permission for nodes that have only a class and pass the rest to
 * the authorization helper. Equality compares node class, node object and parent only where both
 * sides have them, and ordering is by name ignoring case.
 */
package com.zendenia.ui.model;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.ui.app.UiApp;
import com.zendenia.ui.aspect.AuthUtilUi;
import com.zendenia.ui.interfaces.model.IDataRetriever;
import com.zendenia.ui.interfaces.model.ITreeNode;
import com.zendenia.ui.util.Util;
import com.zendenia.util.Assert;

import java.util.Collection;

import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.swt.graphics.Image;

public abstract class AbstractTreeNode extends PlatformObject implements ITreeNode, Comparable<ITreeNode> {

	protected ITreeNode fParent;
	protected Collection<ITreeNode> fChildren;
	
	private IDataRetriever retriever;
	private IConnection connection;

	public AbstractTreeNode() {
	}
	
	public AbstractTreeNode(IDataRetriever retriever) {
		this();
		Assert.isNotNull(retriever);
		this.retriever = retriever;
		// The connection is captured once here, so a later setRetriever call replaces the
		// retriever but not this connection.
		this.connection = retriever.getConnection();
	}
	
	public AbstractTreeNode(ITreeNode parent) {
		// The parent must be non-null; its retriever passes through the retriever constructor and
		// its not-null assertion.
		this(parent.getRetriever());
		this.fParent = parent;
	}

	@Override
	public boolean hasChildren() throws AgileException {
		if (getChildren() != null) {
			return getChildren().size() > 0;
		} else {
			return false;
		}
	}

	@Override
	public ITreeNode getParent() {
		return fParent;
	}

	@Override
	public void setParent(ITreeNode parent) {
		this.fParent = parent;
	}

	@Override
	public Image getImage() throws AgileException {
		return null;
	}

	@Override
	public abstract Object getNodeObject();
	
	public abstract Class<? extends AgileEntity> getNodeClass();
	
	@Override
	public final Collection<ITreeNode> getChildren() throws AgileException {
		// Children are created once and cached. A null result is not cached, so it is created
		// again on the next call, and hasChildren reports such a node as childless.
		if (fChildren == null) {
			fChildren = createChildren();
		}
		return fChildren;
	}

	protected Collection<ITreeNode> createChildren() throws AgileException {
		return NodeUtil.NO_CHILDREN;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Object getAdapter(Class adapter) {
		return super.getAdapter(adapter);
	}
	
	public boolean testAttribute(Object target, String name, String value) {
		// The target is cast and its own object and class are tested, not this node's; only the
		// connection comes from this node.
		AbstractTreeNode node = (AbstractTreeNode) target;
		Object object = node.getNodeObject();
		if (object == null) {
			if (node.getNodeClass() == null) {
				return false;
			} else {
				try {
					return UiApp.getBusinessLogicUi().checkPermissionPersist(node.getNodeClass(), connection);
				} catch (AgileException e) {
					// If the permission check throws, an error is shown and evaluation falls
					// through to the authorization helper with a null object.
					Util.showErrorWithException("Error: ", "Error checking authorization", e, true);
				}
			}
		}
		return AuthUtilUi.testAttribute(object, name, value);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((getNodeObject() == null) ? 0 : getNodeObject().hashCode());
		result = prime * result
				+ ((getNodeClass() == null) ? 0 : getNodeClass().hashCode());
		result = prime * result + ((getName() == null) ? 0 : getName().hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (this.getClass() != null && obj.getClass() != null) {
			if (this.getClass() != obj.getClass())
				return false;
		}
		
		AbstractTreeNode other = (AbstractTreeNode) obj;
		
		// compare agile entity's
		if (this.getNodeClass() != null && other.getNodeClass() != null) {
			if (!this.getNodeClass().equals(other.getNodeClass())) {
				return false;
			}
		}
		
		// node object
		if (this.getNodeObject() != null && other.getNodeObject() != null) {
			if (!this.getNodeObject().equals(other.getNodeObject())) {
				return false;
			}
		}
		
		// parent
		if (this.getParent() != null && other.getParent() != null) {
			if (!this.getParent().equals(other.getParent())) {
				return false;
			}
		}

		return true;
	}

	public void setRetriever(IDataRetriever retriever) {
		this.retriever = retriever;
	}
	
	@Override
	public IDataRetriever getRetriever() {
		return retriever;
	}
	
	@Override
	public IConnection getConnection() {
		return connection;
	}
	
	/**
	 * Compare based on the name of the node, ignoring case.
	 */
	@Override
	public int compareTo(ITreeNode o) {
		// The reference test catches both names being null. Otherwise a null name sorts before any
		// non-null name.
		if (this.getName() == o.getName()) {
			return 0;
			
		} else if (this.getName() == null && o.getName() != null) {
			return -1;
			
		} else if (this.getName() != null && o.getName() == null) {
			return +1;
			
		} else {
			return this.getName().compareToIgnoreCase(o.getName());
		}

	}
}
