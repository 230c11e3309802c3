/*
 * Declares how a Data Services 3.1 configuration is validated for a given mode; failures throw a
 * validation exception.
 */
package com.zendenia.bobj31ds.validation;

import com.zendenia.bobj31ds.configuration.bo.ObjConfigurationBobj31Ds;
import com.zendenia.core.exceptions.AgileValidationException;

public interface IValidationConfigurationBobj31DsMgr {

	public void validate(int validateFor, ObjConfigurationBobj31Ds configuration) throws AgileValidationException;
}
