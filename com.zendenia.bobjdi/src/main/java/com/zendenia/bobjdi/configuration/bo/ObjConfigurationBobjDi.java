package com.zendenia.bobjdi.configuration.bo;

import com.zendenia.bobjdi.IObjBobjDiVisitor;
import com.zendenia.bobjdi.bo.TaskBobjDi;
import com.zendenia.bobjdi.enumeration.Enms;
import com.zendenia.core.IVisitor;
import com.zendenia.core.configuration.bo.AbstractConfiguration;
import com.zendenia.core.exceptions.AgileException;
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
 * Extended Configuration object for SAP Business Objects DI objects 
 *
 */
@XmlAccessorType(value=XmlAccessType.PROPERTY)
public class ObjConfigurationBobjDi extends AbstractConfiguration
{

	private String jobServerName; 
	/**
	 * Default port, kept until setJobServerPort is called; diff and patch treat it as a plain int,
	 * so zero or negative values pass through unchanged.
	 */
	private int jobServerPort = 3500; 
	private boolean windowsAuthentication = false; 
	private String username; 
	private String password; 
	private String dbName = "DIRepoLocal"; 
	private String dbType = "Microsoft_SQL_Server"; 
	private String repServerName = "localhost"; 
	private String consoleUrl;
	
	/**
	 * Database types offered for this configuration; the dbType default is its only entry, so a
	 * new type must be added here to be listed.
	 */
	public final static List<String> dbTypes = new ArrayList<String>( Arrays.asList("Microsoft_SQL_Server")); 
	
	/**
	 * Hash-based set, so adding a task equal to one already present keeps a single entry.
	 */
	private Set<TaskBobjDi> tasks = new HashSet<TaskBobjDi>(); 
	
	/**
	 * Default constructor 
	 */
	public ObjConfigurationBobjDi() {
		super();
		// Set in the default constructor so every other constructor, which chains through this(),
		// gets the same object type.
		setObjType( Enms.CONFIG_BOBJ_DI); 
	}
	
	/**
	 * Constructor with persistence information but no name 
	 * @param repository		Object repository containing that configuration 
	 */
	public ObjConfigurationBobjDi( IConnection repository)
	{
		this();
		setRepository( repository); 
	}
	
	/**
	 * Create configuration object with repository
	 * @param name				Configuration name
	 * @param repository		Object repository containing that configuration 
	 */
	public ObjConfigurationBobjDi( String name, IConnection repository) 
	{
		this( repository);
		setName( name);
	}

	
	/**
	 * Get flag indicating usage of Windows authentication 
	 * @return				Flag indicating usage of Windows authentication 
	 */
	@ExposedProperty( order=2, shownField = "Windows Authentication")
	public boolean isWindowsAuthentication() {
		return windowsAuthentication;
	}
	
	/**
	 * Set flag indicating usage of Windows authentication 
	 * @param windowsAuthentication		Flag indicating usage of Windows authentication 
	 */
	public void setWindowsAuthentication(boolean windowsAuthentication) {
		this.windowsAuthentication = windowsAuthentication;
	}

	/**
	 * Get Business Objects password to use for connection 
	 * @return				Business Objects password to use for connection 
	 */
	@ExposedProperty( order=4, shownValue = "*****")
	public String getPassword()
	{
		
		return password;
	}

	/**
	 * Set Business Objects password to use for connection
	 * @param password		Business Objects password to use for connection
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Get Business Objects username to use for connection 
	 * @return				Business Objects username to use for connection 
	 */
	@ExposedProperty( order=3)
	public String getUsername() {
		return username;
	}

	/**
	 * Set Business Objects username to use for connection 
	 * @param username		Business Objects username to use for connection 
	 */
	public void setUsername(String username) {
		this.username = username;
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

	/**
	 * Marked XmlTransient to avoid too much exporting into XML 
	 * @return the tasks 
	 */
	@XmlTransient
	@DiffExcluded	
	public Set<TaskBobjDi> getTasks() {
		return tasks;
	}

	/**
	 * Set tasks associated with this configuration 
	 * @param tasks the tasks to set
	 */
	public void setTasks(Set<TaskBobjDi> tasks) {
		this.tasks = tasks;
	}
	
	/**
	 * Add a task to the current list of tasks 
	 * @param task               task to be added to the list 
	 */ 
	public void addTask( TaskBobjDi task) { 
		// Null is rejected before the set or the task is touched; afterwards the set membership
		// and the task's back-reference point at each other.
		Assert.isNotNull( task); 
		tasks.add( task); 
		task.setConfiguration( this);
	}
	
	/**
	 * Remove a task from the current list 
	 * @param task				Task to be removed 
	 */
	public void removeTask( TaskBobjDi task) {
		Assert.isNotNull( task); 
		tasks.remove( task); 
		// The back-reference is cleared even when the task was not in the set.
		task.setConfiguration( null);
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		ObjConfigurationBobjDi clone = (ObjConfigurationBobjDi) super.clone();
		// The clone gets its own set, so adding or removing tasks on it leaves the original's set
		// alone; the task objects themselves are shared.
		clone.tasks = new HashSet<TaskBobjDi>( tasks); 
		return clone;
	}
	
	@Override
	public void initialize()
	{
		super.initialize();
		// forces loading of the task collection
		tasks.size(); 
	}

	@Override
	public void dissociate()
	{
		super.dissociate();
		// Iterates over a copy because removeTask changes the set; looping over the set itself
		// would throw ConcurrentModificationException.
		for( TaskBobjDi task:new ArrayList<TaskBobjDi>( tasks)) 
		{
			removeTask( task); 
		}
	}

	@Override
	public void accept(IVisitor visitor) throws AgileException {
		// Base handling runs first; only visitors implementing IObjBobjDiVisitor also get the
		// configuration-specific callback.
		super.accept(visitor);
		
		if( visitor instanceof IObjBobjDiVisitor) { 
			((IObjBobjDiVisitor) visitor).visitConfigurationBobjDi( this); 
		}
	}

	@Override
	public Object getAdapter(Class adapter) {
		if( adapter == PropertyWrapper.class) { 
			// Only PropertyWrapper requests are answered here; every other adapter type goes to
			// the parent.
			return DefaultEntityProperties.newPropertyWrapper( this); 
		}
		else return super.getAdapter(adapter);
	}

	@Override
	public void diff(AgileEntity entity, Set<String> properties,
			Map<String, Diff> map) {

		super.diff(entity, properties, map);
		
		// The compared entity must be an ObjConfigurationBobjDi, otherwise this cast throws
		// ClassCastException.
		ObjConfigurationBobjDi sourceBo = (ObjConfigurationBobjDi) entity;
		
		// Source value comes first, this object's value second. The keys used here must match
		// those checked in patch. Tasks are not compared.
		CoreDiffUtil.diff( "dbName", properties, map, sourceBo.getDbName(), getDbName());
		CoreDiffUtil.diff( "dbType", properties, map, sourceBo.getDbType(), getDbType());
		CoreDiffUtil.diff( "jobServerName", properties, map, sourceBo.getJobServerName(), getJobServerName());
		CoreDiffUtil.diff( "jobServerPort", properties, map, sourceBo.getJobServerPort(), getJobServerPort());
		CoreDiffUtil.diff( "password", properties, map, sourceBo.getPassword(), getPassword());
		CoreDiffUtil.diff( "repServerName", properties, map, sourceBo.getRepServerName(), getRepServerName());
		CoreDiffUtil.diff( "username", properties, map, sourceBo.getUsername(), getUsername());
		CoreDiffUtil.diff( "consoleUrl", properties, map, sourceBo.getConsoleUrl(), getConsoleUrl()); 
		CoreDiffUtil.diff( "windowsAuthentication", properties, map, sourceBo.isWindowsAuthentication(), isWindowsAuthentication());
	}

	@Override
	public void patch(AgileEntity entity, Map<String, Diff> diffs) {
		super.patch(entity, diffs);
		
		ObjConfigurationBobjDi sourceBo = (ObjConfigurationBobjDi) entity;
		
		// Only fields whose key is present in diffs are copied from the source; all others keep
		// their current values.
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
		if( diffs.containsKey( "password")) { 
			setPassword( sourceBo.getPassword());
		}
		if( diffs.containsKey( "repServerName")) { 
			setRepServerName( sourceBo.getRepServerName());
		}
		if( diffs.containsKey( "username")) { 
			setUsername( sourceBo.getUsername());
		}
		if( diffs.containsKey( "consoleUrl")) 
        { 
            setConsoleUrl( sourceBo.getConsoleUrl());
        }
		if( diffs.containsKey( "windowsAuthentication")) { 
			setWindowsAuthentication( sourceBo.isWindowsAuthentication());
		}
	}

	@Override
	public void fixReferences(Map<String, AgileEntity> entities) {
		super.fixReferences(entities);
		
		// Empties the task set only; unlike dissociate, the tasks' own configuration references
		// are not reset.
		getTasks().clear(); 
	}

}
