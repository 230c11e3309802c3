/*
 * Form editor for an FTP transfer configuration, assembled from general-information,
 * FTP-configuration and permission sections. On save, it makes the remote directory end in a slash
 * and stores the transfer object through the FTP business logic. It then rebuilds a transfer
 * object from the saved configuration and puts it into the editor input, so later edits and
 * refreshes start from the stored state.
 */
package com.zendenia.transferfile.ui.ftp.editor;

import com.zendenia.base.ui.Activator;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.transferfile.ftp.configuration.bo.ObjConfigurationTransferFtp;
import com.zendenia.transferfile.ui.ftp.app.FtpFileUiApp;
import com.zendenia.transferfile.ui.ftp.editor.builders.ConfigurationFtpBuilder;
import com.zendenia.transferfile.ui.ftp.internal.transferobj.TransferFtpConfigurationTransferObj;
import com.zendenia.ui.editor.AbstractObjEditor;
import com.zendenia.ui.editor.builders.GeneralInformationBuilder;
import com.zendenia.ui.editor.builders.ObjPermissionsBuilder;
import com.zendenia.ui.editor.builders.SectionBuilder;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;
import com.zendenia.ui.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;

public class ConfigurationFtpFileEditor extends AbstractObjEditor {

	public static final String EDITOR_ID = 
		"com.zendenia.transferfile.ui.ftp.configurationFtpFileEditor";
		
	/**
	 * Public handle on the permissions section; it is assigned a new builder each time
	 * getSectionBuilders runs and is null before the first call.
	 */
	public ObjPermissionsBuilder permissionBuilder;

	@Override
	protected List<SectionBuilder> getSectionBuilders() {
		List<SectionBuilder> builders = new ArrayList<SectionBuilder>();
		builders.add(new GeneralInformationBuilder());
		builders.add(new ConfigurationFtpBuilder());
		permissionBuilder = new ObjPermissionsBuilder();
		builders.add(permissionBuilder);
		return builders;
	}

	@Override
	protected void saveTransferObject() throws AgileException {
		IBaseTransferObj transferObject =  getBaseTransferObject();
		ObjConfigurationTransferFtp ftpConfigurationToBeSaved = 
			(ObjConfigurationTransferFtp) transferObject.getObject();
		String remoteDir = ftpConfigurationToBeSaved.getRemoteDir();
		
		// A null directory is saved unchanged; otherwise a trailing slash is added only when
		// missing, so "/in" becomes "/in/" while "/in/" stays as it is.
		if (remoteDir != null) {
			if (!remoteDir.endsWith("/")) {
				ftpConfigurationToBeSaved.setRemoteDir(remoteDir+"/");
			}
		}

		FtpFileUiApp.getBusinessLogicFtpFileUi().save(
				(TransferFtpConfigurationTransferObj)transferObject);
		
		// The editor input gets a fresh transfer object built from the saved configuration,
		// replacing the one that was just saved.
		getBaseObjEditorInput().setBaseTransferObject(
				FtpFileUiApp.getBusinessLogicFtpFileUi().
				getTransferFtpConfigurationTransferObject(ftpConfigurationToBeSaved));
	}

	@Override
	protected Image getImage() {

		return Util.getImageFromPlugin(Activator.getDefault(), 
				"icons/obj/cfg/cfg_lvl3.png");
	}
}
