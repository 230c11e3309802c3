/*
 * Loads, stores and rewraps BobjDi configuration objects for the UI, pairing each store with
 * validation and permission handling. getConfigurationBobjDiTransferObj reloads and initializes a
 * persisted configuration, then lets baseUiMgr set the transfer object's permission data. Persist
 * and merge both validate first. Persist stores the object and then saves its permissions. Merge
 * saves permissions and removes unselected ones before it merges. The four managers come in
 * through setters and must be set before use.
 */
package com.zendenia.bobjdi.ui.internal;

import com.zendenia.bobjdi.configuration.bo.ObjConfigurationBobjDi;
import com.zendenia.bobjdi.ui.internal.transferobj.ConfigurationBobjDiTransferObj;
import com.zendenia.core.base.IAuthMgr;
import com.zendenia.core.base.IBaseMgr;
import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.ui.internal.IBaseUiMgr;
import com.zendenia.ui.internal.transferobj.ObjTransferObj;
import com.zendenia.util.Assert;

public class ConfigurationBobjDiUiMgr implements
		IConfigurationBobjDiUiMgr {

	private IBaseMgr baseMgr;
	private IBaseUiMgr baseUiMgr;
	private IValidationBobjDiUiMgr validationBobjDiUiMgr;
	private IAuthMgr authMgr;
	
	public ConfigurationBobjDiTransferObj getConfigurationBobjDiTransferObj(
			ObjConfigurationBobjDi configuration) throws AgileException {
		// Both the configuration and its uuid must be non-null.
		Assert.isNotNull(configuration);
		Assert.isNotNull(configuration.getUuid());
		ObjConfigurationBobjDi retrievedConfiguration = configuration;
		// A persisted configuration is fetched again by uuid and initialized through baseMgr
		// before wrapping. An unsaved one is wrapped as given.
		if (configuration.checkPersisted()) {
			retrievedConfiguration = getBaseMgr()
					.findByUuid(configuration);
			getBaseMgr().initialize(retrievedConfiguration);
		}

		ConfigurationBobjDiTransferObj configurationTransferObj = 
		  new ConfigurationBobjDiTransferObj  <ObjConfigurationBobjDi> (retrievedConfiguration);
    // Permission data is taken from the configuration actually wrapped, which is the reloaded copy
    // whenever one was fetched.
    getBaseUiMgr().changeSetPermissionsForTransferObj(
        configurationTransferObj, retrievedConfiguration);
		return configurationTransferObj;
	}

	public void persistConfigurationBobjDiTransferObj(
			ConfigurationBobjDiTransferObj configurationTransferObj)
			throws AgileException {
		Assert.isNotNull(configurationTransferObj);
		Assert.isNotNull(configurationTransferObj.getObject());
		// A wrong object type fails through Assert before the casts below run.
		Assert.isTrue(configurationTransferObj.getObject() instanceof ObjConfigurationBobjDi);

    getValidationBobjDiUiMgr().validate((ObjConfigurationBobjDi)configurationTransferObj.getObject());
        
		getBaseMgr().persist(
				(ObjConfigurationBobjDi) configurationTransferObj.getObject());
		// Permissions are saved only after persist returns.
		getAuthMgr().savePermissions(configurationTransferObj.getObject());	
	}

	public ConfigurationBobjDiTransferObj mergeConfigurationBobjDiTransferObj(
			ConfigurationBobjDiTransferObj configurationTransferObj)
			throws AgileException {
		Assert.isNotNull(configurationTransferObj);
		Assert.isNotNull(configurationTransferObj.getObject());
		Assert.isTrue(configurationTransferObj.getObject() instanceof ObjConfigurationBobjDi);
		
    getValidationBobjDiUiMgr().validate((ObjConfigurationBobjDi)configurationTransferObj.getObject());
    
		// Unlike persist, permissions are saved and unselected ones removed before the merge call,
		// on the edited object.
		getAuthMgr().savePermissions(configurationTransferObj.getObject());		
		getBaseUiMgr().removeUnselectedPermissions(configurationTransferObj, configurationTransferObj.getObject());
		ObjConfigurationBobjDi mergedConfiguration = 
										getBaseMgr().merge(
										(ObjConfigurationBobjDi) configurationTransferObj.getObject());
		// The merged instance replaces the edited one, and the same transfer object is returned.
		configurationTransferObj.setObject(mergedConfiguration);
		return configurationTransferObj;
	}

	/**
	 * Wraps the given object in a new transfer object without the reload or the permission step
	 * that getConfigurationBobjDiTransferObj performs. An argument of another type throws a
	 * ClassCastException.
	 */
	public ObjTransferObj  <?> refreshCheckSet(Obj obj)
			throws AgileException {
		ObjConfigurationBobjDi config = (ObjConfigurationBobjDi) obj;

		return 
		                new  ConfigurationBobjDiTransferObj  <ObjConfigurationBobjDi>(config);
	}
	
    /**
     * @return Returns the validationBobjDiUiMgr.
     */
    public IValidationBobjDiUiMgr getValidationBobjDiUiMgr() {
        return this.validationBobjDiUiMgr;
    }

    /**
     * @param validationBobjDiUiMgr
     *            The validationBobjDiUiMgr to set.
     */
    public void setValidationBobjDiUiMgr(
            IValidationBobjDiUiMgr validationBobjDiUiMgr) {
        this.validationBobjDiUiMgr = validationBobjDiUiMgr;
    }

	/**
	 * @param baseMgr the baseMgr to set
	 */
	public void setBaseMgr(IBaseMgr baseMgr) {
		this.baseMgr = baseMgr;
	}

	/**
	 * @return the baseMgr
	 */
	public IBaseMgr getBaseMgr() {
		return baseMgr;
	}

    /**
     * @return the baseUiMgr
     */
    public IBaseUiMgr getBaseUiMgr() {
        return baseUiMgr;
    }

    /**
     * @param baseUiMgr the baseUiMgr to set
     */
    public void setBaseUiMgr(IBaseUiMgr baseUiMgr) {
        this.baseUiMgr = baseUiMgr;
    }

    public IAuthMgr getAuthMgr() {
        return authMgr;
    }

    public void setAuthMgr(IAuthMgr authMgr) {
        this.authMgr = authMgr;
    }
}
