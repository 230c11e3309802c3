package com.zendenia.bobj40ds.validation;

import com.zendenia.bobj40ds.configuration.bo.ObjConfigurationBobj40Ds;
import com.zendenia.core.exceptions.AgileValidationException;

public interface IValidationConfigurationBobj40DsMgr {

	/**
	 * Mode 4 also rejects configurations that tasks still reference.
	 */
	public void validate(int validateFor, ObjConfigurationBobj40Ds configuration) throws AgileValidationException;
}
