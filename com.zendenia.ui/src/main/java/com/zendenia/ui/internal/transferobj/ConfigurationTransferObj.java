/*
 * Carries a configuration with its full and initial permission collections and tracks no check
 * sets.
 */
package com.zendenia.ui.internal.transferobj;

import com.zendenia.core.base.bo.Permission;
import com.zendenia.core.configuration.bo.AbstractConfiguration;
import com.zendenia.core.exceptions.AgileException;

import java.util.Collection;

public class ConfigurationTransferObj<T extends AbstractConfiguration> extends ObjTransferObj<T> 
	implements IPermissionsTransferObj {
		
	/**
	 * Both permission collections are kept as the references passed to the setters.
	 */
	private Collection<Permission> allPermissions;
	private Collection<Permission> initialPermissions;

	public ConfigurationTransferObj(T object)throws AgileException{
		super(object);
	}
	
	@Override
	protected void addCollections(){
	}

	public Collection<Permission> getAllPermissions() {
		return allPermissions;
	}

	public void setAllPermissions(Collection<Permission> allPermissions) {
		this.allPermissions = allPermissions;
	}

	public Collection<Permission> getInitialPermissions() {
		return initialPermissions;
	}

	public void setInitialPermissions(Collection<Permission> initialPermissions) {
		this.initialPermissions = initialPermissions;
	}
}
