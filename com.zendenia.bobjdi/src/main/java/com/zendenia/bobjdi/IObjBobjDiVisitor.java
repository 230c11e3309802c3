package com.zendenia.bobjdi;

import com.zendenia.bobjdi.bo.TaskBobjDi;
import com.zendenia.bobjdi.configuration.bo.ObjConfigurationBobjDi;
import com.zendenia.core.IVisitor;
import com.zendenia.core.exceptions.AgileException;

/**
 * This interface represents a visitor structure for the BobjDi module
 */
public interface IObjBobjDiVisitor extends IVisitor {

	/**
	 * One visit method per BobjDi object type; either may throw AgileException.
	 */
	public void visitTaskBobjDi(TaskBobjDi object) throws AgileException;
	public void visitConfigurationBobjDi(ObjConfigurationBobjDi object) throws AgileException;
}
