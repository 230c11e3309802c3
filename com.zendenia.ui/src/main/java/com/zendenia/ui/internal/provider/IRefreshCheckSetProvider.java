/*
 * Declares a single operation that rebuilds a transfer object for an entity, reporting failure as
 * AgileException.
 */
package com.zendenia.ui.internal.provider;

import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.ui.internal.transferobj.ObjTransferObj;

public interface IRefreshCheckSetProvider {

	public ObjTransferObj<?> refreshCheckSet(Obj entity) throws AgileException;
}
