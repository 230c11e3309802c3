/*
 * Form editor for an ObjConfigurationBobj31Ds configuration object. It builds general-information,
 * configuration and permission sections, saves through the module's business logic, and reloads
 * the saved configuration into the editor input.
 */
package com.zendenia.bobj31ds.ui.editor;

import com.zendenia.bobj31ds.configuration.bo.ObjConfigurationBobj31Ds;
import com.zendenia.bobj31ds.ui.ActivatorBobj31DsUi;
import com.zendenia.bobj31ds.ui.ISharedImagesBobj31Ds;
import com.zendenia.bobj31ds.ui.app.AppBobj31DsUi;
import com.zendenia.bobj31ds.ui.editor.builders.ConfigurationBobj31DsBuilder;
import com.zendenia.bobj31ds.ui.internal.transferobj.ConfigurationBobj31DsTransferObj;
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

public class ConfigurationBobj31DsEditor extends AbstractObjEditor {

	public static final String EDITOR_ID = "com.zendenia.bobj31Ds.ui.configurationBobj31DsEditor";
	
	/**
	 * Set only by getSectionBuilders, so it is null until that runs. Each call replaces it with
	 * the builder in the newest list.
	 */
	public ObjPermissionsBuilder permissionBuilder;
	
	@Override
	protected List<SectionBuilder> getSectionBuilders() {
		
		List<SectionBuilder> builders = new ArrayList<SectionBuilder>();
		builders.add(new GeneralInformationBuilder());
		builders.add(new ConfigurationBobj31DsBuilder());
		
		// The permission builder is kept in a field as well as added to the list, so it can be
		// reached outside the builder list.
		permissionBuilder = new ObjPermissionsBuilder();
		builders.add(permissionBuilder);
		
		return builders;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void saveTransferObject() throws AgileException {

		IBaseTransferObj transferObject = getBaseTransferObject();
		// The configuration is captured before saving so the same object can be used to fetch the
		// stored version afterwards.
		ObjConfigurationBobj31Ds configurationToBeSaved = (ObjConfigurationBobj31Ds) transferObject.getObject();
		AppBobj31DsUi.getBusinessLogicBobj31DsUi().save((ConfigurationBobj31DsTransferObj) transferObject);
		// The reload swaps the editor input's transfer object for a new one built from the
		// configuration, so the editor goes on from the saved state.
		getBaseObjEditorInput().setBaseTransferObject(AppBobj31DsUi.getBusinessLogicBobj31DsUi().getConfigurationBobj31DsTransferObject(configurationToBeSaved));
	}
	
	@Override
	protected Image getImage() {
		// The icon path is built inline from ICON_PATH, not from a named constant in
		// ISharedImagesBobj31Ds.
		return Util.getImageFromPlugin(ActivatorBobj31DsUi.getDefault(), ISharedImagesBobj31Ds.ICON_PATH + "obj/cfg/cfg_lvl3.png");
	}
}
