/*
 * Decides whether two entities differ. Entities that are not equal differ outright, and equal ones
 * go on to the subclass's field-by-field check.
 */
package com.zendenia.ui.internal;

import com.zendenia.core.runtime.AgileEntity;

public abstract class IDifferentiator<T extends AgileEntity> {

	public boolean areDifferent(T object1, T object2) {
		if (!object1.equals(object2))
			return true;
		return areFieldsDifferent(object1, object2);
	}
	
	protected abstract boolean areFieldsDifferent(T object1, T object2);
}
