/*
 * Supplies the UI for repository connections: one icon, a ConnectionNode for the tree, an editor
 * opener and a factory. hasPart is false and there is no palette entry. processDoubleClick is not
 * overridden, so it returns false and opens nothing; the editor is reached only through
 * openEditor. That method loads a repository transfer object and opens the repository editor
 * through the base class.
 */
package com.zendenia.ui.internal.provider;

import com.zendenia.core.agent.bo.ObjAgentCluster;
import com.zendenia.core.enumeration.AgileEnumeration;
import com.zendenia.core.enumeration.Enms;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.repository.bo.Connection;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.app.UiApp;
import com.zendenia.ui.interfaces.model.ITreeNode;
import com.zendenia.ui.internal.transferobj.RepositoryTransferObj;
import com.zendenia.ui.model.AbstractTreeNode;
import com.zendenia.ui.model.ConnectionNode;
import com.zendenia.ui.util.Util;

import org.eclipse.swt.graphics.Image;

public class UiProviderConnection extends UiProvider {
	
	@Override
	public Image getImage(AgileEntity entity, boolean large) {
		return Util.getImageFromPlugin(UiPlugin.getDefault(), "icons/obj/rep/rep.gif");
	}	
	
	@Override
	public AbstractTreeNode getNode(ITreeNode parent, Object object) {
		// The parent argument is ignored; the node is built from the connection alone.
		return new ConnectionNode((Connection)object);
	}

	@Override
	public boolean hasPart() {
		// Connections have no diagram part; getPart stays the inherited null.
		return false;
	}

	@Override
	public void openEditor(AgileEntity entity, ObjGroup groupParent, ObjAgentCluster clusterParent)
			throws AgileException {

		// The cast requires a Connection. Both parent arguments are unused.
		Connection connection = (Connection) entity;
		RepositoryTransferObj transferObject = null;
		try {
			transferObject = UiApp.getBusinessLogicUi()
					.getRepositoryTransferObject(connection);
		} catch (AgileException ex) {
			// A load failure is shown in a dialog and the method returns without opening an
			// editor.
			Util.showErrorWithException("Error: ", "Error in Edit Action", ex, true);
			return;
		}
		openEditor(transferObject, "com.zendenia.ui.repositoryEditor");
	}
	
	@Override
	public AgileEntity createNew(IConnection connection) {
		// The connection argument is ignored and an empty Connection is returned for the caller to
		// fill in.
		return new Connection();
	}
	
	@Override
	public Class<? extends AgileEntity> whichClass() {
		return Connection.class;
	}
	
	@Override
	public AgileEnumeration whichType() {
		return Enms.CONNECTION;
	}	
}
