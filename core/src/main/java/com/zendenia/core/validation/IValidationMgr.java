package com.zendenia.core.validation;

import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.exceptions.AgileValidationException;

/**
 * Checks an object before it is saved, copied or deleted. validateFor is the mode: 4 before a
 * delete, 6 for a save or copy from the console (no configuration needed), 7 for a diagram save.
 */
public interface IValidationMgr {

	void validateObject(int validateFor, Obj obj) throws AgileValidationException;
}
