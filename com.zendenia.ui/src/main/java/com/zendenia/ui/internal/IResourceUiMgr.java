/*
 * Declares the resource-side UI operations: reading a resource into a ResourceTransferObj, merging
 * one and returning the result, or persisting one. Extending IRefreshCheckSetProvider lets it
 * serve where that provider is needed.
 */
package com.zendenia.ui.internal;

import com.zendenia.core.exceptions.AgileDaoException;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileNoResultException;
import com.zendenia.core.exceptions.AgileValidationException;
import com.zendenia.core.resource.bo.ObjResource;
import com.zendenia.ui.internal.provider.IRefreshCheckSetProvider;
import com.zendenia.ui.internal.transferobj.ResourceTransferObj;

public interface IResourceUiMgr extends IRefreshCheckSetProvider {

	ResourceTransferObj merge(ResourceTransferObj resourceTransferObj) throws AgileException;

	/**
	 * Lists the data-access and validation exceptions alongside AgileException, so the failures to
	 * expect are visible at the call site.
	 */
	void persist(ResourceTransferObj resourceTransferObj) throws AgileDaoException, AgileValidationException,
			AgileException;

	ResourceTransferObj getResourceTransferObj(ObjResource objResource) throws AgileNoResultException, AgileException;

}
