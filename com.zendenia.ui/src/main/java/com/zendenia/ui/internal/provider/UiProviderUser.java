/*
 * Connects user entities to the UI provider framework by supplying their tree icon and node,
 * creating new users and opening the user editor. A double click goes straight to openEditor.
 * openEditor looks up the entity's connection and takes the subject logged in on it. It proceeds
 * only when that subject's user principal has the edited user's name or the subject holds any
 * admin principal. The editor is then given a transfer object built by the UI business logic, not
 * the entity itself.
 */
package com.zendenia.ui.internal.provider;

import com.zendenia.core.App;
import com.zendenia.core.ApplicationContext;
import com.zendenia.core.agent.bo.ObjAgentCluster;
import com.zendenia.core.aspects.auth.AdminPrincipal;
import com.zendenia.core.aspects.auth.UserPrincipal;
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
import com.zendenia.ui.internal.transferobj.UserTransferObj;
import com.zendenia.ui.model.AbstractTreeNode;
import com.zendenia.ui.model.UserNode;
import com.zendenia.ui.util.Util;

import javax.security.auth.Subject;

import org.eclipse.swt.graphics.Image;

public class UiProviderUser extends UiProvider{
	
	@Override
	public Image getImage(AgileEntity obj, boolean opened){
		// The same icon is returned whether or not the node is opened.
		return Util.getImageFromPlugin(UiPlugin.getDefault(), "icons/obj/security/user.png");
	 }

	@Override
	public AbstractTreeNode getNode(ITreeNode parent, Object value){
			// The value must be a User; anything else fails with ClassCastException.
			return new UserNode(parent, (User)value);
	}
	
	@Override
	public boolean processDoubleClick(AgileEntity entity) throws AgileException{
		this.openEditor(entity,null,null);
		return true;
	}

	@Override
	public void openEditor(AgileEntity entity, ObjGroup groupParent,
							 ObjAgentCluster clusterParent) throws AgileException{
		User user = (User)entity;
		IConnection conn = App.getConnectionMgr().getConnection(entity);
    	Subject sub = ApplicationContext.getInstance().getSubject(conn);
    	// Takes the first user principal, so a subject without one fails here with
    	// NoSuchElementException; when the check below fails the method returns without any
    	// message.
    	UserPrincipal currentUser = sub.getPrincipals(UserPrincipal.class).iterator().next();
    	// Only the user himself or an administrator may edit a user
    	if(currentUser.getName().equals(user.getName()) || sub.getPrincipals(AdminPrincipal.class).size() > 0){

			UserTransferObj transferObject = null;
			try {
				transferObject = UiApp.getBusinessLogicUi().getUserTransferObject(user);
			} catch (AgileException e) {
				// A failure to build the transfer object is shown in an error dialog, and the
				// editor is not opened.
				Util.showErrorWithException("Error: ", "Error in Edit Action", e, true);
				return;
			}
			openEditor(transferObject, "com.zendenia.ui.userEditor");
		}
	}

	@Override
	public AgileEntity createNew(IConnection connection) {
		return ObjFactory.createUser("New User", connection);
	}

	@Override
	public Class<? extends AgileEntity> whichClass(){
		return User.class;
	}
	
	@Override
	public AgileEnumeration whichType(){
		return Enms.USER;
	}

}
