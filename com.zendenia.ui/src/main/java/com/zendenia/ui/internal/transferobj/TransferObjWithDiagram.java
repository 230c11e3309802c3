package com.zendenia.ui.internal.transferobj;

import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.exceptions.AgileException;

/**
 * This can be used for objects that have diagrams and don't need any other transfer object
 * 
 */
public class TransferObjWithDiagram <T extends Obj>extends ObjTransferObj<T> {


	public TransferObjWithDiagram(T object) throws AgileException {
		super(object);
	}

	/**
	 * Left empty, so nothing beyond the base class's collections is added.
	 */
	@Override
	protected void addCollections() {
	}
}
