/*
 * Builds, persists and merges SMTP configuration transfer objects; as a refresh check set provider
 * it can also rewrap a configuration without reloading it.
 */
package com.zendenia.notification.ui.email.internal;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.notification.configuration.bo.ObjConfigurationSmtp;
import com.zendenia.notification.ui.email.internal.transferobj.SmtpConfigurationTransferObj;
import com.zendenia.ui.internal.provider.IRefreshCheckSetProvider;

public interface IConfigurationSmtpUiMgr extends IRefreshCheckSetProvider {

	public SmtpConfigurationTransferObj<ObjConfigurationSmtp> getSmtpConfigurationTransferObj(
			ObjConfigurationSmtp smtpConfiguration) throws AgileException;

	public void persistSmtpConfigurationTransferObj(
			SmtpConfigurationTransferObj<ObjConfigurationSmtp> smtpConfigurationTransferObj) throws AgileException;

	/**
	 * Persist returns nothing, while merge returns the transfer holding the merged instance.
	 */
	public SmtpConfigurationTransferObj<ObjConfigurationSmtp> mergeSmtpConfigurationTransferObj(
			SmtpConfigurationTransferObj<ObjConfigurationSmtp> smtpConfigurationTransferObj) throws AgileException;
}
