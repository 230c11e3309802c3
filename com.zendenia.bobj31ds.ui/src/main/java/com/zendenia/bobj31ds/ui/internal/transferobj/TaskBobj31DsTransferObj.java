/*
 * Extends the task transfer object with a configuration check set, registered among its
 * collections, and with global variables kept in one set that is never replaced.
 */
package com.zendenia.bobj31ds.ui.internal.transferobj;

import com.zendenia.bobj31ds.bo.ObjGlobalVarBobj31Ds;
import com.zendenia.bobj31ds.bo.TaskBobj31Ds;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.ui.internal.IObjCheckSet;
import com.zendenia.ui.internal.transferobj.TaskDefinitionTransferObj;
import com.zendenia.util.Assert;

import java.util.HashSet;
import java.util.Set;

/**
 * Task transfer object that also carries the selectable configurations and the global variables.
 */
public class TaskBobj31DsTransferObj extends TaskDefinitionTransferObj<TaskBobj31Ds> {

	/**
	 * Null until setConfigurations, which refuses null.
	 */
	private IObjCheckSet configurations;
	private Set<ObjGlobalVarBobj31Ds> globalVariables = new HashSet<ObjGlobalVarBobj31Ds>();

	public TaskBobj31DsTransferObj(ObjTaskDefinition<TaskBobj31Ds> obj) throws AgileException {
		super(obj);
	}

	/**
	 * Dereferences configurations, so setConfigurations must have run before this is called; both
	 * the check set's objects and the check set itself are registered.
	 */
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

	public Set<ObjGlobalVarBobj31Ds> getGlobalVariables() {
		return globalVariables;
	}

	/**
	 * Copies into the existing set, so references obtained from getGlobalVariables stay live.
	 */
	public void setGlobalVariables(Set<ObjGlobalVarBobj31Ds> globalVariables) {
		// The argument is copied before clearing, so passing the set returned by
		// getGlobalVariables keeps its contents instead of emptying it. A null argument throws
		// NullPointerException.
		Set<ObjGlobalVarBobj31Ds> source = new HashSet<ObjGlobalVarBobj31Ds>(globalVariables);
		this.globalVariables.clear();
		this.globalVariables.addAll(source);
	}
}
