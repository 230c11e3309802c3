/*
 * Contract for the configuration UI manager: wrap a configuration in a transfer object, persist a
 * new one, or merge an edited one and return it. Extending IRefreshCheckSetProvider also requires
 * refreshCheckSet.
 */
package com.zendenia.bobjxi40.ui.internal;

import com.zendenia.bobjxi40.configuration.bo.ObjConfigurationBobjXi40;
import com.zendenia.bobjxi40.ui.internal.transferobj.ConfigurationBobjXi40TransferObj;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.ui.internal.provider.IRefreshCheckSetProvider;

public interface IConfigurationBobjXi40UiMgr extends IRefreshCheckSetProvider {

	ConfigurationBobjXi40TransferObj getConfigurationBobjXi40TransferObj(
			ObjConfigurationBobjXi40 configuration) throws AgileException;

	void persistConfigurationBobjXi40TransferObj(
			ConfigurationBobjXi40TransferObj configurationTransferObj)
			throws AgileException;

	ConfigurationBobjXi40TransferObj mergeConfigurationBobjXi40TransferObj(
			ConfigurationBobjXi40TransferObj configurationTransferObj)
			throws AgileException;
		
}
