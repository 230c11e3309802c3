/*
 * Holds the logon settings of a server and the set of tasks that use it, kept in step with each
 * task's configuration reference by addTask, removeTask and dissociate. diff and patch compare and
 * copy the five logon properties by name. The task set is excluded from diffs and XML, and
 * fixReferences empties it. clone copies the set so that clone and original can change their sets
 * apart.
 */
package com.zendenia.bobjxi40.configuration.bo;

import com.zendenia.bobjxi40.bo.TaskBobjXi40;
import com.zendenia.bobjxi40.enumeration.Enms;
import com.zendenia.core.configuration.bo.AbstractConfiguration;
import com.zendenia.core.properties.DefaultEntityProperties;
import com.zendenia.core.properties.PropertyWrapper;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.core.transfer.CoreDiffUtil;
import com.zendenia.core.transfer.Diff;
import com.zendenia.util.Assert;
import com.zendenia.util.DiffExcluded;
import com.zendenia.util.ExposedProperty;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlTransient;

/**
 * The SAP Business Objects XI 4.0 server a report task logs on to: its CMS and port, the user and
 * the password (stored encrypted), and how long a request may wait (in milliseconds).
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
public class ObjConfigurationBobjXi40 extends AbstractConfiguration {

	private String username;
	private String password;
	private String cmsName;
	private String port;
	/**
	 * 60000 ms, one minute, unless set otherwise.
	 */
	private int timeout = 60000;
	private Set<TaskBobjXi40> tasks = new HashSet<TaskBobjXi40>();

	public ObjConfigurationBobjXi40() {
		setObjType(Enms.CONFIG_BOBJ_XI_40);
	}

	public ObjConfigurationBobjXi40(IConnection repository) {
		this();
		setRepository(repository);
	}

	@ExposedProperty(order = 1)
	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * shownValue masks the password as five asterisks where the exposed properties are shown.
	 */
	@ExposedProperty(order = 2, shownValue = "*****")
	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	@ExposedProperty(order = 0, shownField = "CMS")
	public String getCmsName() {
		return cmsName;
	}

	public void setCmsName(String cmsName) {
		this.cmsName = cmsName;
	}

	@ExposedProperty(order = 3)
	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	@ExposedProperty(order = 4, shownField = "Timeout (ms)")
	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	@XmlTransient
	@DiffExcluded
	public Set<TaskBobjXi40> getTasks() {
		return tasks;
	}

	public void setTasks(Set<TaskBobjXi40> tasks) {
		this.tasks = tasks;
	}

	/** Links both sides: the task joins the set and points back here. */
	public void addTask(TaskBobjXi40 task) {
		// A null task fails the assertion before either side changes.
		Assert.isNotNull(task);
		tasks.add(task);
		task.setConfiguration(this);
	}

	public void removeTask(TaskBobjXi40 task) {
		// The task's reference is cleared even when the task was not in the set.
		Assert.isNotNull(task);
		tasks.remove(task);
		task.setConfiguration(null);
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		ObjConfigurationBobjXi40 clone = (ObjConfigurationBobjXi40) super.clone();
		// super.clone() leaves both objects on one set; the new HashSet gives the clone its own,
		// though the task objects themselves stay shared.
		clone.tasks = new HashSet<TaskBobjXi40>(tasks);
		return clone;
	}

	@Override
	public void initialize() {
		super.initialize();
		// Called only to touch the set; the size is unused.
		tasks.size();
	}

	@Override
	public void dissociate() {
		super.dissociate();
		// Iterates a copy, because removeTask removes from tasks and changing a HashSet during its
		// own iteration throws ConcurrentModificationException.
		for (TaskBobjXi40 task : new ArrayList<TaskBobjXi40>(tasks)) {
			removeTask(task);
		}
	}

	@Override
	@SuppressWarnings("rawtypes")
	public Object getAdapter(Class adapter) {
		if (adapter == PropertyWrapper.class) {
			return DefaultEntityProperties.newPropertyWrapper(this);
		}
		// Any other adapter is left to the base class.
		return super.getAdapter(adapter);
	}

	@Override
	public void diff(AgileEntity entity, Set<String> properties, Map<String, Diff> map) {
		super.diff(entity, properties, map);
		ObjConfigurationBobjXi40 source = (ObjConfigurationBobjXi40) entity;
		CoreDiffUtil.diff("cmsName", properties, map, source.getCmsName(), getCmsName());
		// The password is compared as stored, so a change shows in the diff like any other field.
		CoreDiffUtil.diff("password", properties, map, source.getPassword(), getPassword());
		CoreDiffUtil.diff("port", properties, map, source.getPort(), getPort());
		CoreDiffUtil.diff("timeout", properties, map, source.getTimeout(), getTimeout());
		CoreDiffUtil.diff("username", properties, map, source.getUsername(), getUsername());
	}

	@Override
	public void patch(AgileEntity entity, Map<String, Diff> diffs) {
		super.patch(entity, diffs);
		ObjConfigurationBobjXi40 source = (ObjConfigurationBobjXi40) entity;
		if (diffs.containsKey("cmsName")) {
			setCmsName(source.getCmsName());
		}
		// Only properties with a diff entry are copied; the others keep their current values.
		if (diffs.containsKey("password")) {
			setPassword(source.getPassword());
		}
		if (diffs.containsKey("port")) {
			setPort(source.getPort());
		}
		if (diffs.containsKey("timeout")) {
			setTimeout(source.getTimeout());
		}
		if (diffs.containsKey("username")) {
			setUsername(source.getUsername());
		}
	}

	@Override
	public void fixReferences(Map<String, AgileEntity> entities) {
		super.fixReferences(entities);
		// Emptied after the base class fixes references, so the configuration holds no tasks until
		// addTask links them again.
		getTasks().clear();
	}
}
