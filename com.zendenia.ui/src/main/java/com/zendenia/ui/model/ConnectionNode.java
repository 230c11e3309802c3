/*
 * Root tree node for a repository connection. It shows the connection name and adds the logged-in
 * user's principal name when a subject is registered for the connection. It offers children only
 * while the business logic reports the connection as connected, and it loads them through the
 * retriever. Its attribute test answers only the isConnected attribute.
 */
package com.zendenia.ui.model;

import com.zendenia.core.App;
import com.zendenia.core.ApplicationContext;
import com.zendenia.core.aspects.auth.UserPrincipal;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.repository.bo.Connection;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.interfaces.model.IDataRetriever;
import com.zendenia.ui.interfaces.model.ITreeNode;
import com.zendenia.ui.util.Util;

import java.util.Collection;

import javax.security.auth.Subject;

import org.eclipse.swt.graphics.Image;

public class ConnectionNode extends AbstractTreeNode {

	/**
	 * This field shadows the base class's connection. getConnection returns this one, so
	 * connection checks work even when the node was built without a retriever.
	 */
	private final Connection connection;

	public ConnectionNode(Connection connection) {
		this.connection = connection;
	}
	
	public ConnectionNode(Connection connection, IDataRetriever retriever) {
		super(retriever);
		this.connection = connection;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + ((connection == null) ? 0 : connection.hashCode());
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
		ConnectionNode other = (ConnectionNode) obj;
		if (connection == null) {
			if (other.connection != null)
				return false;
		} else if (!connection.equals(other.connection))
			return false;
		return true;
	}
	
	@Override
	protected Collection<ITreeNode> createChildren() throws AgileException {
		return getRetriever().getConnectionChildren(this);
	}

	@Override
	public String getName() {
		Subject subject = ApplicationContext.getInstance().getSubject(connection);
		if (subject == null) {
			return connection.getName();
		}
		// Takes the first UserPrincipal of the subject; a subject without one makes next() throw
		// NoSuchElementException.
		UserPrincipal up = subject.getPrincipals(UserPrincipal.class).iterator().next();
		return String.format("%s [%s]", connection.getName(), up.getName());
	}

	@Override
	public Object getNodeObject() { 
		return this.connection; 
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public Class<? extends AgileEntity> getNodeClass() {
		return (Class<? extends AgileEntity>) this.connection.getClass();
	}

	@Override
	public Image getImage() {
		return Util.getImageFromPlugin(UiPlugin.getDefault(), "icons/obj/rep/rep.gif");
	}

	@Override
	public boolean hasChildren() throws AgileException {
		// The connected state is asked for on each call rather than cached.
		return App.getBusinessLogic().isConnected(getConnection());
	}
	
	@Override
	public boolean testAttribute(Object target, String name, String value) {
		if (name.equals("isConnected")) {
			boolean isConnected = App.getBusinessLogic().isConnected(getConnection());
			// The value must be "true" or "false"; any other value, and any other attribute name,
			// tests false.
			if (value.equals("true")) {
				return isConnected;
			} else if (value.equals("false")) {
				return !isConnected;
			} else {
				return false;
			}
		}
		return false;
	}

	@Override
	public IConnection getConnection() { 
		return this.connection; 
	}
	
}
