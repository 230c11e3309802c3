/*
 * Supplies the UI behaviour for security roles: a fixed icon, RoleNode tree entries, and a role
 * editor opened on double-click. The editor works on a transfer object from the business-logic UI
 * layer. whichClass and whichType report Role and ROLE so callers can pick this provider.
 */
package com.zendenia.ui.internal.provider;

import com.zendenia.core.agent.bo.ObjAgentCluster;
import com.zendenia.core.base.bo.Role;
import com.zendenia.core.base.bo.User;
import com.zendenia.core.enumeration.AgileEnumeration;
import com.zendenia.core.enumeration.Enms;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.factory.ObjFactory;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.app.UiApp;
import com.zendenia.ui.interfaces.model.ITreeNode;
import com.zendenia.ui.internal.transferobj.RoleTransferObj;
import com.zendenia.ui.model.AbstractTreeNode;
import com.zendenia.ui.model.RoleNode;
import com.zendenia.ui.util.Util;

import org.eclipse.swt.graphics.Image;

public class UiProviderRole extends UiProvider {

	public UiProviderRole() {
		super();
	}

	@Override
	public Image getImage(AgileEntity entity, boolean large) {
		// The entity is not inspected, so all roles share one png icon at both sizes.
		return Util.getImageFromPlugin(UiPlugin.getDefault(), "icons/obj/security/role.png");
	}

	@Override
	public AbstractTreeNode getNode(ITreeNode parent, Object object) {
		// Throws ClassCastException unless the object is a Role.
		return new RoleNode(parent, (Role) object);

	}

	@Override
	public boolean processDoubleClick(AgileEntity entity) throws AgileException {
		// Opens with no parent group or cluster and returns true to mark the double-click as
		// handled.
		openEditor(entity, null, null);
		return true;
	}

	@Override
	public void openEditor(AgileEntity entity, ObjGroup groupParent, ObjAgentCluster clusterParent) throws AgileException {
		Role role = (Role) entity;
		// Nothing here catches exceptions from building the transfer object, so any AgileException
		// propagates to the caller, unlike the group and resource providers.
		RoleTransferObj model = UiApp.getBusinessLogicUi().getRoleTransferObj(role);
		openEditor(model, "com.zendenia.ui.roleEditor");

	}

	@Override
	public AgileEntity createNew(IConnection conn) {
		// Each call creates a separate role on the given connection with the default name.
		return ObjFactory.createRole("New Role", conn);
	}

	@Override
	public Class<? extends AgileEntity> whichClass() {
		return Role.class;
	}

	@Override
	public AgileEnumeration whichType() {
		return Enms.ROLE;
	}

}
