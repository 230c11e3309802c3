/*
 * UI provider for SMTP configurations. It builds tree nodes, names new instances, reports the
 * CONFIG_SMTP type and opens the SMTP editor. To open the editor it wraps the configuration in a
 * transfer object from the email UI business logic and then passes it to the inherited editor
 * opener. UiProviderTaskNotificationEmail finds this provider through the registry under
 * CONFIG_SMTP to create a configuration when a task has none.
 */
package com.zendenia.notification.ui.email.provider;

import com.zendenia.base.core.enumeration.Enms;
import com.zendenia.base.ui.Activator;
import com.zendenia.core.agent.bo.ObjAgentCluster;
import com.zendenia.core.enumeration.AgileEnumeration;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.notification.configuration.bo.ObjConfigurationSmtp;
import com.zendenia.notification.ui.email.app.TaskNotificationEmailUiApp;
import com.zendenia.notification.ui.email.internal.transferobj.SmtpConfigurationTransferObj;
import com.zendenia.notification.ui.email.model.ConfigurationSmtpNode;
import com.zendenia.ui.interfaces.model.ITreeNode;
import com.zendenia.ui.internal.provider.UiProvider;
import com.zendenia.ui.util.Util;

import org.eclipse.swt.graphics.Image;

public class UiProviderConfigurationSmtp extends UiProvider {

	public ITreeNode getNode(ITreeNode aParent, Object anInstance) {
		// The instance must be an ObjConfigurationSmtp; any other type throws ClassCastException.
		return new ConfigurationSmtpNode(aParent,
				(ObjConfigurationSmtp) anInstance);
	}

	public boolean hasPart() {
		return false;
	}

	public boolean processDoubleClick(AgileEntity anObject)
			throws AgileException {
		// A double click opens the editor with no group or cluster parent and always reports the
		// event as handled.
		openEditor(anObject, null, null);
		return true;
	}

	public Image getImage(AgileEntity anInstance, boolean isExpanded) {
		return Util.getImageFromPlugin(Activator.getDefault(),
				"icons/obj/cfg/cfg_smtp_lvl3.png");
	}

	public void openEditor(AgileEntity anInstance, ObjGroup groupParent,
			ObjAgentCluster clusterParent) throws AgileException {
		ObjConfigurationSmtp configurationSmtp = (ObjConfigurationSmtp) anInstance;
		SmtpConfigurationTransferObj transferObject = null;
		// If the transfer object can't be built, the user sees the error and no editor is opened.
		try {
			transferObject = TaskNotificationEmailUiApp
					.getBusinessLogicTaskNotificationEmailUi()
					.getSmtpConfigurationTransferObject(configurationSmtp);
		} catch (AgileException e) {
			Util.showErrorWithException("Error: ", "Error in Edit Action", e, true);
			return;
		}
		// The string is the editor id that the inherited opener uses.
		openEditor(transferObject, "com.zendenia.notification.ui.email.configurationSmtpEditor");
	}

	public AgileEntity createNew(IConnection aConnection) {
		ObjConfigurationSmtp configuration = new ObjConfigurationSmtp(
				aConnection);
		// New configurations get a fixed placeholder name.
		configuration.setName("New SMTP Configuration");
		return configuration;
	}

	public Class<? extends AgileEntity> whichClass() {
		return ObjConfigurationSmtp.class;
	}

	/**
	 * @return AgileEnumeration
	 */
	public AgileEnumeration whichType() {
		// The registry lookup in UiProviderTaskNotificationEmail uses this type id to find this
		// provider.
		return Enms.CONFIG_SMTP;
	}
}
