/*
 * Holds a Data Services 4.x task's settings: a shared configuration, the job name and system
 * configuration as variables, and a set of global variables linked back to the task. The processor
 * that getAdapter returns reads these to launch the job. Copying, diff and patch, and XML transfer
 * are handled here. On export the configuration is written as a uuid reference. On import the
 * global variables get their task and connection back, a missing configuration becomes a proxy,
 * and fixReferences swaps in the loaded object with the same uuid.
 */
package com.zendenia.bobj40ds.bo;

import com.zendenia.bobj40ds.configuration.bo.ObjConfigurationBobj40Ds;
import com.zendenia.bobj40ds.enumeration.Enms;
import com.zendenia.bobj40ds.processor.Bobj40DsProcessor;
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
 * SAP Business Objects Data Services 4.x task: launches the repository job named jobName on the job
 * server of its configuration (with an optional system configuration and global variables) and
 * waits for its end. The processor (Bobj40DsProcessor) runs it.
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
public class TaskBobj40Ds extends TaskImplementation {

	/**
	 * Shared with other tasks; the configuration's task set mirrors this pointer when the link is
	 * made through addTask and removeTask.
	 */
	private ObjConfigurationBobj40Ds configuration;
	/**
	 * The job name must stay non-null, because the launch expands it without a check. The system
	 * configuration may be null or empty, in which case the launch adds no -Ksp option.
	 */
	private IVariable jobName = new Variable();
	private IVariable systemConfiguration = new Variable();
	/**
	 * Left out of diff and patch, so comparing or patching tasks never changes their global
	 * variables.
	 */
	private Set<ObjGlobalVarBobj40Ds> globalVars = new HashSet<ObjGlobalVarBobj40Ds>();

	public TaskBobj40Ds() {
	}

	public TaskBobj40Ds(IConnection repository) {
		setRepository(repository);
	}

	@Override
	public EnmType getObjType() {
		return Enms.TASK_BOBJ_40DS;
	}

	@XmlAttribute
	@XmlIDREF
	@DiffReference
	public ObjConfigurationBobj40Ds getConfiguration() {
		return configuration;
	}

	public void setConfiguration(ObjConfigurationBobj40Ds configuration) {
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

	@XmlElement(name = "globalVar")
	@DiffExcluded
	public Set<ObjGlobalVarBobj40Ds> getGlobalVars() {
		return globalVars;
	}

	public void setGlobalVars(Set<ObjGlobalVarBobj40Ds> globalVars) {
		this.globalVars = globalVars;
	}

	/** Links both sides: the variable joins the set and points back here. */
	public void addGlobalVar(ObjGlobalVarBobj40Ds globalVar) {
		Assert.isNotNull(globalVar);
		globalVars.add(globalVar);
		globalVar.setTask(this);
	}

	/**
	 * Clears the pointer even if the variable was not in the set.
	 */
	public void removeGlobalVar(ObjGlobalVarBobj40Ds globalVar) {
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

	/** Copies the settings; the configuration is shared, the variables and global variables are new copies. */
	@Override
	@SuppressWarnings("unchecked")
	public <T extends TaskImplementation> T duplicate() throws AgileException {
		TaskBobj40Ds dup = new TaskBobj40Ds(getRepository());
		dup.setConfiguration(getConfiguration());
		dup.setJobName(getJobName() == null ? null : new Variable(getJobName().getValue()));
		dup.setSystemConfiguration(getSystemConfiguration() == null ? null : new Variable(getSystemConfiguration().getValue()));
		// Each global variable is rebuilt and added through addGlobalVar, so the originals keep
		// pointing at this task; only their name, value and repository carry over.
		for (ObjGlobalVarBobj40Ds globalVar : getGlobalVars()) {
			dup.addGlobalVar(new ObjGlobalVarBobj40Ds(globalVar.getName(), globalVar.getValue(), globalVar.getRepository()));
		}
		return (T) dup;
	}

	@Override
	public List<IVariable> retrieveAllVariables() {
		List<IVariable> variables = super.retrieveAllVariables();
		// Adds only the two task variables; global variable values are plain strings and are not
		// listed.
		variables.add(jobName);
		variables.add(systemConfiguration);
		return variables;
	}

	@Override
	public void initialize() {
		super.initialize();
		// The size call only touches the set; its result is not used.
		globalVars.size();
	}

	@Override
	public void initializeAll() {
		super.initializeAll();
		if (getConfiguration() != null) {
			getConfiguration().getName();
		}
		globalVars.size();
	}

	@Override
	@SuppressWarnings("rawtypes")
	public Object getAdapter(Class adapter) {
		if (adapter == PropertyWrapper.class) {
			// Properties show under "Implementation", with the configuration's own properties
			// added as a reference when one is set.
			PropertyWrapper wrapper = DefaultEntityProperties.newPropertyWrapper("Implementation", this);
			if (getConfiguration() != null) {
				wrapper.addReference(DefaultEntityProperties.newPropertyWrapper("Configuration", getConfiguration()));
			}
			return wrapper;
		} else if (adapter == IProcessor.class) {
			return new Bobj40DsProcessor(this);
		}
		// Any other adapter gives null here, without asking the parent class.
		return null;
	}

	@Override
	public <T extends TaskImplementation> void diff(T entity, Set<String> properties, Map<String, Diff> map) {
		super.diff(entity, properties, map);
		TaskBobj40Ds source = (TaskBobj40Ds) entity;
		// Each key is compared with the source first and this task second; patch reads the same
		// three keys.
		CoreDiffUtil.diff("configuration", properties, map, source.getConfiguration(), getConfiguration());
		CoreDiffUtil.diff("jobName", properties, map, source.getJobName(), getJobName());
		CoreDiffUtil.diff("systemConfiguration", properties, map, source.getSystemConfiguration(), getSystemConfiguration());
	}

	@Override
	public <T extends TaskImplementation> void patch(T entity, Map<String, Diff> diffs) {
		super.patch(entity, diffs);
		TaskBobj40Ds source = (TaskBobj40Ds) entity;
		// Only keys present in the diffs are copied, and the source's objects are taken as they
		// are, not copied.
		if (diffs.containsKey("configuration")) {
			setConfiguration(source.getConfiguration());
		}
		if (diffs.containsKey("jobName")) {
			setJobName(source.getJobName());
		}
		if (diffs.containsKey("systemConfiguration")) {
			setSystemConfiguration(source.getSystemConfiguration());
		}
	}

	@Override
	public void preMarshall() {
		super.preMarshall();
		if (configuration != null) {
			// Records the configuration's uuid under "configuration", so an import can rebuild the
			// link when the configuration itself is absent.
			addRefUuid("configuration", configuration.getUuid());
		}
	}

	@Override
	public List<AgileEntity> postUnmarshall(IConnection connection) {
		List<AgileEntity> returnValue = super.postUnmarshall(connection);
		// Each global variable is pointed back at this task and given the importing connection.
		for (ObjGlobalVarBobj40Ds globalVar : globalVars) {
			globalVar.setTask(this);
			globalVar.setRepository(connection);
		}
		// A configuration left out of the document becomes a proxy that fixReferences replaces.
		if (getConfiguration() == null && getRefUuids().get("configuration") != null) {
			// Example: a reference uuid u with no configuration gives a proxy named u with uuid u,
			// linked to this task and returned with the other new entities.
			String uuid = getRefUuids().get("configuration");
			ObjConfigurationBobj40Ds config = new ObjConfigurationBobj40Ds(connection);
			config.setName(uuid);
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
			// Looks up the loaded entity by the current configuration's uuid, whether proxy or
			// not, and fails when the map lacks it.
			AgileEntity config = entities.get(getConfiguration().getUuid());
			if (config == null) {
				throw new AgileRuntimeException("Could not find object: Configuration in Task Bobj 40 DS");
			}
			setConfiguration((ObjConfigurationBobj40Ds) config);
		}
	}
}
