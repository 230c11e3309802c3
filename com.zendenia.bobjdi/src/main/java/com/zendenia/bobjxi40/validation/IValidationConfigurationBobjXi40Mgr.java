package com.zendenia.bobjxi40.validation;

import com.zendenia.bobjxi40.configuration.bo.ObjConfigurationBobjXi40;
import com.zendenia.core.exceptions.AgileValidationException;

public interface IValidationConfigurationBobjXi40Mgr {

	/** validateFor selects the validation mode; mode 4 (delete) refuses a configuration tasks use. */
	public void validate(int validateFor, ObjConfigurationBobjXi40 configuration) throws AgileValidationException;
}
