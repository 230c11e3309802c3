/*
 * Declares validation for each kind of domain object. Every method returns void and reports
 * failure through AgileValidationException or AgileUiValidationException rather than through a
 * return value.
 */
package com.zendenia.ui.internal;

import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.agent.bo.ObjAgentCluster;
import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.event.bo.ObjEventExternal;
import com.zendenia.core.event.bo.ObjEventLogic;
import com.zendenia.core.event.bo.ObjEventTime;
import com.zendenia.core.exceptions.AgileValidationException;
import com.zendenia.core.executionUnit.bo.ObjExecutionUnit;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.repository.bo.Connection;
import com.zendenia.core.resource.bo.ObjResource;
import com.zendenia.ui.exceptions.AgileUiValidationException;

public interface IValidationUiMgr {

	/**
	 * Overloads are picked by the argument's compile-time type. An object held in an Obj variable
	 * goes to this general overload even when its runtime class has its own overload below, so
	 * cast first when the specific checks are wanted.
	 */
	void validate(Obj obj) throws AgileValidationException, AgileUiValidationException;

	void validate(ObjEventLogic objEventLogic) throws AgileValidationException, AgileUiValidationException;

	void validate(ObjEventExternal objEventExternal) throws AgileValidationException, AgileUiValidationException;

	void validate(ObjEventTime objEventTime) throws AgileValidationException, AgileUiValidationException;

	void validate(ObjExecutionUnit objExecutionUnit) throws AgileUiValidationException, AgileValidationException;

	void validate(ObjGroup objGroup) throws AgileValidationException, AgileUiValidationException;

	void validate(ObjAgent objAgent) throws AgileValidationException, AgileUiValidationException;

	void validate(ObjAgentCluster objAgentCluster) throws AgileValidationException, AgileUiValidationException;

	void validate(ObjResource objResource) throws AgileValidationException, AgileUiValidationException;

	void validate(Connection repo) throws AgileUiValidationException, AgileValidationException;

}
