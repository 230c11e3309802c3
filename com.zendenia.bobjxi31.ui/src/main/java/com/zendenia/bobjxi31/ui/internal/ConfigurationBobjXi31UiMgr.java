/*
 * Loads, persists and merges XI 3.1 configurations through ConfigurationBobjXi31TransferObj,
 * keeping each configuration's permissions in step. Loading reloads a persisted configuration by
 * uuid and has baseUiMgr set the transfer object's permissions from it. Persist validates,
 * persists the configuration, then saves permissions; merge validates, saves permissions, removes
 * unselected ones, then merges and repoints the transfer object. Collaborators arrive through
 * setters.
 */
package com.zendenia.bobjxi31.ui.internal;

import com.zendenia.bobjxi31.configuration.bo.ObjConfigurationBobjXi31;
import com.zendenia.bobjxi31.ui.internal.transferobj.ConfigurationBobjXi31TransferObj;
import com.zendenia.core.base.IAuthMgr;
import com.zendenia.core.base.IBaseMgr;
import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.ui.internal.IBaseUiMgr;
import com.zendenia.ui.internal.transferobj.ObjTransferObj;
import com.zendenia.util.Assert;

public class ConfigurationBobjXi31UiMgr implements IConfigurationBobjXi31UiMgr {

	private IValidationBobjXi31UiMgr validationBobjXi31UiMgr;
	private IBaseMgr baseMgr;
	private IBaseUiMgr baseUiMgr;
	private IAuthMgr authMgr;

	@Override
	public ConfigurationBobjXi31TransferObj getConfigurationBobjXi31TransferObj(
			ObjConfigurationBobjXi31 configuration) throws AgileException {

		Assert.isNotNull(configuration);
		// A uuid is required even for an unsaved configuration.
		Assert.isNotNull(configuration.getUuid());

		ObjConfigurationBobjXi31 retrievedConfiguration = configuration;
		// Only a persisted configuration is reloaded and initialized; an unsaved one is wrapped as
		// given.
		if (configuration.checkPersisted()) {
			retrievedConfiguration = this
					.getBaseMgr().findByUuid(configuration);
			this.getBaseMgr().initialize(retrievedConfiguration);
		}

		ConfigurationBobjXi31TransferObj configurationTransferObj = new ConfigurationBobjXi31TransferObj<ObjConfigurationBobjXi31>(
				retrievedConfiguration);
		// The permission check set is built from the same instance the transfer object wraps.
		this.getBaseUiMgr().changeSetPermissionsForTransferObj(
				configurationTransferObj, retrievedConfiguration);

		return configurationTransferObj;
	}

	@Override
	public void persistConfigurationBobjXi31TransferObj(
			ConfigurationBobjXi31TransferObj configurationTransferObj)
			throws AgileException {

		Assert.isNotNull(configurationTransferObj);
		Assert.isNotNull(configurationTransferObj.getObject());
		// Validation throws before anything is written; the configuration is persisted before
		// permissions are saved for it.
		Assert.isTrue(configurationTransferObj.getObject() instanceof ObjConfigurationBobjXi31);

		// Validate
		this.getValidationBobjXi31UiMgr().validate(
				(ObjConfigurationBobjXi31) configurationTransferObj.getObject());

		// Persists configuration
		this.getBaseMgr().persist(
				(ObjConfigurationBobjXi31) configurationTransferObj.getObject());
		// Persist permissions
		this.getAuthMgr().savePermissions(configurationTransferObj.getObject());
	}

	@Override
	public ConfigurationBobjXi31TransferObj mergeConfigurationBobjXi31TransferObj(
			ConfigurationBobjXi31TransferObj configurationTransferObj)
			throws AgileException {

		Assert.isNotNull(configurationTransferObj);
		Assert.isNotNull(configurationTransferObj.getObject());
		// In merge, permissions are saved and unselected ones removed before the configuration
		// itself is merged.
		Assert.isTrue(configurationTransferObj.getObject() instanceof ObjConfigurationBobjXi31);

		// Validate
		this.getValidationBobjXi31UiMgr().validate(
				(ObjConfigurationBobjXi31) configurationTransferObj.getObject());

		// Persist permissions
		this.getAuthMgr().savePermissions(configurationTransferObj.getObject());

		// Remove the unselected permissions
		this.getBaseUiMgr().removeUnselectedPermissions(
				configurationTransferObj,
				configurationTransferObj.getObject());

		// Merge object
		ObjConfigurationBobjXi31 mergedConfiguration = this
				.getBaseMgr().merge(
						(ObjConfigurationBobjXi31) configurationTransferObj
								.getObject());
		// The transfer object is repointed at the instance merge returns, so later edits and saves
		// work on that one.
		configurationTransferObj.setObject(mergedConfiguration);

		return configurationTransferObj;
	}

	/**
	 * Wraps the given object without reloading it or applying permissions. An argument that is not
	 * an ObjConfigurationBobjXi31 fails the cast with ClassCastException.
	 */
	@Override
	public ObjTransferObj<?> refreshCheckSet(Obj obj) throws AgileException {

		ObjConfigurationBobjXi31 config = (ObjConfigurationBobjXi31) obj;
		return new ConfigurationBobjXi31TransferObj<ObjConfigurationBobjXi31>(
				config);
	}

	// Getters and Setters

	public IValidationBobjXi31UiMgr getValidationBobjXi31UiMgr() {

		return validationBobjXi31UiMgr;
	}

	public void setValidationBobjXi31UiMgr(
			IValidationBobjXi31UiMgr validationBobjXi31UiMgr) {
		this.validationBobjXi31UiMgr = validationBobjXi31UiMgr;
	}

	public void setBaseMgr(IBaseMgr baseMgr) {
		this.baseMgr = baseMgr;
	}

	public IBaseMgr getBaseMgr() {
		return baseMgr;
	}

	public IBaseUiMgr getBaseUiMgr() {
		return baseUiMgr;
	}

	public void setBaseUiMgr(IBaseUiMgr baseUiMgr) {
		this.baseUiMgr = baseUiMgr;
	}

	/**
	 * authMgr saves the permissions of the object held by a transfer object.
	 */
	public IAuthMgr getAuthMgr() {
		return authMgr;
	}

	public void setAuthMgr(IAuthMgr authMgr) {
		this.authMgr = authMgr;
	}

}
