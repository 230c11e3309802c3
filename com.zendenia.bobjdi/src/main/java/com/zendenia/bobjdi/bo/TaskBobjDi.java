/*
 * Holds the settings of one data-integration task and plugs them into the platform's task life
 * cycle: copying, listing variables, preloading, visiting, adapting, diffing, patching and XML
 * round trips. Export stores the configuration's UUID in preMarshall. Import rebinds global
 * variables and, when the configuration itself is absent, adds a proxy in postUnmarshall;
 * fixReferences then replaces the held configuration with the loaded entity of that UUID. The
 * configuration is shared by reference, while job name, system configuration and global variables
 * belong to this task alone.
 */
package com.zendenia.bobjdi.bo;

import com.zendenia.bobjdi.IObjBobjDiVisitor;
import com.zendenia.bobjdi.configuration.bo.ObjConfigurationBobjDi;
import com.zendenia.bobjdi.enumeration.Enms;
import com.zendenia.bobjdi.processor.BobjDiProcessor;
import com.zendenia.core.IVisitor;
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
 * SAP Business Objects Data Integrator task: launches the repository job named jobName on the job
 * server of its configuration (with an optional system configuration and global variables) and
 * waits for its end. The processor (BobjDiProcessor) runs it.
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
public class TaskBobjDi extends TaskImplementation {

	/**
	 * Shared with other tasks. It is written to XML only as an ID reference and rebound in
	 * fixReferences.
	 */
	private ObjConfigurationBobjDi configuration;
	/**
	 * Both variables start as objects so that retrieveAllVariables and the editor have something
	 * to fill. A setter can still store null, and duplicateFromTask copies that null.
	 */
	private IVariable jobName = new Variable();
	private IVariable systemConfiguration = new Variable();
	/** Milliseconds between the job server's monitor samples (-r). */
	private int monitorSampleRate = 1000;
	/**
	 * These six flags default to false. Each one is copied, diffed and patched separately, so a
	 * new flag needs an entry in all three places.
	 */
	private boolean enableAuditing;
	private boolean disableDataValidationStatisticsCollection;
	private boolean enableRecovery;
	private boolean collectStatisticsForOptimization;
	private boolean collectStatisticsForMonitoring;
	private boolean useCollectedStatistics;
	/**
	 * Owned by the task, and each element points back to it. addGlobalVar, removeGlobalVar and
	 * postUnmarshall keep both sides in step.
	 */
	private Set<ObjGlobalVarBobjDi> globalVars = new HashSet<ObjGlobalVarBobjDi>();

	public TaskBobjDi() {
	}

	/**
	 * Used by duplicate so that the copy is created against the same repository as the source.
	 */
	public TaskBobjDi(IConnection repository) {
		this();
		setRepository(repository);
	}

	@Override
	public EnmType getObjType() {
		return Enms.TASK_BOBJ_DI;
	}

	/**
	 * XmlIDREF makes JAXB write only the configuration's ID as an attribute, not the whole object.
	 */
	@XmlAttribute
	@XmlIDREF
	@DiffReference
	public ObjConfigurationBobjDi getConfiguration() {
		return configuration;
	}

	public void setConfiguration(ObjConfigurationBobjDi configuration) {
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
	 * Each variable is written as a repeated globalVar element. The set is excluded from diffing,
	 * which is why diff and patch below never touch it.
	 */
	@XmlElement(name = "globalVar")
	@DiffExcluded
	public Set<ObjGlobalVarBobjDi> getGlobalVars() {
		return globalVars;
	}

	public void setGlobalVars(Set<ObjGlobalVarBobjDi> globalVars) {
		this.globalVars = globalVars;
	}

	/** Links both sides: the variable joins the set and points back here. */
	public void addGlobalVar(ObjGlobalVarBobjDi globalVar) {
		Assert.isNotNull(globalVar);
		globalVars.add(globalVar);
		globalVar.setTask(this);
	}

	/**
	 * Clearing the back link after removal means the variable no longer points at this task.
	 */
	public void removeGlobalVar(ObjGlobalVarBobjDi globalVar) {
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
	public void duplicateFromTask(TaskImplementation source) throws AgileException {
		// Only another TaskBobjDi is accepted, because every field below is read through that
		// type.
		if (!(source instanceof TaskBobjDi)) {
			throw new AgileException("Cannot duplicate argument. Invalid type.");
		}
		TaskBobjDi sourceDi = (TaskBobjDi) source;
		setConfiguration(sourceDi.getConfiguration());
		// A new Variable carrying only the value means editing the copy leaves the source's
		// variable unchanged. A null source variable stays null.
		setJobName(sourceDi.getJobName() == null ? null : new Variable(sourceDi.getJobName().getValue()));
		setSystemConfiguration(sourceDi.getSystemConfiguration() == null ? null : new Variable(sourceDi.getSystemConfiguration().getValue()));
		setMonitorSampleRate(sourceDi.getMonitorSampleRate());
		setEnableAuditing(sourceDi.isEnableAuditing());
		setDisableDataValidationStatisticsCollection(sourceDi.isDisableDataValidationStatisticsCollection());
		setEnableRecovery(sourceDi.isEnableRecovery());
		setCollectStatisticsForOptimization(sourceDi.isCollectStatisticsForOptimization());
		setCollectStatisticsForMonitoring(sourceDi.isCollectStatisticsForMonitoring());
		setUseCollectedStatistics(sourceDi.isUseCollectedStatistics());
		// Each copy goes through addGlobalVar so its back link points here and not at the source.
		// Copies are added to whatever variables this task already holds.
		for (ObjGlobalVarBobjDi globalVar : sourceDi.getGlobalVars()) {
			addGlobalVar(new ObjGlobalVarBobjDi(globalVar.getName(), globalVar.getValue(), globalVar.getRepository()));
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T extends TaskImplementation> T duplicate() throws AgileException {
		// The copy starts in the source's repository and then takes every setting. The unchecked
		// cast holds only when T is TaskBobjDi or one of its supertypes.
		TaskBobjDi dup = new TaskBobjDi(getRepository());
		dup.duplicateFromTask(this);
		return (T) dup;
	}

	@Override
	public List<IVariable> retrieveAllVariables() {
		// Appends to the list built by the parent, so the job name and then the system
		// configuration follow the inherited variables. A null variable is added as null.
		List<IVariable> variables = super.retrieveAllVariables();
		variables.add(jobName);
		variables.add(systemConfiguration);
		return variables;
	}

	@Override
	public void initialize() {
		super.initialize();
		// Only the access matters here; the size is discarded. A set that loads its elements on
		// first access has them loaded once this returns.
		globalVars.size();
	}

	@Override
	public void initializeAll() {
		super.initializeAll();
		// Reads the configuration's name for the same reason, and only when a configuration is
		// set.
		if (getConfiguration() != null) {
			getConfiguration().getName();
		}
		globalVars.size();
	}

	@Override
	public void accept(IVisitor visitor) throws AgileException {
		// Visitors that know this plugin get the typed callback; every other visitor falls back to
		// the generic handling.
		if (visitor instanceof IObjBobjDiVisitor) {
			((IObjBobjDiVisitor) visitor).visitTaskBobjDi(this);
		} else {
			super.accept(visitor);
		}
	}

	@Override
	@SuppressWarnings("rawtypes")
	public Object getAdapter(Class adapter) {
		// The property view is this task's wrapper, with the configuration's wrapper attached as a
		// reference when one is set.
		if (adapter == PropertyWrapper.class) {
			PropertyWrapper wrapper = DefaultEntityProperties.newPropertyWrapper("Implementation", this);
			if (getConfiguration() != null) {
				wrapper.addReference(DefaultEntityProperties.newPropertyWrapper("Configuration", getConfiguration()));
			}
			return wrapper;
		} else if (adapter == IProcessor.class) {
			return new BobjDiProcessor(this);
		}
		return null;
	}

	@Override
	public <T extends TaskImplementation> void diff(T entity, Set<String> properties, Map<String, Diff> map) {
		super.diff(entity, properties, map);
		TaskBobjDi source = (TaskBobjDi) entity;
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
		super.patch(entity, diffs);
		TaskBobjDi source = (TaskBobjDi) entity;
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
		// The UUID is stored under the key "configuration", which postUnmarshall reads back when
		// the configuration object itself was not restored.
		if (configuration != null) {
			addRefUuid("configuration", configuration.getUuid());
		}
	}

	@Override
	public List<AgileEntity> postUnmarshall(IConnection connection) {
		List<AgileEntity> returnValue = super.postUnmarshall(connection);
		// Global variables arrive from XML without a back link or repository; both are set here
		// for each one.
		for (ObjGlobalVarBobjDi globalVar : globalVars) {
			globalVar.setTask(this);
			globalVar.setRepository(connection);
		}
		// A configuration left out of the document becomes a proxy that fixReferences replaces.
		if (getConfiguration() == null && getRefUuids().get("configuration") != null) {
			String uuid = getRefUuids().get("configuration");
			// The proxy holds only the UUID and this task. It is returned together with the
			// parent's entities so that it is part of the result.
			ObjConfigurationBobjDi config = new ObjConfigurationBobjDi(uuid, connection);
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
		if (getConfiguration() != null) {
			// The configuration, real or proxy, is looked up by UUID among the loaded entities. A
			// missing entry throws; otherwise the map's object replaces the one held here and must
			// be an ObjConfigurationBobjDi.
			AgileEntity config = entities.get(getConfiguration().getUuid());
			if (config == null) {
				throw new AgileRuntimeException("Could not find object: Configuration in Task Bobj DI");
			}
			setConfiguration((ObjConfigurationBobjDi) config);
		}
	}
}
