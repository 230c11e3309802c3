package com.zendenia.core.repository.bo;

import com.zendenia.core.agent.bo.ObjAgent;

import java.util.List;

/**
 * A named repository connection: the JDBC settings of one database, saved under $AWF_HOME so that
 * the console and the agent find it by name, plus the sandbox agents the console runs on it.
 */
public interface IConnection {

	String getUuid();

	String getName();

	void setName(String name);

	Driver getDriver();

	void setDriver(Driver driver);

	String getUrl();

	void setUrl(String url);

	String getUsername();

	void setUsername(String username);

	/** The password in clear; it is encrypted only in the saved file. */
	String getPassword();

	void setPassword(String password);

	/** Connection timeout in milliseconds; 0 waits without limit. */
	int getTimeout();

	void setTimeout(int timeout);

	/** The user name the login dialog proposes. */
	String getDefaultUser();

	void setDefaultUser(String defaultUser);

	/** The agents the console started in-process on this repository (kept in memory only). */
	List<ObjAgent> getSandboxAgents();

	void addSandboxAgent(ObjAgent agent);

	void removeSandboxAgent(ObjAgent agent);
}
