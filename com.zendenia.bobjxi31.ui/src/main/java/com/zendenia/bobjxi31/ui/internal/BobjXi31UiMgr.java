/*
 * Turns an XI 3.1 task definition into an editable TaskBobjXi31TransferObj and writes such an
 * object back. Loading reloads a persisted task by uuid, fills the common task fields through
 * executionUnitUiMgr, lists every configuration of the task's connection with the task's own one
 * checked, and wraps each prompt with its values. Persist and merge share one order: validate,
 * apply the task-definition relationships, sync the configuration check set, replace prompts, then
 * persist or merge the execution unit. All collaborators arrive through setters and must be set
 * before any call.
 */
package com.zendenia.bobjxi31.ui.internal;

import com.zendenia.bobjxi31.IBobjXi31Mgr;
import com.zendenia.bobjxi31.bo.ObjPromptBobjXi31;
import com.zendenia.bobjxi31.bo.ObjPromptValueBobjXi31;
import com.zendenia.bobjxi31.bo.TaskBobjXi31;
import com.zendenia.bobjxi31.configuration.bo.ObjConfigurationBobjXi31;
import com.zendenia.bobjxi31.ui.editor.widget.custom.PromptValueWrapper;
import com.zendenia.bobjxi31.ui.internal.transferobj.TaskBobjXi31TransferObj;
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

public class BobjXi31UiMgr implements ITaskBobjXi31UiMgr {

	/**
	 * None of these collaborators is null-checked here, so an unset one fails with
	 * NullPointerException on first use.
	 */
	private IBaseMgr baseMgr;
	private IBaseUiMgr baseUiMgr;
	private IBobjXi31Mgr bobjXi31Mgr;
	private IExecutionUnitUiMgr executionUnitUiMgr;
	private IValidationBobjXi31UiMgr validationBobjXi31UiMgr;

	private IExecutionUnitMgr executionUnitMgr;

	@Override
	public TaskBobjXi31TransferObj getTaskBobjXi31TransferObj(
			ObjTaskDefinition<TaskBobjXi31> task) throws AgileException {

		Assert.isNotNull(task);
		Assert.isNotNull(task.getUuid());

		ObjTaskDefinition<TaskBobjXi31> retreivedTask = task;
		// Only a persisted task is reloaded by uuid; an unsaved one is wrapped as given, keeping
		// its in-memory edits.
		if (retreivedTask.checkPersisted()) {
			retreivedTask = getExecutionUnitMgr().findByUuid(task);
		}

		// refreshCheckSet always builds a TaskBobjXi31TransferObj, so this cast holds.
		return (TaskBobjXi31TransferObj) refreshCheckSet(retreivedTask);

	}

	@Override
	public void persistTaskBobjXi31TransferObj(TaskBobjXi31TransferObj taskBobjXi31TransferObj)
			throws AgileException {

		Assert.isNotNull(taskBobjXi31TransferObj);
		Assert.isNotNull(taskBobjXi31TransferObj.getObject());
		// The object is cast to ObjTaskDefinition and its task implementation to TaskBobjXi31
		// below, so these checks guard the first cast only.
		Assert.isTrue(taskBobjXi31TransferObj.getObject() instanceof ObjTaskDefinition);

		// Validation throws before any write in this method, so an invalid task leaves its
		// configurations and prompts unchanged.
		getValidationBobjXi31UiMgr().validate(
				taskBobjXi31TransferObj
				.getObject());

		executionUnitUiMgr.applyRelTaskDefinition(taskBobjXi31TransferObj);

		saveConfigurationSet(taskBobjXi31TransferObj.getConfigurations(),
				(TaskBobjXi31) ((ObjTaskDefinition) taskBobjXi31TransferObj
						.getObject()).getTaskImplementation());

		savePrompts(taskBobjXi31TransferObj.getPromptWrappers(),
				(TaskBobjXi31) ((ObjTaskDefinition) taskBobjXi31TransferObj
						.getObject()).getTaskImplementation());

		// The execution unit is persisted last, after its configurations and prompts have been
		// attached to the task implementation.
		getExecutionUnitMgr().persist((ObjExecutionUnit) taskBobjXi31TransferObj.getObject());
	}

	@Override
	public TaskBobjXi31TransferObj mergeTaskBobjXi31TransferObj(TaskBobjXi31TransferObj taskBobjXi31TransferObj)
			throws AgileException {

		Assert.isNotNull(taskBobjXi31TransferObj);
		Assert.isNotNull(taskBobjXi31TransferObj.getObject());
		Assert.isTrue(taskBobjXi31TransferObj.getObject() instanceof ObjTaskDefinition);

		getValidationBobjXi31UiMgr().validate(
				taskBobjXi31TransferObj
				.getObject());

		// Update
		executionUnitUiMgr.applyRelTaskDefinition(taskBobjXi31TransferObj);

		saveConfigurationSet(taskBobjXi31TransferObj.getConfigurations(),
				(TaskBobjXi31) ((ObjTaskDefinition) taskBobjXi31TransferObj
						.getObject()).getTaskImplementation());

		savePrompts(taskBobjXi31TransferObj.getPromptWrappers(),
				(TaskBobjXi31) ((ObjTaskDefinition) taskBobjXi31TransferObj
						.getObject()).getTaskImplementation());


		// merge returns the task to keep; the transfer object is repointed at it so the editor
		// goes on with the merged instance rather than the one it sent.
		ObjTaskDefinition<TaskBobjXi31> mergedTask = getExecutionUnitMgr().merge(
				taskBobjXi31TransferObj.getObject());
		
		taskBobjXi31TransferObj.setObject(mergedTask);
		
		return taskBobjXi31TransferObj;
	}

	/**
	 * Save any new configurations that were added to the transfer object and
	 * remove any from the database that were removed from the transfer object.
	 * Also creates relationships to the task.
	 */
	private void saveConfigurationSet(IObjCheckSet configurations,
			TaskBobjXi31 task) throws AgileException {
		Assert.isNotNull(configurations);
		Assert.isNotNull(task);

		// now remove any configurations that were removed in transfer object
		Set configurationsToRemove = getBaseMgr().initializeObjSet(
				configurations.filterRemovedItems());
		// Removals run before additions; each removed item is taken through initializeObjSet
		// before being detached from the task.
		Iterator iter = configurationsToRemove.iterator();
		while (iter.hasNext()) {
			ObjConfigurationBobjXi31 configurationToRemove = (ObjConfigurationBobjXi31) iter
					.next();
			getBobjXi31Mgr().removeConfiguration(configurationToRemove, task);
		}

		// just add any new ones without removing set first
		Set configurationsToAdd = getBaseMgr().initializeObjSet(
				configurations.filterAddedItems());
		// Added items are attached without clearing the task's set first; afterwards the check
		// set's initial state is reset to its final one, so a second save with no new edits finds
		// nothing to add or remove.
		Iterator iter1 = configurationsToAdd.iterator();
		while (iter1.hasNext()) {
			getBobjXi31Mgr().addConfiguration(
					(ObjConfigurationBobjXi31) iter1.next(), task);
		}

		// just reset the transfer object base configurations to the final set of configurations
		configurations.resetInitialToFinal();

	}

	/**
	 * Replaces the task's prompts with the unsaved ones in promptWrappers; wrappers whose prompt
	 * is already persisted are skipped. Example: wrappers for new prompts A and B on a task
	 * holding old prompt C: A triggers one removePrompts, dropping C, then A's values are attached
	 * and persisted and A is added and persisted; B repeats those last steps without removing
	 * again.
	 */
	private void savePrompts(List<PromptValueWrapper> promptWrappers,
			TaskBobjXi31 task) throws AgileException {
		Assert.isNotNull(promptWrappers, "Cannot have a null Obj as parameter");
		Assert.isNotNull(task, "Cannot have a null Obj as parameter");

		// Keeps removePrompts to at most one call inside the loop.
		boolean promptsDeleted = false;

		// The task can still have prompts which should be removed
		if (promptWrappers.size() < 1 && task.getPrompts().size() > 0) {
			// An empty wrapper list clears the task's prompts; without this the loop would never
			// run and the old prompts would stay.
			getBobjXi31Mgr().removePrompts(task);
		}
		for (PromptValueWrapper promptWrapper : promptWrappers) {
			ObjPromptBobjXi31 prompt = promptWrapper.getPrompt();
			if (!prompt.checkPersisted()) {
				if (!promptsDeleted) {
					getBobjXi31Mgr().removePrompts(task);
					promptsDeleted = true;
				}
				for (ObjPromptValueBobjXi31 promptValue : promptWrapper
						.getPromptValues()) {
					// Each value is attached to its prompt and persisted before the prompt itself
					// is added to the task and persisted.
					getBobjXi31Mgr().addPromptValue(prompt, promptValue);
					getBaseMgr().persist(promptValue);
				}
				getBobjXi31Mgr().addPrompt(task, prompt);
				getBaseMgr().persist(promptWrapper.getPrompt());
			}
		}
	}

	@Override
	public TaskBobjXi31TransferObj applyRelationships(
			TaskBobjXi31TransferObj transferObj) throws AgileException {
		
		// Applies only the task-definition relationships and the configuration diff; it skips
		// validation, prompts and the final persist, and it also resets the check set.
		executionUnitUiMgr.applyRelTaskDefinition(transferObj);

		saveConfigurationSet(transferObj.getConfigurations(),
				(TaskBobjXi31) ((ObjTaskDefinition) transferObj
						.getObject()).getTaskImplementation());
		return transferObj;		
	}

	/**
	 * Builds a fresh transfer object from obj. obj must be an ObjTaskDefinition holding a
	 * TaskBobjXi31.
	 */
	public ObjTransferObj refreshCheckSet(Obj obj) throws AgileException {
		ObjTaskDefinition<TaskBobjXi31> task = (ObjTaskDefinition<TaskBobjXi31>) obj;
		TaskBobjXi31TransferObj returnTaskTransferObject = new TaskBobjXi31TransferObj(
				task);

		executionUnitUiMgr.initCommonTaskDefinitionTransferObject(task, returnTaskTransferObject);
		
		Set<AbstractConfiguration> selectedConfigurationSet = new HashSet<AbstractConfiguration>();
		try {
			// A task without a configuration raises AgileNoResultException, which leaves the
			// selected set empty.
			selectedConfigurationSet.add(getBobjXi31Mgr().getConfiguration(task
					.getTaskImplementation(), false));
		} catch (AgileNoResultException e) {
			// no configuration assigned yet, so none is selected
		}

		IConnection connection = App.getConnectionMgr().getConnection(task);
		Collection<ObjConfigurationBobjXi31> allConfigurations = getBaseMgr()
				.findByClass(connection,
						ObjConfigurationBobjXi31.class);
		// Example: the connection holds configurations X, Y and Z and the task uses Y, giving a
		// check set of three with Y checked; with no configuration assigned, all three appear
		// unchecked.
		returnTaskTransferObject.setConfigurations(ObjCheckSet
				.makeSetFromCollection(allConfigurations,
						selectedConfigurationSet));

		List<PromptValueWrapper> promptWrappers = new ArrayList<PromptValueWrapper>();
		for (ObjPromptBobjXi31 prompt : task.getTaskImplementation()
				.getPrompts()) {
			// Each prompt is initialized, and that returned instance rather than the list element
			// is wrapped with the values fetched for it.
			prompt = getBaseMgr().initialize(prompt);
			PromptValueWrapper wrapper = new PromptValueWrapper(prompt,
					getBobjXi31Mgr().getPromptValues(prompt));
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

	public IBobjXi31Mgr getBobjXi31Mgr() {
		return bobjXi31Mgr;
	}

	public void setBobjXi31Mgr(IBobjXi31Mgr bobjXi31Mgr) {
		this.bobjXi31Mgr = bobjXi31Mgr;
	}

	public IValidationBobjXi31UiMgr getValidationBobjXi31UiMgr() {
		return validationBobjXi31UiMgr;
	}

	public void setValidationBobjXi31UiMgr(
			IValidationBobjXi31UiMgr validationBobjXi31UiMgr) {
		this.validationBobjXi31UiMgr = validationBobjXi31UiMgr;
	}

	public IBaseMgr getBaseMgr() {
		return baseMgr;
	}

	public void setBaseMgr(IBaseMgr baseMgr) {
		this.baseMgr = baseMgr;
	}

	/**
	 * executionUnitMgr reloads tasks by uuid and performs the final persist or merge.
	 */
	public IExecutionUnitMgr getExecutionUnitMgr() {
		return executionUnitMgr;
	}

	public void setExecutionUnitMgr(IExecutionUnitMgr executionUnitMgr) {
		this.executionUnitMgr = executionUnitMgr;
	}

}
