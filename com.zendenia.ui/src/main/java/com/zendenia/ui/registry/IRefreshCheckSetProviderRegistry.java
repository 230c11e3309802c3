/*
 * Looks up a refresh check set provider either for an entity or for a class; both lookups declare
 * AgileException for when no provider can be supplied.
 */
package com.zendenia.ui.registry;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.ui.internal.provider.IRefreshCheckSetProvider;

public interface IRefreshCheckSetProviderRegistry 
{
	public IRefreshCheckSetProvider getRefreshCheckSetProviderForObject(AgileEntity obj) throws AgileException;
	public IRefreshCheckSetProvider getRefreshCheckSetProviderForClass(Class<?> objClass) throws AgileException;
}
