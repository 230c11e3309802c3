/*
 * Editor for a configuration object. Its sections are general information, the
 * configuration-specific builder and permissions. On save the transfer object goes to the business
 * logic, and the input is then rebuilt from the same configuration object.
 */
package com.zendenia.bobj40ds.ui.editor;

import com.zendenia.bobj40ds.configuration.bo.ObjConfigurationBobj40Ds;
import com.zendenia.bobj40ds.ui.ActivatorBobj40DsUi;
import com.zendenia.bobj40ds.ui.app.AppBobj40DsUi;
import com.zendenia.bobj40ds.ui.editor.builders.ConfigurationBobj40DsBuilder;
import com.zendenia.bobj40ds.ui.internal.transferobj.ConfigurationBobj40DsTransferObj;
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

public class 
ConfigurationBobj40DsEditor 
extends AbstractObjEditor
{
	public static final String EDITOR_ID = "com.zendenia.bobj40Ds.ui.configurationBobj40DsEditor";
	
	/**
	 * Assigned each time getSectionBuilders runs and null before the first call. After that it
	 * points to the permissions builder from the latest list.
	 */
	public ObjPermissionsBuilder permissionBuilder;

	protected List<SectionBuilder>
	getSectionBuilders()
	{
		List<SectionBuilder> builders = new ArrayList<SectionBuilder>();
		builders.add(new GeneralInformationBuilder());
		builders.add(new ConfigurationBobj40DsBuilder());
		permissionBuilder = new ObjPermissionsBuilder();
		builders.add(permissionBuilder);
		return builders;
	}
	
	protected void
	saveTransferObject() throws AgileException
	{
		@SuppressWarnings({ "unchecked", "rawtypes" })
		IBaseTransferObj transferObject = getBaseTransferObject();
		// Captured before saving so the transfer object can be rebuilt from this configuration
		// once the save returns.
		ObjConfigurationBobj40Ds configurationToBeSaved = (ObjConfigurationBobj40Ds) transferObject.getObject();
		AppBobj40DsUi.getBusinessLogicBobj40DsUi().save((ConfigurationBobj40DsTransferObj) transferObject);
		// Swapping in a rebuilt transfer object keeps later edits and refreshes based on the saved
		// state.
		getBaseObjEditorInput().setBaseTransferObject(AppBobj40DsUi.
				getBusinessLogicBobj40DsUi().getConfigurationBobj40DsTransferObject(configurationToBeSaved));
	}
	
	protected Image 
	getImage()
	{
		// Uses the same icons folder as the shared constants, but with a configuration icon given
		// here as a literal.
		return 
		Util.getImageFromPlugin
		(
			ActivatorBobj40DsUi.getDefault(), 
			"icons/obj/cfg/cfg_lvl3.png"
		);
	}
}
