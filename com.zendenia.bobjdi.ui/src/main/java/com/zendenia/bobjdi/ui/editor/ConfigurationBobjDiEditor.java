/*
 * Supplies the editor for an ObjConfigurationBobjDi, built from a general-information section, a
 * configuration-specific section and a permissions section. Saving hands the transfer object to
 * the business-logic manager and then replaces the editor input's transfer object with one rebuilt
 * from the same configuration.
 */
package com.zendenia.bobjdi.ui.editor;

import com.zendenia.bobjdi.configuration.bo.ObjConfigurationBobjDi;
import com.zendenia.bobjdi.ui.ActivatorBobjDiUi;
import com.zendenia.bobjdi.ui.app.AppBobjDiUi;
import com.zendenia.bobjdi.ui.editor.builders.ConfigurationBobjDiBuilder;
import com.zendenia.bobjdi.ui.internal.transferobj.ConfigurationBobjDiTransferObj;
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

/**
 * <p><b>ConfigurationBobjDiEditor</b> is editor for the ConfigurationBobjDi Object.
 */
public class ConfigurationBobjDiEditor extends AbstractObjEditor
{
	public static final String EDITOR_ID = "com.zendenia.bobjDi.ui.configurationBobjDiEditor";
	/**
	 * Set only inside getSectionBuilders, so it stays null until the sections are first built.
	 */
	public ObjPermissionsBuilder permissionBuilder;

	protected List<SectionBuilder> getSectionBuilders()
	{
		List<SectionBuilder> builders = new ArrayList<SectionBuilder>();
		builders.add(new GeneralInformationBuilder());
		builders.add(new ConfigurationBobjDiBuilder());
		// The permissions builder is both kept in the public field and added to the list, so the
		// field always points at the most recently built instance.
		permissionBuilder = new ObjPermissionsBuilder();
		((List) builders).add(permissionBuilder);
		return builders;
	}

	protected void saveTransferObject() throws AgileException
	{
		IBaseTransferObj transferObject = getBaseTransferObject();
  	    // The configuration is taken before saving and reused afterwards to fetch a fresh transfer
  	    // object for the editor input.
  	    ObjConfigurationBobjDi configurationToBeSaved = (ObjConfigurationBobjDi) transferObject.getObject();
		AppBobjDiUi.getBusinessLogicBobjDiUi().save((ConfigurationBobjDiTransferObj) transferObject);
		getBaseObjEditorInput().setBaseTransferObject(AppBobjDiUi.getBusinessLogicBobjDiUi().getConfigurationBobjDiTransferObject(configurationToBeSaved));
	}

	protected Image getImage()
	{
		// The path is relative to the plugin and uses the same icons/ root as
		// ISharedImagesBobjDi.ICON_PATH.
		return Util.getImageFromPlugin(ActivatorBobjDiUi.getDefault(), "icons/obj/cfg/cfg_lvl3.png");
	}

}
