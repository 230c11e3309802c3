/*
 * Editor for an SMTP configuration object, built from three sections in order: general
 * information, the SMTP settings and permissions. Saving passes the editor's transfer object to
 * the email notification business logic, then fetches a new transfer object for the same
 * configuration and installs it as the editor input, so the editor continues from what the
 * business logic returns after the save.
 */
package com.zendenia.notification.ui.email.editor;

import com.zendenia.base.ui.Activator;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.notification.configuration.bo.ObjConfigurationSmtp;
import com.zendenia.notification.ui.email.app.TaskNotificationEmailUiApp;
import com.zendenia.notification.ui.email.editor.builders.ConfigurationSmtpBuilder;
import com.zendenia.notification.ui.email.internal.transferobj.SmtpConfigurationTransferObj;
import com.zendenia.ui.editor.AbstractObjEditor;
import com.zendenia.ui.editor.builders.GeneralInformationBuilder;
import com.zendenia.ui.editor.builders.ObjPermissionsBuilder;
import com.zendenia.ui.editor.builders.SectionBuilder;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;
import com.zendenia.ui.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;

public class SmtpConfigurationEditor extends AbstractObjEditor
{
	public static final String EDITOR_ID = "com.zendenia.notification.ui.email.configurationSmtpEditor";

	/**
	 * Reassigned each time getSectionBuilders runs, so it holds the permissions section of the
	 * latest build and is null before the first call.
	 */
	public ObjPermissionsBuilder permissionBuilder;
	
	@Override
	protected List<SectionBuilder> getSectionBuilders()
	{
		List<SectionBuilder> builders = new ArrayList<SectionBuilder>();
		
		builders.add(new GeneralInformationBuilder());
		builders.add(new ConfigurationSmtpBuilder());
		permissionBuilder = new ObjPermissionsBuilder();
		builders.add(permissionBuilder);
		
		return builders;
	}
	
	@Override
	protected void saveTransferObject() throws AgileException
	{
		IBaseTransferObj transferObject = (IBaseTransferObj)getBaseTransferObject();
		
		// Taken before the save so the reload afterwards can ask for the same configuration.
		ObjConfigurationSmtp smtp = (ObjConfigurationSmtp) transferObject.getObject();
		
		try
		{
			
			// The cast assumes the editor input carries an SmtpConfigurationTransferObj; any other
			// type fails with ClassCastException.
			SmtpConfigurationTransferObj smtpTransfer = (SmtpConfigurationTransferObj) transferObject;

			TaskNotificationEmailUiApp.getBusinessLogicTaskNotificationEmailUi().save(smtpTransfer);
			
			SmtpConfigurationTransferObj smtpProcessedTransfer = TaskNotificationEmailUiApp.getBusinessLogicTaskNotificationEmailUi().getSmtpConfigurationTransferObject(smtp);
			getBaseObjEditorInput().setBaseTransferObject(smtpProcessedTransfer);			
		} catch (AgileException e)
		{
			throw e;
		}
	}
	
	@Override
	protected Image getImage()
	{
		return Util.getImageFromPlugin(Activator.getDefault(), "icons/obj/cfg/cfg_smtp_lvl3.png");
	}
}
