/*
 * Adds a check set of configurations and a set of global variables to the task-definition transfer
 * object for a TaskBobjDi task. Because addCollections reads configurations, setConfigurations
 * must be called first.
 */
package com.zendenia.bobjdi.ui.internal.transferobj;

import com.zendenia.bobjdi.bo.ObjGlobalVarBobjDi;
import com.zendenia.bobjdi.bo.TaskBobjDi;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.ui.internal.IObjCheckSet;
import com.zendenia.ui.internal.transferobj.TaskDefinitionTransferObj;
import com.zendenia.util.Assert;

import java.util.HashSet;
import java.util.Set;

public class TaskBobjDiTransferObj extends
		TaskDefinitionTransferObj<TaskBobjDi> {

	private IObjCheckSet configurations;
	/**
	 * Never reassigned after construction.
	 */
	private Set<ObjGlobalVarBobjDi> globalVariables;

	public TaskBobjDiTransferObj(ObjTaskDefinition<TaskBobjDi> obj)
			throws AgileException {
		super(obj);
		globalVariables = new HashSet<ObjGlobalVarBobjDi>();
	}

	protected void addCollections() {
		super.addCollections();
		addCollection(configurations.getAllObjects());
		addCheckSet(configurations);
	}
	
	public IObjCheckSet getConfigurations() {
		return configurations;
	}

	public void setConfigurations(IObjCheckSet objCheckSet) {
		Assert.isNotNull(objCheckSet);
		configurations = objCheckSet;
	}

	public Set<ObjGlobalVarBobjDi> getGlobalVariables() {
		return globalVariables;
	}

	/**
	 * Copies into the existing set, so references obtained from getGlobalVariables stay live.
	 */
	public void setGlobalVariables(Set<ObjGlobalVarBobjDi> globalVariables) {
		// The copy matters when the caller passes the set returned by getGlobalVariables: without
		// it, clear would empty the source before addAll. A null argument fails here and leaves
		// the current contents untouched.
		Set<ObjGlobalVarBobjDi> source = new HashSet<ObjGlobalVarBobjDi>(globalVariables);
		this.globalVariables.clear();
		this.globalVariables.addAll(source);
	}
}
