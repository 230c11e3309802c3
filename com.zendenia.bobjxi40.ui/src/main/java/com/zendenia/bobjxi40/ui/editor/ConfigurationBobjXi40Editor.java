/*
 * Defines the editor for a Bobj XI 4.0 configuration, built from a general-information section,
 * the configuration section and a permissions section. Saving passes the edited transfer object to
 * the business logic and then replaces the editor input's transfer object with one rebuilt from
 * the saved configuration.
 */
package com.zendenia.bobjxi40.ui.editor;

import com.zendenia.bobjxi40.configuration.bo.ObjConfigurationBobjXi40;
import com.zendenia.bobjxi40.ui.activator.ActivatorBobjXi40Ui;
import com.zendenia.bobjxi40.ui.app.AppBobjXi40Ui;
import com.zendenia.bobjxi40.ui.editor.builders.ConfigurationBobjXi40Builder;
import com.zendenia.bobjxi40.ui.internal.transferobj.ConfigurationBobjXi40TransferObj;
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

public class ConfigurationBobjXi40Editor extends AbstractObjEditor {

	public static final String EDITOR_ID = 
			"com.zendenia.bobjxi40.ui.configurationBobjXi40Editor";

	/**
	 * Reassigned each time getSectionBuilders runs, so it points at the permissions builder of the
	 * latest section list and stays null before the first call.
	 */
	public ObjPermissionsBuilder permissionBuilder;
	
	protected List<SectionBuilder> getSectionBuilders() {
		List<SectionBuilder> builder = new ArrayList<SectionBuilder>();
		ConfigurationBobjXi40Builder bobjXi40Builder = new ConfigurationBobjXi40Builder();

		builder.add(new GeneralInformationBuilder());
		builder.add(bobjXi40Builder);
		permissionBuilder = new ObjPermissionsBuilder();
		builder.add(permissionBuilder);

		return builder;
	}

	//Saves the transfer object
	@SuppressWarnings("unchecked")
	protected void saveTransferObject() throws AgileException {
		//Gets the transfer object from the editor
		IBaseTransferObj newbaseTransferObject = this.getBaseTransferObject();

		//Gets bobjxi40 configuration	
		ObjConfigurationBobjXi40 configurationToBeSaved =
				(ObjConfigurationBobjXi40) newbaseTransferObject.getObject();		

		//Saves and reloads the transfer object with the persisted values
		AppBobjXi40Ui.getBusinessLogicBobjXi40Ui().save((ConfigurationBobjXi40TransferObj) newbaseTransferObject);
		// Reloading after the save makes the editor show the persisted values instead of the
		// in-memory edits.
		this.getBaseObjEditorInput().setBaseTransferObject(AppBobjXi40Ui.getBusinessLogicBobjXi40Ui().
				getConfigurationBobjXi40TransferObject(configurationToBeSaved));

	}

	protected Image getImage(){
		// This path is written inline rather than taken from ISharedImagesBobjXi40.
		return Util.getImageFromPlugin(ActivatorBobjXi40Ui.getDefault(), "icons/obj/cfg/cfg_lvl3.png");
	}

}
