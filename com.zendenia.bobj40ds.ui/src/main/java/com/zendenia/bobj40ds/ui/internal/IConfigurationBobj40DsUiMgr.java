/*
 * Declares the read, persist and merge operations that move a Data Services 4.x configuration
 * between its stored form and its UI transfer object; ConfigurationBobj40DsUiMgr implements them.
 */
package com.zendenia.bobj40ds.ui.internal;

import com.zendenia.bobj40ds.configuration.bo.ObjConfigurationBobj40Ds;
import com.zendenia.bobj40ds.ui.internal.transferobj.ConfigurationBobj40DsTransferObj;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.ui.internal.provider.IRefreshCheckSetProvider;

public interface IConfigurationBobj40DsUiMgr extends IRefreshCheckSetProvider {

    public ConfigurationBobj40DsTransferObj getConfigurationBobj40DsTransferObj(
            ObjConfigurationBobj40Ds configuration) throws AgileException;

    public void persistConfigurationBobj40DsTransferObj(
            ConfigurationBobj40DsTransferObj configurationTransferObj)
            throws AgileException;

    /**
     * In ConfigurationBobj40DsUiMgr, returns the same transfer object with its wrapped
     * configuration replaced by the merged one.
     */
    public ConfigurationBobj40DsTransferObj mergeConfigurationBobj40DsTransferObj(
            ConfigurationBobj40DsTransferObj configurationTransferObj)
            throws AgileException;
    
}
