/*
 * A thin service over XI 4.0 tasks, their configuration and their prompts. Most methods edit the
 * objects in memory; only getPromptValues goes through baseMgr, which must be set before it is
 * called.
 */
package com.zendenia.bobjxi40;

import com.zendenia.bobjxi40.bo.SAPPrompt;
import com.zendenia.bobjxi40.bo.SAPPromptValue;
import com.zendenia.bobjxi40.bo.TaskBobjXi40;
import com.zendenia.bobjxi40.configuration.bo.ObjConfigurationBobjXi40;
import com.zendenia.core.base.IBaseMgr;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileNoResultException;

import java.util.Set;

/**
 * The prompts belong to their task and the values to their prompt: the mappings save and delete
 * them with their owner.
 */
public class BobjXi40Mgr implements IBobjXi40Mgr {

	private IBaseMgr baseMgr;

	@Override
	public ObjConfigurationBobjXi40 getConfiguration(TaskBobjXi40 task, boolean initialize) throws AgileNoResultException {
		ObjConfigurationBobjXi40 configuration = task.getConfiguration();
		// Throws rather than returning null, so callers never have to check.
		if (configuration == null) {
			throw new AgileNoResultException("Need a configuration associated with this object");
		}
		if (initialize) {
			// With initialize false, the configuration is returned as it is.
			configuration.initialize();
		}
		return configuration;
	}

	@Override
	public void addConfiguration(ObjConfigurationBobjXi40 configuration, TaskBobjXi40 task) {
		// Delegates to the configuration, which links both sides.
		configuration.addTask(task);
	}

	@Override
	public void removeConfiguration(ObjConfigurationBobjXi40 configuration, TaskBobjXi40 task) {
		configuration.removeTask(task);
	}

	@Override
	public void removePrompts(TaskBobjXi40 task) {
		// Empties the task's prompt set in place, keeping the same set object.
		task.getPrompts().clear();
	}

	@Override
	public void addPrompt(TaskBobjXi40 task, SAPPrompt prompt) {
		task.getPrompts().add(prompt);
	}

	@Override
	public void addPromptValue(SAPPrompt prompt, SAPPromptValue promptValue) {
		prompt.getPromptValues().add(promptValue);
	}

	@Override
	public Set<SAPPromptValue> getPromptValues(SAPPrompt prompt) throws AgileException {
		// Asks baseMgr to initialize the prompt and reads the values from the object it returns,
		// which need not be the argument.
		return getBaseMgr().initialize(prompt).getPromptValues();
	}

	public IBaseMgr getBaseMgr() {
		return baseMgr;
	}

	public void setBaseMgr(IBaseMgr baseMgr) {
		this.baseMgr = baseMgr;
	}
}
