/*
 * Extends the task transfer object with a check set of configurations and a set of global
 * variables. addCollections registers the check set's objects as a collection and registers the
 * check set itself, so setConfigurations must come first. The global variable set is one instance
 * for the object's whole lifetime and is refilled in place.
 */
package com.zendenia.bobj40ds.ui.internal.transferobj;

import com.zendenia.bobj40ds.bo.ObjGlobalVarBobj40Ds;
import com.zendenia.bobj40ds.bo.TaskBobj40Ds;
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
public class TaskBobj40DsTransferObj extends TaskDefinitionTransferObj<TaskBobj40Ds> {

	/**
	 * Stays null until setConfigurations runs, and that setter rejects null.
	 */
	private IObjCheckSet configurations;
	private final Set<ObjGlobalVarBobj40Ds> globalVariables = new HashSet<ObjGlobalVarBobj40Ds>();

	public TaskBobj40DsTransferObj(ObjTaskDefinition<TaskBobj40Ds> obj) throws AgileException {
		super(obj);
	}

	/** setConfigurations must have run before this. */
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

	public Set<ObjGlobalVarBobj40Ds> getGlobalVariables() {
		return globalVariables;
	}

	/** Copies into the existing set, so references obtained from getGlobalVariables stay live. */
	public void setGlobalVariables(Set<ObjGlobalVarBobj40Ds> globalVariables) {
		// Copying first keeps the contents when the argument is this same set, which clear would
		// otherwise empty before addAll reads it.
		Set<ObjGlobalVarBobj40Ds> source = new HashSet<ObjGlobalVarBobj40Ds>(globalVariables);
		this.globalVariables.clear();
		this.globalVariables.addAll(source);
	}
}
