package com.zendenia.bobjxi31.validation;

import com.zendenia.bobjxi31.configuration.bo.ObjConfigurationBobjXi31;
import com.zendenia.core.exceptions.AgileValidationException;

public interface IValidationConfigurationBobjXi31Mgr {

	/** validateFor selects the validation mode; mode 4 (delete) refuses a configuration tasks use. */
	public void validate(int validateFor, ObjConfigurationBobjXi31 configuration) throws AgileValidationException;
}
