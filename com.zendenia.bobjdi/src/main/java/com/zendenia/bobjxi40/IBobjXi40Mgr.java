package com.zendenia.bobjxi40;

import com.zendenia.bobjxi40.bo.SAPPrompt;
import com.zendenia.bobjxi40.bo.SAPPromptValue;
import com.zendenia.bobjxi40.bo.TaskBobjXi40;
import com.zendenia.bobjxi40.configuration.bo.ObjConfigurationBobjXi40;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileNoResultException;

import java.util.Set;

/**
 * The links of a report task to its configuration and to its prompts and their values.
 */
public interface IBobjXi40Mgr {

	/**
	 * The task's configuration, initialized when asked.
	 * 
	 * @throws AgileNoResultException when the task has none
	 */
	ObjConfigurationBobjXi40 getConfiguration(TaskBobjXi40 task, boolean initialize) throws AgileNoResultException;

	void addConfiguration(ObjConfigurationBobjXi40 configuration, TaskBobjXi40 task);

	void removeConfiguration(ObjConfigurationBobjXi40 configuration, TaskBobjXi40 task);

	/** Drops every prompt of the task (and their values) once the task is saved. */
	void removePrompts(TaskBobjXi40 task);

	void addPrompt(TaskBobjXi40 task, SAPPrompt prompt);

	void addPromptValue(SAPPrompt prompt, SAPPromptValue promptValue);

	Set<SAPPromptValue> getPromptValues(SAPPrompt prompt) throws AgileException;
}
