/*
 * Extends the common task-definition transfer object with an XI 3.1 configuration check set and a
 * list of prompt wrappers, both filled through setters after construction. addCollections
 * registers the configurations on top of the superclass's collections, so setConfigurations must
 * have run before it is called.
 */
package com.zendenia.bobjxi31.ui.internal.transferobj;

import com.zendenia.bobjxi31.bo.TaskBobjXi31;
import com.zendenia.bobjxi31.ui.editor.widget.custom.PromptValueWrapper;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.ui.internal.IObjCheckSet;
import com.zendenia.ui.internal.transferobj.TaskDefinitionTransferObj;
import com.zendenia.util.Assert;

import java.util.List;

public class TaskBobjXi31TransferObj
		extends
			TaskDefinitionTransferObj<TaskBobjXi31> {

	private IObjCheckSet configurations;
	private List<PromptValueWrapper> promptWrappers;

	public TaskBobjXi31TransferObj(ObjTaskDefinition<TaskBobjXi31> object)
			throws AgileException {
		super(object);
	}

	@Override
	protected void addCollections() {

		// The superclass's collections are registered first; the configurations' objects and check
		// set are added after them.
		super.addCollections();

		// Configurations
		this.addCollection(this.getConfigurations().getAllObjects());
		this.addCheckSet(this.getConfigurations());
	}

	// Getters and Setters

	public IObjCheckSet getConfigurations() {
		return configurations;
	}

	public void setConfigurations(IObjCheckSet objCheckSet) {

		Assert.isNotNull(objCheckSet);

		this.configurations = objCheckSet;
	}

	public List<PromptValueWrapper> getPromptWrappers() {
		return promptWrappers;
	}

	/**
	 * Unlike setConfigurations, this setter accepts null.
	 */
	public void setPromptWrappers(List<PromptValueWrapper> promptWrappers) {
		this.promptWrappers = promptWrappers;
	}
}
