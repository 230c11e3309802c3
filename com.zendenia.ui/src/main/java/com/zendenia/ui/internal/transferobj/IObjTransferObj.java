/*
 * Exposes the load, which ObjTransferObj sets to a clone of its object.
 */
package com.zendenia.ui.internal.transferobj;

import com.zendenia.core.base.bo.Obj;

public interface IObjTransferObj<T extends Obj> {
	
	public Obj getLoad();

}
