/*
 * Editor for a SAP Business Objects XI 3.1 configuration object, with general information,
 * configuration and permission sections. Saving sends the configuration transfer object to the
 * business logic manager and then replaces the editor input with a transfer object rebuilt from
 * the same configuration.
 */
package com.zendenia.bobjxi31.ui.editor;

import com.zendenia.bobjxi31.configuration.bo.ObjConfigurationBobjXi31;
import com.zendenia.bobjxi31.ui.activator.ActivatorBobjXi31Ui;
import com.zendenia.bobjxi31.ui.app.AppBobjXi31Ui;
import com.zendenia.bobjxi31.ui.editor.builders.ConfigurationBobjXi31Builder;
import com.zendenia.bobjxi31.ui.internal.transferobj.ConfigurationBobjXi31TransferObj;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.ui.editor.AbstractObjEditor;
import com.zendenia.ui.editor.builders.GeneralInformationBuilder;
import com.zendenia.ui.editor.builders.ObjPermissionsBuilder;
import com.zendenia.ui.editor.builders.SectionBuilder;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;
import com.zendenia.ui.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;

public class ConfigurationBobjXi31Editor extends AbstractObjEditor {

	/** The editor id. */
	public static final String EDITOR_ID = "com.zendenia.bobjxi31.ui.configurationBobjXi31Editor";
	
	/**
	 * Public handle on the permissions section; it is null until getSectionBuilders runs and is
	 * replaced by a new instance on each later call.
	 */
	public ObjPermissionsBuilder permissionBuilder;
	
	/* (non-Javadoc)
	 * @see com.zendenia.ui.editor.AbstractObjEditor#getSectionBuilders()
	 */	
	@Override
	protected List<SectionBuilder> getSectionBuilders() {
		List<SectionBuilder> builders = new ArrayList<SectionBuilder>();
		
		builders.add(new GeneralInformationBuilder());
		builders.add(new ConfigurationBobjXi31Builder());				
		// Stored in the field as well as added to the list, so this exact instance stays reachable
		// from outside.
		permissionBuilder = new ObjPermissionsBuilder();
		builders.add(permissionBuilder);
		
		return builders;
	}
	
	/* (non-Javadoc)
	 * @see com.zendenia.ui.editor.AbstractObjEditor#saveTransferObject()
	 */
	@Override
	protected void saveTransferObject() throws AgileException {
		IBaseTransferObj transferObject = getBaseTransferObject();
		ObjConfigurationBobjXi31 configurationToBeSaved = (ObjConfigurationBobjXi31) transferObject.getObject();
		// If save throws AgileException the input swap below is skipped, so the editor keeps the
		// unsaved transfer object.
		AppBobjXi31Ui.getBusinessLogicBobjXi31Ui().save((ConfigurationBobjXi31TransferObj)transferObject);
		getBaseObjEditorInput().setBaseTransferObject(
				AppBobjXi31Ui.getBusinessLogicBobjXi31Ui()
						.getConfigurationBobjXi31TransferObject(configurationToBeSaved));
	}

	/* (non-Javadoc)
	 * @see com.zendenia.ui.editor.AbstractObjEditor#getImage()
	 */
	@Override
	protected Image getImage() {
		// The icon path is a literal here rather than one of the shared image constants.
		return Util.getImageFromPlugin(ActivatorBobjXi31Ui.getDefault(), "icons/obj/cfg/cfg_lvl3.png");
	}

}
