/*
 * Builds, persists and merges SMTP configuration transfer objects, which carry a configuration
 * together with its editable permission set. Loading reloads a stored configuration by UUID before
 * wrapping it. Saving validates first, then writes the object and its permissions. The class opens
 * no transaction of its own and relies on the one opened by its caller.
 */
package com.zendenia.notification.ui.email.internal;

import com.zendenia.core.base.IAuthMgr;
import com.zendenia.core.base.IBaseMgr;
import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.notification.configuration.bo.ObjConfigurationSmtp;
import com.zendenia.notification.ui.email.internal.transferobj.SmtpConfigurationTransferObj;
import com.zendenia.ui.internal.IBaseUiMgr;
import com.zendenia.ui.internal.transferobj.ObjTransferObj;
import com.zendenia.util.Assert;

public class ConfigurationSmtpUiMgr implements IConfigurationSmtpUiMgr {

	private IBaseMgr baseMgr;
	private IAuthMgr authMgr;
	private IBaseUiMgr baseUiMgr;

	private IValidationTaskNotificationEmailUiMgr validationTaskNotificationEmailUiMgr;

	@Override
	public SmtpConfigurationTransferObj<ObjConfigurationSmtp> getSmtpConfigurationTransferObj(
			ObjConfigurationSmtp smtpConfiguration) throws AgileException {
		Assert.isNotNull(smtpConfiguration);
		// A UUID is required even for an unsaved configuration, since it is the key findByUuid
		// uses once the configuration is stored.
		Assert.isNotNull(smtpConfiguration.getUuid());

		ObjConfigurationSmtp retrievedSmtpConfiguration = smtpConfiguration;
		// An unsaved configuration is wrapped as given; only a stored one is reloaded.
		if (smtpConfiguration.checkPersisted()) {
			retrievedSmtpConfiguration = getBaseMgr().findByUuid(smtpConfiguration);
			getBaseMgr().initialize(retrievedSmtpConfiguration);
			// The result is discarded; the call only touches the permissions collection so that it
			// is loaded while the transaction is still open.
			retrievedSmtpConfiguration.getPermissions().size();
		}

		SmtpConfigurationTransferObj<ObjConfigurationSmtp> smtpConfigurationTransferObj = new SmtpConfigurationTransferObj<ObjConfigurationSmtp>(
				retrievedSmtpConfiguration);

		// Fills the transfer's permission selection from the configuration that was loaded.
		getBaseUiMgr().changeSetPermissionsForTransferObj(smtpConfigurationTransferObj, retrievedSmtpConfiguration);

		return smtpConfigurationTransferObj;
	}

	@Override
	public void persistSmtpConfigurationTransferObj(
			SmtpConfigurationTransferObj<ObjConfigurationSmtp> smtpConfigurationTransferObj) throws AgileException {

		Assert.isNotNull(smtpConfigurationTransferObj);
		Assert.isNotNull(smtpConfigurationTransferObj.getObject());
		// The transfer can arrive raw-typed, as it does from the business logic facade, so the
		// object type is checked at run time.
		Assert.isTrue(smtpConfigurationTransferObj.getObject() instanceof ObjConfigurationSmtp);

		this.getValidationTaskNotificationEmailUiMgr().validate(smtpConfigurationTransferObj.getObject());

		// The object is persisted before its permissions are saved; the transfer keeps the same
		// instance, whereas merge swaps in the merged one.
		getBaseMgr().persist(smtpConfigurationTransferObj.getObject());

		getAuthMgr().savePermissions(smtpConfigurationTransferObj.getObject());

	}

	@Override
	public SmtpConfigurationTransferObj<ObjConfigurationSmtp> mergeSmtpConfigurationTransferObj(
			SmtpConfigurationTransferObj<ObjConfigurationSmtp> smtpConfigurationTransferObj) throws AgileException {

		Assert.isNotNull(smtpConfigurationTransferObj);
		Assert.isNotNull(smtpConfigurationTransferObj.getObject());
		Assert.isTrue(smtpConfigurationTransferObj.getObject() instanceof ObjConfigurationSmtp);

		this.getValidationTaskNotificationEmailUiMgr().validate(smtpConfigurationTransferObj.getObject());

		// Permissions are saved and unselected ones removed before the object itself is merged.
		getAuthMgr().savePermissions(smtpConfigurationTransferObj.getObject());
		getBaseUiMgr().removeUnselectedPermissions(smtpConfigurationTransferObj, smtpConfigurationTransferObj.getObject());
		ObjConfigurationSmtp mergedSmtpConfiguration = getBaseMgr()
				.merge(smtpConfigurationTransferObj.getObject());
		// Callers get the merged instance back in the transfer, not the one they passed in.
		smtpConfigurationTransferObj.setObject(mergedSmtpConfiguration);
		return smtpConfigurationTransferObj;
	}



	@Override
	public ObjTransferObj<?> refreshCheckSet(Obj obj) throws AgileException {
		// Unlike getSmtpConfigurationTransferObj, this wraps the object as given, without
		// reloading it; its permissions are set the same way, for the save after a refresh.
		ObjConfigurationSmtp config = (ObjConfigurationSmtp) obj;
		SmtpConfigurationTransferObj returnTaskTransferObject = new SmtpConfigurationTransferObj<ObjConfigurationSmtp>(
				config);
		getBaseUiMgr().changeSetPermissionsForTransferObj(returnTaskTransferObject, config);
		return returnTaskTransferObject;
	}

	public void setValidationTaskNotificationEmailUiMgr(
			IValidationTaskNotificationEmailUiMgr validationTaskNotificationEmailUiMgr) {
		this.validationTaskNotificationEmailUiMgr = validationTaskNotificationEmailUiMgr;
	}

	public IValidationTaskNotificationEmailUiMgr getValidationTaskNotificationEmailUiMgr() {
		return validationTaskNotificationEmailUiMgr;
	}

	public void setBaseMgr(IBaseMgr baseMgr) {
		this.baseMgr = baseMgr;
	}

	public IBaseMgr getBaseMgr() {
		return baseMgr;
	}

	public IAuthMgr getAuthMgr() {
		return authMgr;
	}

	public void setAuthMgr(IAuthMgr authMgr) {
		this.authMgr = authMgr;
	}

	public IBaseUiMgr getBaseUiMgr() {
		return baseUiMgr;
	}

	public void setBaseUiMgr(IBaseUiMgr baseUiMgr) {
		this.baseUiMgr = baseUiMgr;
	}
}
