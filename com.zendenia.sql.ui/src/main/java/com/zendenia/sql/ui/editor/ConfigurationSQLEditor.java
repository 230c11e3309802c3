/*
 * Editor for an SQL configuration object, built from three sections: general information, SQL
 * configuration settings and permissions. On save it takes the configuration out of the editor's
 * transfer object and stores it through the SQL UI business logic. It then builds a new transfer
 * object from that same configuration and places it in the editor input, so the editor goes on
 * working with the saved state.
 */
package com.zendenia.sql.ui.editor;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.sql.bo.ObjConfigurationSQL;
import com.zendenia.sql.ui.ActivatorSQLUi;
import com.zendenia.sql.ui.ISharedImages;
import com.zendenia.sql.ui.app.AppSQLUi;
import com.zendenia.sql.ui.editor.builders.ConfigurationSqlBuilder;
import com.zendenia.sql.ui.internal.transferobj.ConfigurationSQLTransferObj;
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
 * The Editor for the configuration of SQL (ObjConfigurationSQL).
 */
public class ConfigurationSQLEditor extends AbstractObjEditor {
	
	public final static String EDITOR_ID = "com.zendenia.sql.ui.configurationSQLEditor";
	/**
	 * Public and null until getSectionBuilders runs, which creates a new builder on each call and
	 * replaces this reference.
	 */
	public ObjPermissionsBuilder permissionBuilder;
	
	/**
	 * Sections of this editor: general information, SQL configuration and permissions.
	 * @return
	 */
	protected List<SectionBuilder> getSectionBuilders() {
		// The order in which builders are added is the order in which the sections are offered to
		// the editor.
		List<SectionBuilder> sb = new ArrayList<SectionBuilder>();
		sb.add(new GeneralInformationBuilder());
		sb.add(new ConfigurationSqlBuilder());
		permissionBuilder = new ObjPermissionsBuilder();
		sb.add(permissionBuilder);
		return sb;
	}

	@Override
	protected void saveTransferObject() throws AgileException {
		IBaseTransferObj<?> objectTransferObjRefresh = this.getBaseTransferObject();
		// The object is captured before saving so that it can be passed to the business logic
		// again to rebuild the transfer object afterwards.
		final ObjConfigurationSQL configurationToBeSaved = (ObjConfigurationSQL)objectTransferObjRefresh.getObject();
		
		// Save the configuration business object.
		AppSQLUi.getBusinessLogicSQLUi().save((ConfigurationSQLTransferObj) objectTransferObjRefresh);
		
		// Recreate the transfer object based on the saved configuration.
		ConfigurationSQLTransferObj newTransfer = AppSQLUi.getBusinessLogicSQLUi().getConfigurationSQLTransferObject(configurationToBeSaved);
		// Without this swap the input would keep the transfer object from before the save.
		this.getBaseObjEditorInput().setBaseTransferObject(newTransfer);
	}

	@Override
	protected Image getImage() {
		return Util.getImageFromPlugin(
				  ActivatorSQLUi.getDefault(),
				  ISharedImages.IMG_CONFIG_SQL_LVL3);
	}
	
}
