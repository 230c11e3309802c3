package com.zendenia.bobjxi31;

import com.zendenia.bobjxi31.bo.ObjPromptBobjXi31;
import com.zendenia.bobjxi31.bo.ObjPromptValueBobjXi31;
import com.zendenia.bobjxi31.bo.TaskBobjXi31;
import com.zendenia.bobjxi31.configuration.bo.ObjConfigurationBobjXi31;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileNoResultException;

import java.util.Set;

/**
 * The links of a report task to its configuration and to its prompts and their values.
 */
public interface IBobjXi31Mgr {

	/**
	 * The task's configuration, initialized when asked.
	 * 
	 * @throws AgileNoResultException when the task has none
	 */
	ObjConfigurationBobjXi31 getConfiguration(TaskBobjXi31 task, boolean initialize) throws AgileNoResultException;

	void addConfiguration(ObjConfigurationBobjXi31 configuration, TaskBobjXi31 task);

	void removeConfiguration(ObjConfigurationBobjXi31 configuration, TaskBobjXi31 task);

	/** Drops every prompt of the task (and their values) once the task is saved. */
	void removePrompts(TaskBobjXi31 task);

	void addPrompt(TaskBobjXi31 task, ObjPromptBobjXi31 prompt);

	void addPromptValue(ObjPromptBobjXi31 prompt, ObjPromptValueBobjXi31 promptValue);

	Set<ObjPromptValueBobjXi31> getPromptValues(ObjPromptBobjXi31 prompt) throws AgileException;
}
