/*
 * Reads and saves configuration objects for the form together with their permissions. Reading
 * reloads and initializes a persisted configuration by uuid, wraps it, and sets the permission
 * data on the new transfer object. Unsaved configurations are wrapped as given. Persist validates,
 * stores the configuration, then saves its permissions. Merge validates, saves permissions,
 * removes unselected permissions, merges, and puts the merged instance back into the transfer
 * object. refreshCheckSet only wraps the object, without reloading it or setting permissions.
 */
package com.zendenia.bobj31ds.ui.internal;

import com.zendenia.bobj31ds.configuration.bo.ObjConfigurationBobj31Ds;
import com.zendenia.bobj31ds.ui.internal.transferobj.ConfigurationBobj31DsTransferObj;
import com.zendenia.core.base.IAuthMgr;
import com.zendenia.core.base.IBaseMgr;
import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.ui.internal.IBaseUiMgr;
import com.zendenia.ui.internal.transferobj.ObjTransferObj;
import com.zendenia.util.Assert;

public class ConfigurationBobj31DsUiMgr implements IConfigurationBobj31DsUiMgr {

	private IBaseMgr baseMgr;
	private IAuthMgr authMgr;
	private IBaseUiMgr baseUiMgr;
	private IValidationBobj31DsUiMgr validationBobj31DsUiMgr;
	
	public ConfigurationBobj31DsTransferObj getConfigurationBobj31DsTransferObj(ObjConfigurationBobj31Ds configuration) throws AgileException {
		Assert.isNotNull(configuration);
		// The uuid is required even for an unsaved configuration.
		Assert.isNotNull(configuration.getUuid());
		
		ObjConfigurationBobj31Ds retrievedConfiguration = configuration;
		
		if(configuration.checkPersisted()) {
			retrievedConfiguration = getBaseMgr().findByUuid(configuration);
			getBaseMgr().initialize(retrievedConfiguration);
		}
		
		ConfigurationBobj31DsTransferObj configurationTransferObj = new ConfigurationBobj31DsTransferObj<ObjConfigurationBobj31Ds>(retrievedConfiguration);
		getBaseUiMgr().changeSetPermissionsForTransferObj(configurationTransferObj, retrievedConfiguration);

		return configurationTransferObj;
	}

	public void persistConfigurationBobj31DsTransferObj(ConfigurationBobj31DsTransferObj configurationTransferObj) throws AgileException {
		
		Assert.isNotNull(configurationTransferObj);
		Assert.isNotNull(configurationTransferObj.getObject());
		Assert.isTrue(configurationTransferObj.getObject() instanceof ObjConfigurationBobj31Ds);
		getValidationBobj31DsUiMgr().validate((ObjConfigurationBobj31Ds)configurationTransferObj.getObject());
				
		// Permissions are saved only after the configuration has been persisted.
		getBaseMgr().persist((ObjConfigurationBobj31Ds)configurationTransferObj.getObject());
		
		getAuthMgr().savePermissions(configurationTransferObj.getObject());
	}

	public ConfigurationBobj31DsTransferObj mergeConfigurationBobj31DsTransferObj(ConfigurationBobj31DsTransferObj configurationTransferObj) throws AgileException  {

		Assert.isNotNull(configurationTransferObj);
		Assert.isNotNull(configurationTransferObj.getObject());
		Assert.isTrue(configurationTransferObj.getObject() instanceof ObjConfigurationBobj31Ds);

		getValidationBobj31DsUiMgr().validate((ObjConfigurationBobj31Ds)configurationTransferObj.getObject());

		// Both permission steps run before the merge and act on the instance held by the transfer
		// object, not on the merged one.
		getAuthMgr().savePermissions(configurationTransferObj.getObject());
		
		getBaseUiMgr().removeUnselectedPermissions(configurationTransferObj, configurationTransferObj.getObject());
						
		ObjConfigurationBobj31Ds mergedConfiguration = getBaseMgr().merge((ObjConfigurationBobj31Ds)configurationTransferObj.getObject());
		
		// Callers must read the merged instance from the returned transfer object, not from the
		// object they passed in.
		configurationTransferObj.setObject(mergedConfiguration);
		
		return configurationTransferObj;
	}
	
	public ObjTransferObj<?> refreshCheckSet(Obj obj) throws AgileException {
		// Any Obj other than an ObjConfigurationBobj31Ds fails here with a ClassCastException.
		ObjConfigurationBobj31Ds config = (ObjConfigurationBobj31Ds) obj;
		return new ConfigurationBobj31DsTransferObj<ObjConfigurationBobj31Ds>(config);
	}	
	
	
	public IValidationBobj31DsUiMgr getValidationBobj31DsUiMgr() {
		return validationBobj31DsUiMgr;
	}

	public void setValidationBobj31DsUiMgr(
			IValidationBobj31DsUiMgr validationBobj31DsUiMgr) {
		this.validationBobj31DsUiMgr = validationBobj31DsUiMgr;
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
