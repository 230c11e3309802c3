/*
 * Mutable holder for one entity. getObject reads it and setObject replaces it, and neither
 * accessor rejects null.
 */
package com.zendenia.ui.internal.transferobj;

import com.zendenia.core.runtime.AgileEntity;

/**
 * Holds the entity an editor works on.
 */
public class BaseTransferObj<T extends AgileEntity> implements IBaseTransferObj<T> {

	private T object;

	public BaseTransferObj(T object) {
		this.object = object;
	}

	@Override
	public T getObject() {
		return object;
	}

	@Override
	public void setObject(T object) {
		this.object = object;
	}

}
