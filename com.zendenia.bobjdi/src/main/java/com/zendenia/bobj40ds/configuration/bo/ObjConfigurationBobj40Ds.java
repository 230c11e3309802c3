/*
 * Stores the settings of a Data Services 4.x connection: job server, CMS credentials, repository
 * database, version and a few display values, plus the set of tasks that use it. The task set and
 * the tasks' configuration pointers are kept in step by addTask, removeTask and dissociate. The
 * selection getters wrap single values for combo boxes. Diff, patch and fixReferences take part in
 * transfers between repositories; the task set is neither written to XML nor compared.
 */
package com.zendenia.bobj40ds.configuration.bo;

import com.zendenia.bobj40ds.bo.TaskBobj40Ds;
import com.zendenia.bobj40ds.enumeration.Enms;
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
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Configuration of SAP Business Objects Data Services 4.x tasks: the platform (CMS) to log on to,
 * the repository and the job server ("host:port") that runs the jobs.
 */
@XmlAccessorType(value=XmlAccessType.PROPERTY)
public class ObjConfigurationBobj40Ds extends AbstractConfiguration
{
	private String jobServerName;
	private String username;
	/**
	 * Holds the encrypted form; DsApi decrypts it for each logon and launch, and the properties
	 * view shows stars instead.
	 */
	private String password;
	/**
	 * Names the repository. It is passed after -Q up to 4.0 SP2 and after -R for later versions,
	 * so it holds a database name or a repository name depending on dsVersion.
	 */
	private String dbName;
	private String cmsName;
	private String linkDir;
	/**
	 * Expected to be one of the version strings in Bobj40DsApiFactory; any other value, including
	 * null, selects the later naming with -R.
	 */
	private String dsVersion;
	private String consoleUrl;

	/**
	 * Not written to XML or diffed; on import it is filled only through addTask, as for a proxy,
	 * and fixReferences empties it.
	 */
	private Set<TaskBobj40Ds> tasks = new HashSet<TaskBobj40Ds>();

	public ObjConfigurationBobj40Ds() {
		setObjType( Enms.CONFIG_BOBJ_40DS);
	}

	public ObjConfigurationBobj40Ds( IConnection repository) {
		this();
		setRepository( repository);
	}

	@ExposedProperty( order=0, shownField = "Job Server")
	public String getJobServerName() {
		return jobServerName;
	}

	public void setJobServerName(String jobServerName) {
		this.jobServerName = jobServerName;
	}

	/** The job server as the one entry of a combo's selection (empty without one). */
	@XmlTransient
	@DiffExcluded
	public Set<String> getJobServerSelection() {
		return jobServerName == null ? Collections.<String>emptySet() : Collections.singleton(jobServerName);
	}

	@ExposedProperty( order=1)
	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	@ExposedProperty( order=2, shownValue = "*****")
	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	@ExposedProperty( order=3, shownField = "Database Name")
	public String getDbName() {
		return dbName;
	}

	public void setDbName(String dbName) {
		this.dbName = dbName;
	}

	@ExposedProperty( order=4, shownField = "CMS Name")
	public String getCmsName() {
		return cmsName;
	}

	public void setCmsName(String cmsName) {
		this.cmsName = cmsName;
	}

	@ExposedProperty( order=5, shownField = "Link Dir")
	public String getLinkDir() {
		return linkDir;
	}

	public void setLinkDir(String linkDir) {
		this.linkDir = linkDir;
	}

	@ExposedProperty( order=6, shownField = "DS Version")
	public String getDsVersion() {
		return dsVersion;
	}

	public void setDsVersion(String dsVersion) {
		this.dsVersion = dsVersion;
	}

	/** The DS version as the one entry of a combo's selection (empty without one). */
	@XmlTransient
	@DiffExcluded
	public Set<String> getDsVersionSelection() {
		return dsVersion == null ? Collections.<String>emptySet() : Collections.singleton(dsVersion);
	}

	@ExposedProperty( order=7, shownField = "Console Url")
	public String getConsoleUrl() {
		return consoleUrl;
	}

	public void setConsoleUrl(String consoleUrl) {
		this.consoleUrl = consoleUrl;
	}

	@XmlTransient
	@DiffExcluded
	public Set<TaskBobj40Ds> getTasks() {
		return tasks;
	}

	public void setTasks(Set<TaskBobj40Ds> tasks) {
		this.tasks = tasks;
	}

	public void addTask( TaskBobj40Ds task) {
		Assert.isNotNull( task);
		tasks.add( task);
		// Sets the task's pointer too; the task's former configuration, if any, keeps the task in
		// its set until removeTask is called there.
		task.setConfiguration( this);
	}

	public void removeTask( TaskBobj40Ds task) {
		Assert.isNotNull( task);
		tasks.remove( task);
		// Clears the pointer even when the task was not in the set.
		task.setConfiguration( null);
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// The copied set gives the clone a set of its own, so linking or unlinking tasks on one
		// leaves the other's set unchanged. The tasks themselves are shared and still point at
		// this configuration.
		ObjConfigurationBobj40Ds clone = (ObjConfigurationBobj40Ds) super.clone();
		clone.tasks = new HashSet<TaskBobj40Ds>( tasks);
		return clone;
	}

	@Override
	public void initialize() {
		super.initialize();
		// The size call only touches the task set; its result is not used.
		tasks.size();
	}

	@Override
	public void dissociate() {
		super.dissociate();
		// Iterates over a copy because removeTask removes from the set being walked, which would
		// otherwise throw a ConcurrentModificationException.
		for( TaskBobj40Ds task : new ArrayList<TaskBobj40Ds>( tasks)) {
			removeTask( task);
		}
	}

	@Override
	@SuppressWarnings("rawtypes")
	public Object getAdapter(Class adapter) {
		if( adapter == PropertyWrapper.class) {
			return DefaultEntityProperties.newPropertyWrapper( this);
		}
		return super.getAdapter(adapter);
	}

	@Override
	public void diff(AgileEntity entity, Set<String> properties, Map<String, Diff> map) {
		super.diff(entity, properties, map);
		ObjConfigurationBobj40Ds sourceBo = (ObjConfigurationBobj40Ds) entity;
		// Compares all eight settings, the password as its stored encrypted text; the task set is
		// left out.
		CoreDiffUtil.diff( "cmsName", properties, map, sourceBo.getCmsName(), getCmsName());
		CoreDiffUtil.diff( "consoleUrl", properties, map, sourceBo.getConsoleUrl(), getConsoleUrl());
		CoreDiffUtil.diff( "dbName", properties, map, sourceBo.getDbName(), getDbName());
		CoreDiffUtil.diff( "dsVersion", properties, map, sourceBo.getDsVersion(), getDsVersion());
		CoreDiffUtil.diff( "jobServerName", properties, map, sourceBo.getJobServerName(), getJobServerName());
		CoreDiffUtil.diff( "linkDir", properties, map, sourceBo.getLinkDir(), getLinkDir());
		CoreDiffUtil.diff( "password", properties, map, sourceBo.getPassword(), getPassword());
		CoreDiffUtil.diff( "username", properties, map, sourceBo.getUsername(), getUsername());
	}

	@Override
	public void patch(AgileEntity entity, Map<String, Diff> diffs) {
		super.patch(entity, diffs);
		ObjConfigurationBobj40Ds sourceBo = (ObjConfigurationBobj40Ds) entity;
		// Copies a setting only when its key is in the diffs, taking the source's value as it is.
		if( diffs.containsKey( "cmsName")) {
			setCmsName( sourceBo.getCmsName());
		}
		if( diffs.containsKey( "consoleUrl")) {
			setConsoleUrl( sourceBo.getConsoleUrl());
		}
		if( diffs.containsKey( "dbName")) {
			setDbName( sourceBo.getDbName());
		}
		if( diffs.containsKey( "dsVersion")) {
			setDsVersion( sourceBo.getDsVersion());
		}
		if( diffs.containsKey( "jobServerName")) {
			setJobServerName( sourceBo.getJobServerName());
		}
		if( diffs.containsKey( "linkDir")) {
			setLinkDir( sourceBo.getLinkDir());
		}
		if( diffs.containsKey( "password")) {
			setPassword( sourceBo.getPassword());
		}
		if( diffs.containsKey( "username")) {
			setUsername( sourceBo.getUsername());
		}
	}

	@Override
	public void fixReferences(Map<String, AgileEntity> entities) {
		super.fixReferences(entities);
		// Empties the task set after references are resolved, whatever it held.
		getTasks().clear();
	}
}
