/*
 * Links report tasks to their configuration and their prompts by changing the in-memory objects
 * directly. Only getPromptValues calls the base manager, which must be set through setBaseMgr
 * before that call.
 */
package com.zendenia.bobjxi31;

import com.zendenia.bobjxi31.bo.ObjPromptBobjXi31;
import com.zendenia.bobjxi31.bo.ObjPromptValueBobjXi31;
import com.zendenia.bobjxi31.bo.TaskBobjXi31;
import com.zendenia.bobjxi31.configuration.bo.ObjConfigurationBobjXi31;
import com.zendenia.core.base.IBaseMgr;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileNoResultException;

import java.util.Set;

/**
 * The prompts belong to their task and the values to their prompt: the mappings save and delete
 * them with their owner.
 */
public class BobjXi31Mgr implements IBobjXi31Mgr {

	private IBaseMgr baseMgr;

	@Override
	public ObjConfigurationBobjXi31 getConfiguration(TaskBobjXi31 task, boolean initialize) throws AgileNoResultException {
		// A task without a configuration is reported as no result instead of returning null.
		ObjConfigurationBobjXi31 configuration = task.getConfiguration();
		if (configuration == null) {
			throw new AgileNoResultException("Need a configuration associated with this object");
		}
		if (initialize) {
			configuration.initialize();
		}
		return configuration;
	}

	@Override
	public void addConfiguration(ObjConfigurationBobjXi31 configuration, TaskBobjXi31 task) {
		// The link is made from the configuration side, which adds the task to that configuration.
		configuration.addTask(task);
	}

	@Override
	public void removeConfiguration(ObjConfigurationBobjXi31 configuration, TaskBobjXi31 task) {
		configuration.removeTask(task);
	}

	@Override
	public void removePrompts(TaskBobjXi31 task) {
		task.getPrompts().clear();
	}

	@Override
	public void addPrompt(TaskBobjXi31 task, ObjPromptBobjXi31 prompt) {
		task.getPrompts().add(prompt);
	}

	@Override
	public void addPromptValue(ObjPromptBobjXi31 prompt, ObjPromptValueBobjXi31 promptValue) {
		prompt.getPromptValues().add(promptValue);
	}

	@Override
	public Set<ObjPromptValueBobjXi31> getPromptValues(ObjPromptBobjXi31 prompt) throws AgileException {
		// The values are read from the prompt the base manager returns after initializing it, not
		// from the argument directly.
		return getBaseMgr().initialize(prompt).getPromptValues();
	}

	public IBaseMgr getBaseMgr() {
		return baseMgr;
	}

	public void setBaseMgr(IBaseMgr baseMgr) {
		this.baseMgr = baseMgr;
	}
}
