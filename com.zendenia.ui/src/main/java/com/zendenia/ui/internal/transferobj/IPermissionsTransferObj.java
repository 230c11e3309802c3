/*
 * Common accessors for a full and an initial permission collection; the agent, configuration,
 * event and group transfer objects implement it with plain fields.
 */
package com.zendenia.ui.internal.transferobj;

import com.zendenia.core.base.bo.Permission;

import java.util.Collection;

public interface IPermissionsTransferObj {

	public abstract Collection<Permission> getAllPermissions();

	public abstract void setAllPermissions(
			Collection<Permission> allPermissions);

	public abstract Collection<Permission> getInitialPermissions();

	public abstract void setInitialPermissions(
			Collection<Permission> initialPermissions);

}
