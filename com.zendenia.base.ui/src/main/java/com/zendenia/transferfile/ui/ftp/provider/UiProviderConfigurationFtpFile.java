/*
 * UI provider for FTP configuration objects: it builds tree nodes, creates new configurations and
 * opens them in an editor. A double-click or an explicit open casts the entity and asks the FTP
 * business logic for a transfer object. That object then goes to the inherited openEditor together
 * with the configuration editor id. If building the transfer object fails, the error is shown in a
 * dialog and no editor opens.
 */
package com.zendenia.transferfile.ui.ftp.provider;

import com.zendenia.base.core.enumeration.Enms;
import com.zendenia.base.ui.Activator;
import com.zendenia.core.agent.bo.ObjAgentCluster;
import com.zendenia.core.enumeration.AgileEnumeration;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.transferfile.ftp.configuration.bo.ObjConfigurationTransferFtp;
import com.zendenia.transferfile.ui.ftp.app.FtpFileUiApp;
import com.zendenia.transferfile.ui.ftp.internal.transferobj.TransferFtpConfigurationTransferObj;
import com.zendenia.transferfile.ui.ftp.model.ConfigurationFtpFileNode;
import com.zendenia.ui.interfaces.model.ITreeNode;
import com.zendenia.ui.internal.provider.UiProvider;
import com.zendenia.ui.util.Util;

import org.eclipse.swt.graphics.Image;

public class UiProviderConfigurationFtpFile extends UiProvider {

	@Override
	public ITreeNode getNode(ITreeNode parent, Object object) {
		// The cast throws ClassCastException when the object is not an
		// ObjConfigurationTransferFtp.
		return new ConfigurationFtpFileNode(parent, (ObjConfigurationTransferFtp) object);
	}

	@Override
	public boolean hasPart() {
		return false;
	}

	@Override
	public boolean processDoubleClick(AgileEntity entity) throws AgileException {
		// No group or cluster context is passed for a configuration. The method returns true even
		// when opening fails, because openEditor shows errors in a dialog instead of throwing
		// them.
		this.openEditor(entity, null, null);
		return true;
	}
	
	@Override
	public Image getImage(AgileEntity entity, boolean large) {
		return Util.getImageFromPlugin(Activator.getDefault(),"icons/obj/cfg/cfg_lvl3.png"); //$NON-NLS-1$
	}

	public void openEditor(AgileEntity entity, ObjGroup groupParent,ObjAgentCluster clusterParent) throws AgileException {

		// The entity must be an ObjConfigurationTransferFtp, otherwise this cast throws.
		ObjConfigurationTransferFtp ftpConfiguration = (ObjConfigurationTransferFtp) entity;
		TransferFtpConfigurationTransferObj transferObject = null;
		try {
			transferObject = FtpFileUiApp.getBusinessLogicFtpFileUi().getTransferFtpConfigurationTransferObject(ftpConfiguration);
		} catch (AgileException e) {
			// The exception is shown to the user rather than rethrown. Returning here keeps the
			// null transfer object away from the editor.
			Util.showErrorWithException("Error: ", "Error in Edit Action", e, true);
			return;
		}
		this.openEditor(transferObject, "com.zendenia.transferfile.ui.ftp.configurationFtpFileEditor"); //$NON-NLS-1$
	}

	public AgileEntity createNew(IConnection connection) {

		// The configuration is bound to the caller's connection and given a default name. Whether
		// it is opened is up to the caller.
		ObjConfigurationTransferFtp conf = new ObjConfigurationTransferFtp(connection);
		conf.setName("New FTP Configuration");
		return conf;
	}
	
	@Override
	public Class<? extends AgileEntity> whichClass() {
		return ObjConfigurationTransferFtp.class;
	}

	@Override
	public AgileEnumeration whichType() {
		// Links this provider to Enms.CONFIG_FTP, the id UiProviderTaskFtpFile uses to look it up
		// when a task has no configuration yet.
		return Enms.CONFIG_FTP;
	}
}
