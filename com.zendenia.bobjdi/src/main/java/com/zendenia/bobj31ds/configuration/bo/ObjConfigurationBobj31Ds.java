/*
 * Holds the job server address, the repository database settings, the credentials and a console
 * URL. Bobj31DsUtil reads these when it connects to a job server and builds a job's command line.
 * The configuration also keeps the set of tasks that use it: addTask and removeTask keep that set
 * and each task's configuration reference in step, and dissociate unlinks every task. The set is
 * neither written to XML nor compared by diff, and fixReferences empties it, so the tasks' own
 * references carry the link through a transfer.
 */
package com.zendenia.bobj31ds.configuration.bo;

import com.zendenia.bobj31ds.bo.TaskBobj31Ds;
import com.zendenia.bobj31ds.enumeration.Enms;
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
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Configuration of a SAP Business Objects Data Services 3.1 job server and of the repository its
 * jobs are read from; the Data Services 3.1 tasks refer to it.
 */
@XmlAccessorType(value=XmlAccessType.PROPERTY)
public class ObjConfigurationBobj31Ds extends AbstractConfiguration
{
	private String jobServerName;
	/**
	 * Defaults for a new configuration: job server port 3500, plus the repository database name,
	 * type and server that getExecutionString passes as -Q, -N and -S.
	 */
	private int jobServerPort = 3500;
	private boolean windowsAuthentication = false;
	/**
	 * When this is null or empty, getExecutionString passes -g instead of -U and -P; otherwise it
	 * adds the user name and the decrypted password.
	 */
	private String username;
	/**
	 * Decrypted with DataEncrypter only while getExecutionString builds the -P option.
	 */
	private String password;
	private String dbName = "DSRepoLocal";
	private String dbType = "Microsoft_SQL_Server";
	private String repServerName = "localhost";
	private String consoleUrl;

	/**
	 * Database types offered for this configuration.
	 */
	public final static List<String> dbTypes = new ArrayList<String>( Arrays.asList("Microsoft_SQL_Server"));

	private Set<TaskBobj31Ds> tasks = new HashSet<TaskBobj31Ds>();

	public ObjConfigurationBobj31Ds() {
		super();
		setObjType( Enms.CONFIG_BOBJ_31DS);
	}

	public ObjConfigurationBobj31Ds( IConnection repository)
	{
		this();
		setRepository( repository);
	}

	public ObjConfigurationBobj31Ds( String name, IConnection repository)
	{
		this( repository);
		setName( name);
	}

	@ExposedProperty( order=0)
	public String getJobServerName() {
		return jobServerName;
	}

	public void setJobServerName(String jobServerName) {
		this.jobServerName = jobServerName;
	}

	@ExposedProperty( order=1)
	public int getJobServerPort() {
		return jobServerPort;
	}

	public void setJobServerPort(int jobServerPort) {
		this.jobServerPort = jobServerPort;
	}

	@ExposedProperty( order=2, shownField = "Windows Authentication")
	public boolean isWindowsAuthentication() {
		return windowsAuthentication;
	}

	public void setWindowsAuthentication(boolean windowsAuthentication) {
		this.windowsAuthentication = windowsAuthentication;
	}

	@ExposedProperty( order=3)
	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * The password is stored encrypted (DataEncrypter).
	 */
	@ExposedProperty( order=4, shownValue = "*****")
	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	@ExposedProperty( order=5, shownField = "Database Name")
	public String getDbName() {
		return dbName;
	}

	public void setDbName(String dbName) {
		this.dbName = dbName;
	}

	@ExposedProperty( order=6, shownField = "Database Type")
	public String getDbType() {
		return dbType;
	}

	public void setDbType(String dbType) {
		this.dbType = dbType;
	}

	@ExposedProperty( order=7, shownField = "Repository Server Name")
	public String getRepServerName() {
		return repServerName;
	}

	public void setRepServerName(String repServerName) {
		this.repServerName = repServerName;
	}

	@ExposedProperty(order = 8, shownField="Console Url")
	public String getConsoleUrl() {
		return consoleUrl;
	}

	public void setConsoleUrl(String consoleUrl) {
		this.consoleUrl = consoleUrl;
	}

	@XmlTransient
	@DiffExcluded
	public Set<TaskBobj31Ds> getTasks() {
		return tasks;
	}

	public void setTasks(Set<TaskBobj31Ds> tasks) {
		this.tasks = tasks;
	}

	/**
	 * Adds the task and points it here. A task that pointed at another configuration stays in that
	 * configuration's set.
	 */
	public void addTask( TaskBobj31Ds task) {
		Assert.isNotNull( task);
		tasks.add( task);
		task.setConfiguration( this);
	}

	/**
	 * Clears the task's configuration even when the task was not in this set.
	 */
	public void removeTask( TaskBobj31Ds task) {
		Assert.isNotNull( task);
		tasks.remove( task);
		task.setConfiguration( null);
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		// super.clone copies fields as they are, so the tasks set is replaced by a copy. Adding or
		// removing tasks on the clone leaves the original's set alone, while the tasks themselves
		// are shared and still point at their configuration.
		ObjConfigurationBobj31Ds clone = (ObjConfigurationBobj31Ds) super.clone();
		clone.tasks = new HashSet<TaskBobj31Ds>( tasks);
		return clone;
	}

	@Override
	public void initialize()
	{
		super.initialize();
		// The result is discarded; the call only reads the set so that its tasks are loaded now.
		tasks.size();
	}

	@Override
	public void dissociate()
	{
		super.dissociate();
		// Iterates over a copy because removeTask removes from tasks. Removing from the HashSet
		// while iterating it directly would throw ConcurrentModificationException.
		for( TaskBobj31Ds task:new ArrayList<TaskBobj31Ds>( tasks))
		{
			removeTask( task);
		}
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Object getAdapter(Class adapter) {
		if( adapter == PropertyWrapper.class) {
			// Other adapter types are left to the base class.
			return DefaultEntityProperties.newPropertyWrapper( this);
		}
		return super.getAdapter(adapter);
	}

	@Override
	public void diff(AgileEntity entity, Set<String> properties, Map<String, Diff> map) {
		super.diff(entity, properties, map);
		// entity is the source and this configuration is the target. The names given here are the
		// keys that patch checks, and the password is compared in its stored, encrypted form.
		ObjConfigurationBobj31Ds sourceBo = (ObjConfigurationBobj31Ds) entity;
		CoreDiffUtil.diff( "dbName", properties, map, sourceBo.getDbName(), getDbName());
		CoreDiffUtil.diff( "dbType", properties, map, sourceBo.getDbType(), getDbType());
		CoreDiffUtil.diff( "jobServerName", properties, map, sourceBo.getJobServerName(), getJobServerName());
		CoreDiffUtil.diff( "jobServerPort", properties, map, sourceBo.getJobServerPort(), getJobServerPort());
		CoreDiffUtil.diff( "windowsAuthentication", properties, map, sourceBo.isWindowsAuthentication(), isWindowsAuthentication());
		CoreDiffUtil.diff( "password", properties, map, sourceBo.getPassword(), getPassword());
		CoreDiffUtil.diff( "repServerName", properties, map, sourceBo.getRepServerName(), getRepServerName());
		CoreDiffUtil.diff( "username", properties, map, sourceBo.getUsername(), getUsername());
		CoreDiffUtil.diff( "consoleUrl", properties, map, sourceBo.getConsoleUrl(), getConsoleUrl());
	}

	@Override
	public void patch(AgileEntity entity, Map<String, Diff> diffs) {
		super.patch(entity, diffs);
		ObjConfigurationBobj31Ds sourceBo = (ObjConfigurationBobj31Ds) entity;
		// Only the keys present in diffs are copied from the source.
		if( diffs.containsKey( "dbName")) {
			setDbName( sourceBo.getDbName());
		}
		if( diffs.containsKey( "dbType")) {
			setDbType( sourceBo.getDbType());
		}
		if( diffs.containsKey( "jobServerName")) {
			setJobServerName( sourceBo.getJobServerName());
		}
		if( diffs.containsKey( "jobServerPort")) {
			setJobServerPort( sourceBo.getJobServerPort());
		}
		if( diffs.containsKey( "windowsAuthentication")) {
			setWindowsAuthentication( sourceBo.isWindowsAuthentication());
		}
		if( diffs.containsKey( "password")) {
			setPassword( sourceBo.getPassword());
		}
		if( diffs.containsKey( "repServerName")) {
			setRepServerName( sourceBo.getRepServerName());
		}
		if( diffs.containsKey( "username")) {
			setUsername( sourceBo.getUsername());
		}
		if( diffs.containsKey( "consoleUrl")) {
			setConsoleUrl( sourceBo.getConsoleUrl());
		}
	}

	@Override
	public void fixReferences(Map<String, AgileEntity> entities) {
		super.fixReferences(entities);
		// Empties the set after the base class has fixed its references.
		// TaskBobj31Ds.fixReferences sets a task's configuration without adding the task back
		// here.
		getTasks().clear();
	}
}
