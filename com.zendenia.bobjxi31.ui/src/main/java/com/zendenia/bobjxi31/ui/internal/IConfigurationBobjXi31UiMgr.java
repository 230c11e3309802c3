/*
 * Declares loading, first-time persisting and merging of XI 3.1 configuration transfer objects;
 * through IRefreshCheckSetProvider an implementation can also rebuild a transfer object from a
 * plain Obj.
 */
package com.zendenia.bobjxi31.ui.internal;

import com.zendenia.bobjxi31.configuration.bo.ObjConfigurationBobjXi31;
import com.zendenia.bobjxi31.ui.internal.transferobj.ConfigurationBobjXi31TransferObj;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.ui.internal.provider.IRefreshCheckSetProvider;

public interface IConfigurationBobjXi31UiMgr extends IRefreshCheckSetProvider {

	ConfigurationBobjXi31TransferObj getConfigurationBobjXi31TransferObj(
			ObjConfigurationBobjXi31 configuration) throws AgileException;

	void persistConfigurationBobjXi31TransferObj(
			ConfigurationBobjXi31TransferObj configurationTransferObj)
			throws AgileException;

	ConfigurationBobjXi31TransferObj mergeConfigurationBobjXi31TransferObj(
			ConfigurationBobjXi31TransferObj configurationTransferObj)
			throws AgileException;
		
}
