/*
 * Declares the configuration operations that BusinessLogicBobjDiUi calls inside its transactions:
 * building a transfer object, storing a new configuration and merging an existing one. It also
 * extends IRefreshCheckSetProvider, which supplies refreshCheckSet.
 */
package com.zendenia.bobjdi.ui.internal;

import com.zendenia.bobjdi.configuration.bo.ObjConfigurationBobjDi;
import com.zendenia.bobjdi.ui.internal.transferobj.ConfigurationBobjDiTransferObj;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.ui.internal.provider.IRefreshCheckSetProvider;

public interface IConfigurationBobjDiUiMgr extends IRefreshCheckSetProvider {

    public ConfigurationBobjDiTransferObj getConfigurationBobjDiTransferObj(
            ObjConfigurationBobjDi configuration) throws AgileException;

    public void persistConfigurationBobjDiTransferObj(
            ConfigurationBobjDiTransferObj configurationTransferObj)
            throws AgileException;

    /**
     * ConfigurationBobjDiUiMgr returns the same transfer object, now holding the merged
     * configuration.
     */
    public ConfigurationBobjDiTransferObj mergeConfigurationBobjDiTransferObj(
            ConfigurationBobjDiTransferObj configurationTransferObj)
            throws AgileException;
    
}
