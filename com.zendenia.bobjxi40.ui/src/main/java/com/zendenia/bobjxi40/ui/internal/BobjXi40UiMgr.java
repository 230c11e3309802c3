/*
 * Builds and saves the editable transfer objects for BobjXi40 task definitions. Loading goes
 * through refreshCheckSet. It wraps the task, fills the common task fields, offers every BobjXi40
 * configuration on the task's connection as a check set with the current one ticked, and wraps
 * each prompt with its values. Persisting and merging follow the same order: validate, apply the
 * task-definition relationships, sync configurations (removals before additions), save prompts,
 * and finally persist or merge the execution unit. The collaborating managers are injected through
 * setters and used without null checks.
 */
package com.zendenia.bobjxi40.ui.internal;

import com.zendenia.bobjxi40.IBobjXi40Mgr;
import com.zendenia.bobjxi40.bo.SAPPrompt;
import com.zendenia.bobjxi40.bo.SAPPromptValue;
import com.zendenia.bobjxi40.bo.TaskBobjXi40;
import com.zendenia.bobjxi40.configuration.bo.ObjConfigurationBobjXi40;
import com.zendenia.bobjxi40.ui.editor.widget.custom.PromptValueWrapper;
import com.zendenia.bobjxi40.ui.internal.transferobj.TaskBobjXi40TransferObj;
import com.zendenia.core.App;
import com.zendenia.core.base.IBaseMgr;
import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.configuration.bo.AbstractConfiguration;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileNoResultException;
import com.zendenia.core.executionUnit.IExecutionUnitMgr;
import com.zendenia.core.executionUnit.bo.ObjExecutionUnit;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.ui.internal.IBaseUiMgr;
import com.zendenia.ui.internal.IExecutionUnitUiMgr;
import com.zendenia.ui.internal.IObjCheckSet;
import com.zendenia.ui.internal.ObjCheckSet;
import com.zendenia.ui.internal.transferobj.ObjTransferObj;
import com.zendenia.util.Assert;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class BobjXi40UiMgr implements ITaskBobjXi40UiMgr {

	/**
	 * Each collaborator must be set before any public method runs. The code calls them directly,
	 * and executionUnitUiMgr is read as a field rather than through its getter.
	 */
	private IBaseMgr baseMgr;
	private IBaseUiMgr baseUiMgr;
	private IBobjXi40Mgr bobjXi40Mgr;
	private IExecutionUnitUiMgr executionUnitUiMgr;
	private IValidationBobjXi40UiMgr validationBobjXi40UiMgr;

	private IExecutionUnitMgr executionUnitMgr;

	@Override
	public TaskBobjXi40TransferObj getTaskBobjXi40TransferObj(
			ObjTaskDefinition<TaskBobjXi40> task) throws AgileException {

		Assert.isNotNull(task);
		Assert.isNotNull(task.getUuid());

		// An unsaved task is wrapped as given. A persisted one is reloaded by uuid so the transfer
		// object reflects the stored state.
		ObjTaskDefinition<TaskBobjXi40> retreivedTask = task;
		if (retreivedTask.checkPersisted()) {
			retreivedTask = getExecutionUnitMgr().findByUuid(task);
		}

		// The cast holds because refreshCheckSet always builds a TaskBobjXi40TransferObj.
		return (TaskBobjXi40TransferObj) refreshCheckSet(retreivedTask);

	}

	@Override
	public void persistTaskBobjXi40TransferObj(TaskBobjXi40TransferObj taskBobjXi40TransferObj)
			throws AgileException {

		Assert.isNotNull(taskBobjXi40TransferObj);
		Assert.isNotNull(taskBobjXi40TransferObj.getObject());
		Assert.isTrue(taskBobjXi40TransferObj.getObject() instanceof ObjTaskDefinition);

		// Validation runs ahead of every relationship change, configuration sync, prompt save and
		// persist.
		getValidationBobjXi40UiMgr().validate(
				taskBobjXi40TransferObj
				.getObject());

		executionUnitUiMgr.applyRelTaskDefinition(taskBobjXi40TransferObj);

		// Both helpers work on the task implementation inside the definition, not on the
		// definition itself.
		saveConfigurationSet(taskBobjXi40TransferObj.getConfigurations(),
				(TaskBobjXi40) ((ObjTaskDefinition) taskBobjXi40TransferObj
						.getObject()).getTaskImplementation());

		savePrompts(taskBobjXi40TransferObj.getPromptWrappers(),
				(TaskBobjXi40) ((ObjTaskDefinition) taskBobjXi40TransferObj
						.getObject()).getTaskImplementation());

		// The execution unit is persisted last, after its configurations and prompts have been
		// linked.
		getExecutionUnitMgr().persist((ObjExecutionUnit) taskBobjXi40TransferObj.getObject());
	}

	@Override
	public TaskBobjXi40TransferObj mergeTaskBobjXi40TransferObj(TaskBobjXi40TransferObj taskBobjXi40TransferObj)
			throws AgileException {

		Assert.isNotNull(taskBobjXi40TransferObj);
		Assert.isNotNull(taskBobjXi40TransferObj.getObject());
		Assert.isTrue(taskBobjXi40TransferObj.getObject() instanceof ObjTaskDefinition);

		getValidationBobjXi40UiMgr().validate(
				taskBobjXi40TransferObj
				.getObject());

		// Update
		executionUnitUiMgr.applyRelTaskDefinition(taskBobjXi40TransferObj);

		saveConfigurationSet(taskBobjXi40TransferObj.getConfigurations(),
				(TaskBobjXi40) ((ObjTaskDefinition) taskBobjXi40TransferObj
						.getObject()).getTaskImplementation());

		savePrompts(taskBobjXi40TransferObj.getPromptWrappers(),
				(TaskBobjXi40) ((ObjTaskDefinition) taskBobjXi40TransferObj
						.getObject()).getTaskImplementation());


		// The merge result replaces the object in the transfer object, so the caller then holds
		// the merged instance rather than the one it passed in.
		ObjTaskDefinition<TaskBobjXi40> mergedTask = getExecutionUnitMgr().merge(
				taskBobjXi40TransferObj.getObject());
		
		taskBobjXi40TransferObj.setObject(mergedTask);
		
		return taskBobjXi40TransferObj;
	}

	/**
	 * Save any new configurations that were added to the transfer object and
	 * remove any from the database that were removed from the transfer object.
	 * Also creates relationships to the task.
	 */
	private void saveConfigurationSet(IObjCheckSet configurations,
			TaskBobjXi40 task) throws AgileException {
		Assert.isNotNull(configurations);
		Assert.isNotNull(task);

		// now remove any configurations that were removed in transfer object
		Set configurationsToRemove = getBaseMgr().initializeObjSet(
				configurations.filterRemovedItems());
		// Removals are applied before additions. A configuration that appears only in the removed
		// items is detached even if the same task gains a new one.
		Iterator iter = configurationsToRemove.iterator();
		while (iter.hasNext()) {
			ObjConfigurationBobjXi40 configurationToRemove = (ObjConfigurationBobjXi40) iter
					.next();
			getBobjXi40Mgr().removeConfiguration(configurationToRemove, task);
		}

		// just add any new ones without removing set first
		Set configurationsToAdd = getBaseMgr().initializeObjSet(
				configurations.filterAddedItems());
		Iterator iter1 = configurationsToAdd.iterator();
		while (iter1.hasNext()) {
			getBobjXi40Mgr().addConfiguration(
					(ObjConfigurationBobjXi40) iter1.next(), task);
		}

		// just reset the transfer object base configurations to the final set of configurations
		configurations.resetInitialToFinal();

	}

	/**
	 * Only prompts that are not yet persisted are written. The task's existing prompts are removed
	 * once, just before the first unpersisted prompt is handled. For example, with wrappers [B
	 * new, C new] there is one removePrompts call, then B's values and B, then C's values and C.
	 * If every prompt is already persisted, nothing changes.
	 */
	private void savePrompts(List<PromptValueWrapper> promptWrappers,
			TaskBobjXi40 task) throws AgileException {
		Assert.isNotNull(promptWrappers, "Cannot have a null Obj as parameter");
		Assert.isNotNull(task, "Cannot have a null Obj as parameter");

		// This flag ensures removePrompts runs at most once in the loop, so earlier-added prompts
		// in this call are not removed by later ones.
		boolean promptsDeleted = false;

		// The task can still have prompts which should be removed
		if (promptWrappers.size() < 1 && task.getPrompts().size() > 0) {
			getBobjXi40Mgr().removePrompts(task);
		}
		for (PromptValueWrapper promptWrapper : promptWrappers) {
			SAPPrompt prompt = promptWrapper.getPrompt();
			if (!prompt.checkPersisted()) {
				if (!promptsDeleted) {
					getBobjXi40Mgr().removePrompts(task);
					promptsDeleted = true;
				}
				for (SAPPromptValue promptValue : promptWrapper
						.getPromptValues()) {
					// Each value is attached to the prompt and persisted before the prompt itself
					// is attached to the task and persisted.
					getBobjXi40Mgr().addPromptValue(prompt, promptValue);
					getBaseMgr().persist(promptValue);
				}
				getBobjXi40Mgr().addPrompt(task, prompt);
				getBaseMgr().persist(promptWrapper.getPrompt());
			}
		}
	}

	/**
	 * Applies the same relationship and configuration steps as persist and merge. It skips
	 * validation, prompt saving and storing the execution unit, and returns the same transfer
	 * object.
	 */
	@Override
	public TaskBobjXi40TransferObj applyRelationships(
			TaskBobjXi40TransferObj transferObj) throws AgileException {
		
		executionUnitUiMgr.applyRelTaskDefinition(transferObj);

		saveConfigurationSet(transferObj.getConfigurations(),
				(TaskBobjXi40) ((ObjTaskDefinition) transferObj
						.getObject()).getTaskImplementation());
		return transferObj;		
	}

	/**
	 * The Obj must be an ObjTaskDefinition of TaskBobjXi40, because the cast is unchecked.
	 */
	public ObjTransferObj refreshCheckSet(Obj obj) throws AgileException {
		ObjTaskDefinition<TaskBobjXi40> task = (ObjTaskDefinition<TaskBobjXi40>) obj;
		TaskBobjXi40TransferObj returnTaskTransferObject = new TaskBobjXi40TransferObj(
				task);

		executionUnitUiMgr.initCommonTaskDefinitionTransferObject(task, returnTaskTransferObject);
		
		Set<AbstractConfiguration> selectedConfigurationSet = new HashSet<AbstractConfiguration>();
		// At most one configuration is selected. When none is assigned, the selected set stays
		// empty and every configuration appears unticked.
		try {
			selectedConfigurationSet.add(getBobjXi40Mgr().getConfiguration(task
					.getTaskImplementation(), false));
		} catch (AgileNoResultException e) {
			// no configuration assigned yet, so none is selected
		}

		// The available configurations are all BobjXi40 configurations reachable through the
		// task's own connection.
		IConnection connection = App.getConnectionMgr().getConnection(task);
		Collection<ObjConfigurationBobjXi40> allConfigurations = getBaseMgr()
				.findByClass(connection,
						ObjConfigurationBobjXi40.class);
		returnTaskTransferObject.setConfigurations(ObjCheckSet
				.makeSetFromCollection(allConfigurations,
						selectedConfigurationSet));

		List<PromptValueWrapper> promptWrappers = new ArrayList<PromptValueWrapper>();
		for (SAPPrompt prompt : task.getTaskImplementation()
				.getPrompts()) {
			// Each prompt is initialized before its values are fetched. The wrapper list keeps the
			// prompts' iteration order.
			prompt = getBaseMgr().initialize(prompt);
			PromptValueWrapper wrapper = new PromptValueWrapper(prompt,
					getBobjXi40Mgr().getPromptValues(prompt));
			promptWrappers.add(wrapper);
		}
		returnTaskTransferObject.setPromptWrappers(promptWrappers);
		
		return returnTaskTransferObject;
	}

	public IBaseUiMgr getBaseUiMgr() {
		return baseUiMgr;
	}

	public void setBaseUiMgr(IBaseUiMgr baseUiMgr) {
		this.baseUiMgr = baseUiMgr;
	}

	public IExecutionUnitUiMgr getExecutionUnitUiMgr() {
		return executionUnitUiMgr;
	}

	public void setExecutionUnitUiMgr(IExecutionUnitUiMgr executionUnitUiMgr) {
		this.executionUnitUiMgr = executionUnitUiMgr;
	}

	public IBobjXi40Mgr getBobjXi40Mgr() {
		return bobjXi40Mgr;
	}

	public void setBobjXi40Mgr(IBobjXi40Mgr bobjXi40Mgr) {
		this.bobjXi40Mgr = bobjXi40Mgr;
	}

	public IValidationBobjXi40UiMgr getValidationBobjXi40UiMgr() {
		return validationBobjXi40UiMgr;
	}

	public void setValidationBobjXi40UiMgr(
			IValidationBobjXi40UiMgr validationBobjXi40UiMgr) {
		this.validationBobjXi40UiMgr = validationBobjXi40UiMgr;
	}

	public IBaseMgr getBaseMgr() {
		return baseMgr;
	}

	public void setBaseMgr(IBaseMgr baseMgr) {
		this.baseMgr = baseMgr;
	}

	public IExecutionUnitMgr getExecutionUnitMgr() {
		return executionUnitMgr;
	}

	public void setExecutionUnitMgr(IExecutionUnitMgr executionUnitMgr) {
		this.executionUnitMgr = executionUnitMgr;
	}

}
