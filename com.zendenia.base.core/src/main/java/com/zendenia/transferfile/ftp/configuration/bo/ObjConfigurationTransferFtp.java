/*
 * Holds one FTP server's settings together with the two-way links to the FTP tasks and file events
 * that use it. addTask, removeTask, addEvent and removeEvent change a set and the item's
 * back-pointer together, and dissociate removes every link through them. The sets are kept out of
 * XML and out of diff and patch, which cover only the five connection settings. clone gives the
 * copy its own sets, which hold the same items.
 */
package com.zendenia.transferfile.ftp.configuration.bo;

import com.zendenia.base.core.enumeration.Enms;
import com.zendenia.core.configuration.bo.AbstractConfiguration;
import com.zendenia.core.properties.DefaultEntityProperties;
import com.zendenia.core.properties.PropertyWrapper;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.core.transfer.CoreDiffUtil;
import com.zendenia.core.transfer.Diff;
import com.zendenia.event.file.bo.ObjEventFile;
import com.zendenia.transferfile.ftp.bo.TaskFtpFile;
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
 * An FTP server that FTP tasks and FTP file events reach: host, port, account (password stored
 * encrypted) and the remote directory ("/dir/") that relative file names are taken from.
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
public class ObjConfigurationTransferFtp extends AbstractConfiguration {

	private String host;
	/**
	 * An Integer, so it can be null; the validator reports PORT_REQUIRED in that case.
	 */
	private Integer port;
	private String username;
	/**
	 * Held in encrypted form; the validator decrypts it before checking that it is not blank.
	 */
	private String password;
	private String remoteDir;

	/**
	 * Both sets start empty. add and remove keep each item's configuration pointing either here or
	 * at null.
	 */
	private Set<TaskFtpFile> tasks = new HashSet<TaskFtpFile>();
	private Set<ObjEventFile> events = new HashSet<ObjEventFile>();

	/**
	 * Every other constructor runs this one, so each instance gets the CONFIG_FTP type.
	 */
	public ObjConfigurationTransferFtp() {
		setObjType(Enms.CONFIG_FTP);
	}

	public ObjConfigurationTransferFtp(IConnection repository) {
		this();
		setRepository(repository);
	}

	public ObjConfigurationTransferFtp(String name, IConnection repository) {
		this(repository);
		setName(name);
	}

	@ExposedProperty(order = 0)
	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	@ExposedProperty(order = 1)
	public Integer getPort() {
		return port;
	}

	public void setPort(Integer port) {
		this.port = port;
	}

	@ExposedProperty(order = 2)
	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	@ExposedProperty(order = 3, shownValue = "*****")
	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	@ExposedProperty(order = 4, shownField = "Remote Directory")
	public String getRemoteDir() {
		return remoteDir;
	}

	public void setRemoteDir(String remoteDir) {
		this.remoteDir = remoteDir;
	}

	@XmlTransient
	@DiffExcluded
	public Set<TaskFtpFile> getTasks() {
		return tasks;
	}

	public void setTasks(Set<TaskFtpFile> tasks) {
		this.tasks = tasks;
	}

	@XmlTransient
	@DiffExcluded
	public Set<ObjEventFile> getEvents() {
		return events;
	}

	public void setEvents(Set<ObjEventFile> events) {
		this.events = events;
	}

	/** Links both sides: the task joins the set and points back here. */
	public void addTask(TaskFtpFile task) {
		Assert.isNotNull(task);
		tasks.add(task);
		task.setConfiguration(this);
	}

	/**
	 * Clears the task's back-pointer even when the task was not in the set.
	 */
	public void removeTask(TaskFtpFile task) {
		Assert.isNotNull(task);
		tasks.remove(task);
		task.setConfiguration(null);
	}

	/** Links both sides: the event joins the set and points back here. */
	public void addEvent(ObjEventFile event) {
		Assert.isNotNull(event);
		events.add(event);
		event.setConfiguration(this);
	}

	public void removeEvent(ObjEventFile event) {
		Assert.isNotNull(event);
		events.remove(event);
		event.setConfiguration(null);
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// New sets give the clone its own membership, so adding or removing on one object does not
		// change the other. The tasks and events inside both sets are the same objects.
		ObjConfigurationTransferFtp clone = (ObjConfigurationTransferFtp) super.clone();
		clone.tasks = new HashSet<TaskFtpFile>(tasks);
		clone.events = new HashSet<ObjEventFile>(events);
		return clone;
	}

	@Override
	public void initialize() {
		super.initialize();
		tasks.size();
		events.size();
	}

	@Override
	public void dissociate() {
		super.dissociate();
		for (TaskFtpFile task : new ArrayList<TaskFtpFile>(tasks)) {
			removeTask(task);
		}
		for (ObjEventFile event : new ArrayList<ObjEventFile>(events)) {
			removeEvent(event);
		}
	}

	@Override
	public Object getAdapter(@SuppressWarnings("rawtypes") Class adapter) {
		if (adapter == PropertyWrapper.class) {
			return DefaultEntityProperties.newPropertyWrapper(this);
		}
		return super.getAdapter(adapter);
	}

	@Override
	public void diff(AgileEntity o, Set<String> excludedProperties, Map<String, Diff> diffs) {
		super.diff(o, excludedProperties, diffs);
		ObjConfigurationTransferFtp source = (ObjConfigurationTransferFtp) o;
		CoreDiffUtil.diff("host", excludedProperties, diffs, source.getHost(), getHost());
		CoreDiffUtil.diff("password", excludedProperties, diffs, source.getPassword(), getPassword());
		CoreDiffUtil.diff("port", excludedProperties, diffs, source.getPort(), getPort());
		CoreDiffUtil.diff("remoteDir", excludedProperties, diffs, source.getRemoteDir(), getRemoteDir());
		CoreDiffUtil.diff("username", excludedProperties, diffs, source.getUsername(), getUsername());
	}

	@Override
	public void patch(AgileEntity o, Map<String, Diff> diffs) {
		super.patch(o, diffs);
		ObjConfigurationTransferFtp source = (ObjConfigurationTransferFtp) o;
		if (diffs.containsKey("host")) {
			setHost(source.getHost());
		}
		if (diffs.containsKey("password")) {
			setPassword(source.getPassword());
		}
		if (diffs.containsKey("port")) {
			setPort(source.getPort());
		}
		if (diffs.containsKey("remoteDir")) {
			setRemoteDir(source.getRemoteDir());
		}
		if (diffs.containsKey("username")) {
			setUsername(source.getUsername());
		}
	}
}
