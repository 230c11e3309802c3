/*
 * Contract for getting and setting an agent's name and repository name, and for loading them from
 * or writing them to a properties file; AgentConfig implements it.
 */
package com.zendenia.agent;

import com.zendenia.core.exceptions.AgileException;

/**
 * Agent configuration manager
 */
public interface IAgentConfig {

	public abstract String getAgentName() throws AgileException;

	public abstract void setAgentName(String agentName);

	public abstract String getRepositoryName() throws AgileException;

	public abstract void setRepositoryName(String repositoryDetail);

	void loadPropertiesFromFile(String fileName);

	public void createAgentConfig(String agentFileName, String repositoryName,
			String agentName, boolean repersist);

}
