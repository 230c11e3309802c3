/*
 * Holds the JDBC settings of one named repository plus the in-memory list of sandbox agents, as
 * plain get/set properties. getRepository returns the object itself, so code that asks any entity
 * for its repository works on a Connection too, and toString shows the name (null when unnamed).
 */
package com.zendenia.core.repository.bo;

import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.enumeration.EnmType;
import com.zendenia.core.enumeration.Enms;
import com.zendenia.core.runtime.AgileEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The repository connection the console edits and the connection manager saves as a file. It is
 * its own repository.
 */
public class Connection extends AgileEntity implements IConnection {

	private String name;
	private Driver driver;
	private String url;
	private String username;
	private String password;
	private int timeout;
	private String defaultUser;
	/**
	 * Final and returned as is by getSandboxAgents, so callers see and change this very list;
	 * addSandboxAgent keeps at most one agent per equals, and removeSandboxAgent drops it.
	 */
	private final List<ObjAgent> sandboxAgents = new ArrayList<ObjAgent>();

	/**
	 * Leaves every setting null and timeout 0, for code that fills the properties through the
	 * setters.
	 */
	public Connection() {
	}

	/**
	 * Leaves timeout at 0 and defaultUser null; the uuid comes from AgileEntity.
	 */
	public Connection(String name, String url, String username, String password, Driver driver) {
		this.name = name;
		this.url = url;
		this.username = username;
		this.password = password;
		this.driver = driver;
	}

	@Override
	public IConnection getRepository() {
		return this;
	}

	@Override
	public EnmType getObjType() {
		return Enms.CONNECTION;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public Driver getDriver() {
		return driver;
	}

	@Override
	public void setDriver(Driver driver) {
		this.driver = driver;
	}

	@Override
	public String getUrl() {
		return url;
	}

	@Override
	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public String getUsername() {
		return username;
	}

	@Override
	public void setUsername(String username) {
		this.username = username;
	}

	@Override
	public String getPassword() {
		return password;
	}

	@Override
	public void setPassword(String password) {
		this.password = password;
	}

	@Override
	public int getTimeout() {
		return timeout;
	}

	@Override
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	@Override
	public String getDefaultUser() {
		return defaultUser;
	}

	@Override
	public void setDefaultUser(String defaultUser) {
		this.defaultUser = defaultUser;
	}

	@Override
	public List<ObjAgent> getSandboxAgents() {
		return sandboxAgents;
	}

	@Override
	public void addSandboxAgent(ObjAgent agent) {
		if (!sandboxAgents.contains(agent)) {
			sandboxAgents.add(agent);
		}
	}

	@Override
	public void removeSandboxAgent(ObjAgent agent) {
		sandboxAgents.remove(agent);
	}

	@Override
	public String toString() {
		return name;
	}
}
