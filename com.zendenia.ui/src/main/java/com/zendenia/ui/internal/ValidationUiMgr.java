/*
 * Validates domain objects before the UI saves them, combining the core validation manager's
 * checks with field checks that raise AgileUiValidationException. Each typed overload asserts that
 * its argument is non-null. It then either upcasts to Obj to run core validation, or, for groups,
 * upcasts to ObjExecutionUnit so the name check also applies. Connections skip core validation and
 * only check their name and URL.
 */
package com.zendenia.ui.internal;

import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.agent.bo.ObjAgentCluster;
import com.zendenia.core.base.IBaseMgr;
import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.event.bo.ObjEventExternal;
import com.zendenia.core.event.bo.ObjEventLogic;
import com.zendenia.core.event.bo.ObjEventTime;
import com.zendenia.core.exceptions.AgileValidationException;
import com.zendenia.core.executionUnit.bo.ObjExecutionUnit;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.repository.bo.Connection;
import com.zendenia.core.resource.bo.ObjResource;
import com.zendenia.core.resource.bo.ResourceSlot;
import com.zendenia.core.validation.IValidationMgr;
import com.zendenia.ui.exceptions.AgileUiValidationException;
import com.zendenia.util.Assert;

public class ValidationUiMgr implements IValidationUiMgr {

	private IBaseMgr baseMgr;
	private IValidationMgr validationMgr;
	
	@Override
	public void validate(Obj obj) throws AgileValidationException {
		Assert.isNotNull(obj);
		// All core validation in this class goes through this one call, and connections never
		// reach it.
		getValidationMgr().validateObject(6, obj);
	}
	
	@Override
	public void validate(ObjEventLogic eventLogic) throws AgileValidationException {
		Assert.isNotNull(eventLogic);
		// The cast selects the validate(Obj) overload; without it the call would resolve to this
		// same method and recurse endlessly.
		validate((Obj) eventLogic);
	}

	@Override
	public void validate(ObjEventExternal eventExternal) throws AgileValidationException {
		Assert.isNotNull(eventExternal);
		validate((Obj) eventExternal);
	}
	
	@Override
	public void validate(ObjEventTime eventTime) throws AgileValidationException {
		Assert.isNotNull(eventTime);
		validate((Obj) eventTime);
	}
	
	@Override
	public void validate(ObjExecutionUnit executionUnit) throws AgileUiValidationException, AgileValidationException {
		Assert.isNotNull(executionUnit);
		validate((Obj) executionUnit);
		String name = executionUnit.getName();
		// The name is checked only after core validation passes; a name of only spaces, such as "
		// ", trims to empty and is rejected.
		if (name == null || name.trim().equals(""))
			throw new AgileUiValidationException("'Name' field should not be empty.");
	}
	
	@Override
	public void validate(ObjGroup group) throws AgileValidationException, AgileUiValidationException {
		Assert.isNotNull(group);
		// Casting to ObjExecutionUnit rather than Obj gives groups the non-empty name rule as well
		// as core validation.
		validate((ObjExecutionUnit) group);
	}
	
	@Override
	public void validate(ObjAgent agent) throws AgileValidationException {
		Assert.isNotNull(agent);
		validate((Obj) agent);
	}
	
	@Override
	public void validate(ObjAgentCluster cluster) throws AgileValidationException {
		Assert.isNotNull(cluster);
		validate((Obj) cluster);
	}
	
	@Override
	public void validate(ObjResource resource) throws AgileValidationException, AgileUiValidationException {
		Assert.isNotNull(resource);
		validate((Obj) resource);
		// Each slot's task and resource are asserted non-null; a resource with no slots passes on
		// core validation alone.
		for (ResourceSlot slot : resource.getSlots()) {
			Assert.isNotNull(slot.getTask());
			Assert.isNotNull(slot.getResource());
		}
	}
	
	@Override
	public void validate(Connection connection) throws AgileUiValidationException {
		Assert.isNotNull(connection);
		String name = connection.getName();
		String url = connection.getUrl();
		// The name is tested before the URL, so when both are blank only the name message is
		// reported.
		if (name == null || name.trim().equals("")) {
			throw new AgileUiValidationException("'Name' field should not be empty.");
		}
		if (url == null || url.trim().equals("")) {
			throw new AgileUiValidationException("'Url' field should not be empty");
		} 
	}
	
	public IValidationMgr getValidationMgr() {
		return validationMgr;
	}

	public void setValidationMgr(IValidationMgr validationMgr) {
		this.validationMgr = validationMgr;
	}

	/**
	 * @return the baseMgr
	 */
	public IBaseMgr getBaseMgr() {
		return baseMgr;
	}

	/**
	 * @param baseMgr the baseMgr to set
	 */
	public void setBaseMgr(IBaseMgr baseMgr) {
		this.baseMgr = baseMgr;
	}

}
