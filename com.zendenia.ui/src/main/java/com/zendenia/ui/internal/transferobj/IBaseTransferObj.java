/*
 * Contract for holding a carried object that can be read and replaced.
 */
package com.zendenia.ui.internal.transferobj;

public interface IBaseTransferObj<T> {
	
	public T getObject();
	
	public void setObject(T object);

}
