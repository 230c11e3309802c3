/*
 * Contract for validating an ObjConfigurationBobjDi for a given validation mode, reporting any
 * failed rule as an AgileValidationException.
 */
package com.zendenia.bobjdi.validation;

import com.zendenia.bobjdi.configuration.bo.ObjConfigurationBobjDi;
import com.zendenia.core.exceptions.AgileValidationException;

public interface IValidationConfigurationBobjDiMgr {

	public void validate(int validateFor, ObjConfigurationBobjDi configuration) throws AgileValidationException;
}
