/*
 * Turns Data Services 4.x configurations into transfer objects for the UI and writes them back.
 * Reading reloads a stored configuration by uuid before wrapping it and setting its change-set
 * permissions. Persist and merge both validate the wrapped configuration first, then store it and
 * save its permissions, in a different order for each. All collaborators are injected through
 * setters and reached through getters, so every setter a method relies on must have been called
 * before that method runs.
 */
package com.zendenia.bobj40ds.ui.internal;

import com.zendenia.bobj40ds.configuration.bo.ObjConfigurationBobj40Ds;
import com.zendenia.bobj40ds.ui.internal.transferobj.ConfigurationBobj40DsTransferObj;
import com.zendenia.core.base.IAuthMgr;
import com.zendenia.core.base.IBaseMgr;
import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.ui.internal.IBaseUiMgr;
import com.zendenia.ui.internal.transferobj.ObjTransferObj;
import com.zendenia.util.Assert;

public class ConfigurationBobj40DsUiMgr implements IConfigurationBobj40DsUiMgr {

	/**
	 * Injected collaborators; each stays null until its setter is called, and any method that
	 * reaches a null one through its getter throws NullPointerException.
	 */
	private IBaseMgr baseMgr;
	private IAuthMgr authMgr;
	private IBaseUiMgr baseUiMgr;
	private IValidationBobj40DsUiMgr validationBobj40DsUiMgr;
	
	public ConfigurationBobj40DsTransferObj getConfigurationBobj40DsTransferObj(ObjConfigurationBobj40Ds configuration) throws AgileException {
		Assert.isNotNull(configuration);
		Assert.isNotNull(configuration.getUuid());
		
		ObjConfigurationBobj40Ds retrievedConfiguration = configuration;
		
		// Only a stored configuration is reloaded by uuid and initialized; an unsaved one is
		// wrapped as given, so its in-memory state is what reaches the UI.
		if(configuration.checkPersisted()) {
			retrievedConfiguration = getBaseMgr().findByUuid(configuration);
			getBaseMgr().initialize(retrievedConfiguration);
		}
		
		ConfigurationBobj40DsTransferObj configurationTransferObj = new ConfigurationBobj40DsTransferObj<ObjConfigurationBobj40Ds>(retrievedConfiguration);
		// Permissions are set from retrievedConfiguration, which for a stored configuration is the
		// reloaded instance rather than the argument.
		getBaseUiMgr().changeSetPermissionsForTransferObj(configurationTransferObj, retrievedConfiguration);

		return configurationTransferObj;
	}

	public void persistConfigurationBobj40DsTransferObj(ConfigurationBobj40DsTransferObj configurationTransferObj) throws AgileException {
		
		Assert.isNotNull(configurationTransferObj);
		Assert.isNotNull(configurationTransferObj.getObject());
		Assert.isTrue(configurationTransferObj.getObject() instanceof ObjConfigurationBobj40Ds);
		// If validation throws, nothing is persisted and no permissions are saved.
		getValidationBobj40DsUiMgr().validate((ObjConfigurationBobj40Ds)configurationTransferObj.getObject());
				
		getBaseMgr().persist((ObjConfigurationBobj40Ds)configurationTransferObj.getObject());
		
		getAuthMgr().savePermissions(configurationTransferObj.getObject());
	}

	public ConfigurationBobj40DsTransferObj mergeConfigurationBobj40DsTransferObj(ConfigurationBobj40DsTransferObj configurationTransferObj) throws AgileException  {

		Assert.isNotNull(configurationTransferObj);
		Assert.isNotNull(configurationTransferObj.getObject());
		Assert.isTrue(configurationTransferObj.getObject() instanceof ObjConfigurationBobj40Ds);

		getValidationBobj40DsUiMgr().validate((ObjConfigurationBobj40Ds)configurationTransferObj.getObject());

		// Unlike persist, permissions are saved and unselected ones removed before the
		// configuration itself is merged.
		getAuthMgr().savePermissions(configurationTransferObj.getObject());
		
		getBaseUiMgr().removeUnselectedPermissions(configurationTransferObj, configurationTransferObj.getObject());
						
		ObjConfigurationBobj40Ds mergedConfiguration = getBaseMgr().merge((ObjConfigurationBobj40Ds)configurationTransferObj.getObject());
		
		// The same transfer object is returned, now holding the instance returned by merge rather
		// than the one passed in.
		configurationTransferObj.setObject(mergedConfiguration);
		
		return configurationTransferObj;
	}
	
	/**
	 * Wraps obj without reloading it or setting permissions, unlike
	 * getConfigurationBobj40DsTransferObj. obj must be an ObjConfigurationBobj40Ds.
	 */
	public ObjTransferObj<?> refreshCheckSet(Obj obj) throws AgileException {
		// Any other Obj subtype fails here with ClassCastException.
		ObjConfigurationBobj40Ds config = (ObjConfigurationBobj40Ds) obj;
		return new ConfigurationBobj40DsTransferObj<ObjConfigurationBobj40Ds>(config);
	}	
	
	
	public IValidationBobj40DsUiMgr getValidationBobj40DsUiMgr() {
		return validationBobj40DsUiMgr;
	}

	public void setValidationBobj40DsUiMgr(
			IValidationBobj40DsUiMgr validationBobj40DsUiMgr) {
		this.validationBobj40DsUiMgr = validationBobj40DsUiMgr;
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
