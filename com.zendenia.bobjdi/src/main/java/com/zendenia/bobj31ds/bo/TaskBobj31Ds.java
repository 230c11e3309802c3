/*
 * Holds the settings of one Data Services 3.1 task and carries them through copies, diffs and XML.
 * The job name and system configuration are variables that Bobj31DsUtil.startTask expands or reads
 * when it builds the job command line. The global variables are a set the task owns, and each
 * member points back to it. The configuration is shared and is written to XML as a uuid reference:
 * preMarshall stores the uuid, postUnmarshall turns it into a proxy when no configuration was
 * read, and fixReferences then replaces the proxy with the entity that has the same uuid. diff and
 * patch work setting by setting under the same property names.
 */
package com.zendenia.bobj31ds.bo;

import com.zendenia.bobj31ds.configuration.bo.ObjConfigurationBobj31Ds;
import com.zendenia.bobj31ds.enumeration.Enms;
import com.zendenia.bobj31ds.processor.Bobj31DsProcessor;
import com.zendenia.core.enumeration.EnmType;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileRuntimeException;
import com.zendenia.core.executionUnit.bo.TaskImplementation;
import com.zendenia.core.processor.IProcessor;
import com.zendenia.core.properties.DefaultEntityProperties;
import com.zendenia.core.properties.PropertyWrapper;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.core.transfer.CoreDiffUtil;
import com.zendenia.core.transfer.Diff;
import com.zendenia.core.variable.IVariable;
import com.zendenia.core.variable.Variable;
import com.zendenia.util.Assert;
import com.zendenia.util.DiffExcluded;
import com.zendenia.util.DiffReference;
import com.zendenia.util.ExposedProperty;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlTransient;

/**
 * SAP Business Objects Data Services 3.1 task: launches the repository job named jobName on the
 * job server of its configuration (with an optional system configuration and global variables)
 * and waits for its end, as the Data Integrator task does. Bobj31DsProcessor runs it.
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
public class TaskBobj31Ds extends TaskImplementation {

	/**
	 * Shared with other tasks. setConfiguration alone does not add this task to the
	 * configuration's tasks set; ObjConfigurationBobj31Ds.addTask links both sides.
	 */
	private ObjConfigurationBobj31Ds configuration;
	/**
	 * Starts as an empty Variable rather than null; startTask calls expand() on it to get the job
	 * name passed as -s.
	 */
	private IVariable jobName = new Variable();
	/**
	 * When its value is not empty it is added to the command line as -Ksp; a null variable or an
	 * empty value leaves the option out.
	 */
	private IVariable systemConfiguration = new Variable();
	/** Milliseconds between the job server's monitor samples (-r). */
	private int monitorSampleRate = 1000;
	/**
	 * These six flags are copied by duplicate and are compared and patched under their own names
	 * by diff and patch.
	 */
	private boolean enableAuditing;
	private boolean disableDataValidationStatisticsCollection;
	private boolean enableRecovery;
	private boolean collectStatisticsForOptimization;
	private boolean collectStatisticsForMonitoring;
	private boolean useCollectedStatistics;
	/**
	 * Owned by this task: each member's task should point here, and addGlobalVar, removeGlobalVar
	 * and postUnmarshall keep that true.
	 */
	private Set<ObjGlobalVarBobj31Ds> globalVars = new HashSet<ObjGlobalVarBobj31Ds>();

	public TaskBobj31Ds() {
	}

	public TaskBobj31Ds(IConnection repository) {
		this();
		setRepository(repository);
	}

	@Override
	public EnmType getObjType() {
		return Enms.TASK_BOBJ_31DS;
	}

	@XmlAttribute
	@XmlIDREF
	@DiffReference
	public ObjConfigurationBobj31Ds getConfiguration() {
		return configuration;
	}

	public void setConfiguration(ObjConfigurationBobj31Ds configuration) {
		this.configuration = configuration;
	}

	@XmlElement(type = Variable.class)
	@ExposedProperty(order = 1, shownField = "Job Name")
	public IVariable getJobName() {
		return jobName;
	}

	public void setJobName(IVariable jobName) {
		this.jobName = jobName;
	}

	@XmlElement(type = Variable.class)
	@ExposedProperty(order = 2, shownField = "System Configuration")
	public IVariable getSystemConfiguration() {
		return systemConfiguration;
	}

	public void setSystemConfiguration(IVariable systemConfiguration) {
		this.systemConfiguration = systemConfiguration;
	}

	@ExposedProperty(order = 3)
	public int getMonitorSampleRate() {
		return monitorSampleRate;
	}

	public void setMonitorSampleRate(int monitorSampleRate) {
		this.monitorSampleRate = monitorSampleRate;
	}

	public boolean isEnableAuditing() {
		return enableAuditing;
	}

	public void setEnableAuditing(boolean enableAuditing) {
		this.enableAuditing = enableAuditing;
	}

	public boolean isDisableDataValidationStatisticsCollection() {
		return disableDataValidationStatisticsCollection;
	}

	public void setDisableDataValidationStatisticsCollection(boolean disableDataValidationStatisticsCollection) {
		this.disableDataValidationStatisticsCollection = disableDataValidationStatisticsCollection;
	}

	public boolean isEnableRecovery() {
		return enableRecovery;
	}

	public void setEnableRecovery(boolean enableRecovery) {
		this.enableRecovery = enableRecovery;
	}

	public boolean isCollectStatisticsForOptimization() {
		return collectStatisticsForOptimization;
	}

	public void setCollectStatisticsForOptimization(boolean collectStatisticsForOptimization) {
		this.collectStatisticsForOptimization = collectStatisticsForOptimization;
	}

	public boolean isCollectStatisticsForMonitoring() {
		return collectStatisticsForMonitoring;
	}

	public void setCollectStatisticsForMonitoring(boolean collectStatisticsForMonitoring) {
		this.collectStatisticsForMonitoring = collectStatisticsForMonitoring;
	}

	public boolean isUseCollectedStatistics() {
		return useCollectedStatistics;
	}

	public void setUseCollectedStatistics(boolean useCollectedStatistics) {
		this.useCollectedStatistics = useCollectedStatistics;
	}

	/**
	 * Each member is written as a globalVar element. The set is left out of diff and patch, so
	 * changes to the variables are not reported as task differences.
	 */
	@XmlElement(name = "globalVar")
	@DiffExcluded
	public Set<ObjGlobalVarBobj31Ds> getGlobalVars() {
		return globalVars;
	}

	public void setGlobalVars(Set<ObjGlobalVarBobj31Ds> globalVars) {
		this.globalVars = globalVars;
	}

	/** Links both sides: the variable joins the set and points back here. */
	public void addGlobalVar(ObjGlobalVarBobj31Ds globalVar) {
		Assert.isNotNull(globalVar);
		globalVars.add(globalVar);
		globalVar.setTask(this);
	}

	/**
	 * Clears the variable's back reference even when it was not in the set.
	 */
	public void removeGlobalVar(ObjGlobalVarBobj31Ds globalVar) {
		Assert.isNotNull(globalVar);
		globalVars.remove(globalVar);
		globalVar.setTask(null);
	}

	@DiffExcluded
	@XmlTransient
	@Override
	public boolean isCancelable() {
		return true;
	}

	/**
	 * Copies the settings; the configuration is shared, the variables and global variables are new copies.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public <T extends TaskImplementation> T duplicate() throws AgileException {
		TaskBobj31Ds dup = new TaskBobj31Ds(getRepository());
		dup.setConfiguration(getConfiguration());
		// A null job name or system configuration stays null in the copy; otherwise a new Variable
		// is built from its value.
		dup.setJobName(getJobName() == null ? null : new Variable(getJobName().getValue()));
		dup.setSystemConfiguration(getSystemConfiguration() == null ? null : new Variable(getSystemConfiguration().getValue()));
		dup.setMonitorSampleRate(getMonitorSampleRate());
		dup.setEnableAuditing(isEnableAuditing());
		dup.setDisableDataValidationStatisticsCollection(isDisableDataValidationStatisticsCollection());
		dup.setEnableRecovery(isEnableRecovery());
		dup.setCollectStatisticsForOptimization(isCollectStatisticsForOptimization());
		dup.setCollectStatisticsForMonitoring(isCollectStatisticsForMonitoring());
		dup.setUseCollectedStatistics(isUseCollectedStatistics());
		for (ObjGlobalVarBobj31Ds globalVar : getGlobalVars()) {
			dup.addGlobalVar(new ObjGlobalVarBobj31Ds(globalVar.getName(), globalVar.getValue(), globalVar.getRepository()));
		}
		return (T) dup;
	}

	@Override
	public List<IVariable> retrieveAllVariables() {
		// Appends the job name and system configuration to the list from the base class, which
		// must therefore be modifiable. Global variable values are plain strings and are not
		// included.
		List<IVariable> variables = super.retrieveAllVariables();
		variables.add(jobName);
		variables.add(systemConfiguration);
		return variables;
	}

	@Override
	public void initialize() {
		super.initialize();
		// The result is discarded; the call only reads the set so that its members are loaded now.
		globalVars.size();
	}

	@Override
	public void initializeAll() {
		super.initializeAll();
		if (getConfiguration() != null) {
			// getName is called only to read the configuration, and its result is discarded; a
			// null configuration is skipped.
			getConfiguration().getName();
		}
		globalVars.size();
	}

	@Override
	@SuppressWarnings("rawtypes")
	public Object getAdapter(Class adapter) {
		if (adapter == PropertyWrapper.class) {
			// The wrapper is labelled Implementation and, when a configuration is set, carries it
			// as a reference labelled Configuration.
			PropertyWrapper wrapper = DefaultEntityProperties.newPropertyWrapper("Implementation", this);
			if (getConfiguration() != null) {
				wrapper.addReference(DefaultEntityProperties.newPropertyWrapper("Configuration", getConfiguration()));
			}
			return wrapper;
		} else if (adapter == IProcessor.class) {
			// A new processor bound to this task is built on each request.
			return new Bobj31DsProcessor(this);
		}
		return null;
	}

	@Override
	public <T extends TaskImplementation> void diff(T entity, Set<String> properties, Map<String, Diff> map) {
		// entity is the source side and this task is the target, and the cast fails with
		// ClassCastException for any other task type. Each call passes the property name, the
		// requested properties and both values, and these names must match the keys that patch
		// checks.
		super.diff(entity, properties, map);
		TaskBobj31Ds source = (TaskBobj31Ds) entity;
		CoreDiffUtil.diff("collectStatisticsForMonitoring", properties, map, source.isCollectStatisticsForMonitoring(), isCollectStatisticsForMonitoring());
		CoreDiffUtil.diff("collectStatisticsForOptimization", properties, map, source.isCollectStatisticsForOptimization(), isCollectStatisticsForOptimization());
		CoreDiffUtil.diff("configuration", properties, map, source.getConfiguration(), getConfiguration());
		CoreDiffUtil.diff("disableDataValidationStatisticsCollection", properties, map, source.isDisableDataValidationStatisticsCollection(), isDisableDataValidationStatisticsCollection());
		CoreDiffUtil.diff("enableAuditing", properties, map, source.isEnableAuditing(), isEnableAuditing());
		CoreDiffUtil.diff("enableRecovery", properties, map, source.isEnableRecovery(), isEnableRecovery());
		CoreDiffUtil.diff("jobName", properties, map, source.getJobName(), getJobName());
		CoreDiffUtil.diff("monitorSampleRate", properties, map, source.getMonitorSampleRate(), getMonitorSampleRate());
		CoreDiffUtil.diff("systemConfiguration", properties, map, source.getSystemConfiguration(), getSystemConfiguration());
		CoreDiffUtil.diff("useCollectedStatistics", properties, map, source.isUseCollectedStatistics(), isUseCollectedStatistics());
	}

	@Override
	public <T extends TaskImplementation> void patch(T entity, Map<String, Diff> diffs) {
		// Copies only the settings whose names are keys of diffs. jobName and systemConfiguration
		// are taken by reference, so both tasks then share the same Variable objects.
		super.patch(entity, diffs);
		TaskBobj31Ds source = (TaskBobj31Ds) entity;
		if (diffs.containsKey("collectStatisticsForMonitoring")) {
			setCollectStatisticsForMonitoring(source.isCollectStatisticsForMonitoring());
		}
		if (diffs.containsKey("collectStatisticsForOptimization")) {
			setCollectStatisticsForOptimization(source.isCollectStatisticsForOptimization());
		}
		if (diffs.containsKey("configuration")) {
			setConfiguration(source.getConfiguration());
		}
		if (diffs.containsKey("disableDataValidationStatisticsCollection")) {
			setDisableDataValidationStatisticsCollection(source.isDisableDataValidationStatisticsCollection());
		}
		if (diffs.containsKey("enableAuditing")) {
			setEnableAuditing(source.isEnableAuditing());
		}
		if (diffs.containsKey("enableRecovery")) {
			setEnableRecovery(source.isEnableRecovery());
		}
		if (diffs.containsKey("jobName")) {
			setJobName(source.getJobName());
		}
		if (diffs.containsKey("monitorSampleRate")) {
			setMonitorSampleRate(source.getMonitorSampleRate());
		}
		if (diffs.containsKey("systemConfiguration")) {
			setSystemConfiguration(source.getSystemConfiguration());
		}
		if (diffs.containsKey("useCollectedStatistics")) {
			setUseCollectedStatistics(source.isUseCollectedStatistics());
		}
	}

	@Override
	public void preMarshall() {
		super.preMarshall();
		if (configuration != null) {
			// Stores the configuration's uuid under the key configuration, which is the key
			// postUnmarshall reads back.
			addRefUuid("configuration", configuration.getUuid());
		}
	}

	@Override
	public List<AgileEntity> postUnmarshall(IConnection connection) {
		List<AgileEntity> returnValue = super.postUnmarshall(connection);
		// Each variable read from XML gets this task as its owner and the connection it was read
		// through as its repository.
		for (ObjGlobalVarBobj31Ds globalVar : globalVars) {
			globalVar.setTask(this);
			globalVar.setRepository(connection);
		}
		// A configuration left out of the document becomes a proxy that fixReferences replaces.
		if (getConfiguration() == null && getRefUuids().get("configuration") != null) {
			String uuid = getRefUuids().get("configuration");
			// The uuid serves as both the proxy's name and its uuid. addTask links the proxy with
			// this task, and the proxy is returned so the caller handles it with the other read
			// entities.
			ObjConfigurationBobj31Ds config = new ObjConfigurationBobj31Ds(uuid, connection);
			config.setUuid(uuid);
			config.setProxy(true);
			config.addTask(this);
			returnValue.add(config);
		}
		return returnValue;
	}

	@Override
	public void fixReferences(Map<String, AgileEntity> entities) {
		super.fixReferences(entities);
		// Looks the configuration up by uuid among the read entities and replaces it, whether or
		// not it is a proxy. A uuid with no matching entity throws AgileRuntimeException, and a
		// null configuration is left as it is.
		if (getConfiguration() != null) {
			AgileEntity config = entities.get(getConfiguration().getUuid());
			if (config == null) {
				throw new AgileRuntimeException("Could not find object: Configuration in Task Bobj 31 DS");
			}
			setConfiguration((ObjConfigurationBobj31Ds) config);
		}
	}
}
