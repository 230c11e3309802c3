/*
 * Models an FTP transfer task: a reference to a transfer configuration, a direction flag, an
 * overwrite flag, and source and destination variables. Copying, diffing and patching all handle
 * the same five properties, so a new property has to be added to duplicateFromTask, diff and patch
 * together. For XML, preMarshall records the configuration's UUID as a reference. After reading,
 * postUnmarshall builds a proxy configuration from that UUID when none is set. fixReferences later
 * replaces the configuration with the entity found under its UUID in the loaded map.
 */
package com.zendenia.transferfile.ftp.bo;

import com.zendenia.base.core.enumeration.Enms;
import com.zendenia.core.IVisitor;
import com.zendenia.core.enumeration.EnmType;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileRuntimeException;
import com.zendenia.core.executionUnit.bo.TaskImplementation;
import com.zendenia.core.properties.DefaultEntityProperties;
import com.zendenia.core.properties.PropertyWrapper;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.core.transfer.CoreDiffUtil;
import com.zendenia.core.transfer.Diff;
import com.zendenia.core.variable.IVariable;
import com.zendenia.core.variable.Variable;
import com.zendenia.transferfile.ftp.ITaskFtpFileVisitor;
import com.zendenia.transferfile.ftp.configuration.bo.ObjConfigurationTransferFtp;
import com.zendenia.util.DiffExcluded;
import com.zendenia.util.DiffReference;
import com.zendenia.util.ExposedProperty;

import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlTransient;

@XmlAccessorType(value = XmlAccessType.PROPERTY)
public class TaskFtpFile extends TaskImplementation {

	private ObjConfigurationTransferFtp configuration;

	/**
	 * True means the task sends; retrieving is only the negation of this flag, so the two can
	 * never disagree.
	 */
	private boolean sending;
	
	private boolean overwrite;
	
	private IVariable source;
	
	private IVariable destination;

	public static final String ID = "TaskFtpFile";
	
	public TaskFtpFile() {
		super();
		// New tasks default to sending and overwriting.
		setSending(true);
		setOverwrite(true);
	}

	public TaskFtpFile(IConnection repository) {
		this();
		setRepository(repository);
	}

	public EnmType getObjType() {
		return Enms.TASK_FTP;
	}

	public void setSending(boolean sending) {
		this.sending = sending;
	}

	@ExposedProperty(order = 1)
	public boolean isSending() {
		return sending;
	}

	/**
	 * Stores the inverse, so setRetrieving(true) leaves sending false.
	 */
	public void setRetrieving(boolean retrieving) {
		setSending(!retrieving);
	}

	@ExposedProperty(order = 2)
	public boolean isRetrieving() {
		return !isSending();
	}
	
	public void setOverwrite(boolean overwrite) {
		this.overwrite = overwrite;
	}
	
	@ExposedProperty(order = 3)
	public boolean isOverwrite() {
		return overwrite;
	}

	/**
	 * Copies the configuration and the source and destination variables by reference, so the copy
	 * shares those objects with the source task; any other task type raises AgileException.
	 */
	public void duplicateFromTask(TaskImplementation source) throws AgileException {
		if (source instanceof TaskFtpFile) {
			TaskFtpFile sourcecopy = (TaskFtpFile) source;
			setConfiguration(sourcecopy.getConfiguration());
			setSending(sourcecopy.isSending());
			setOverwrite(sourcecopy.isOverwrite());
			setDestination(sourcecopy.getDestination());
			setSource(sourcecopy.getSource());
		} else {
			throw new AgileException("Cannot duplicate argument. Invalid type.");
		}
	}

	@Override
	public <T extends TaskImplementation> T duplicate() throws AgileException {
		// Starts from a default task and overwrites its five properties from this one; the cast to
		// T is unchecked.
		TaskFtpFile dup = new TaskFtpFile();
		dup.duplicateFromTask(this);
		return (T) dup;
	}

	public void setConfiguration(ObjConfigurationTransferFtp configuration) {
		this.configuration = configuration;
	}

	@XmlElement(type = Variable.class)
	@ExposedProperty(order = 5)
	public IVariable getDestination() {
		return destination;
	}

	public void setDestination(IVariable destination) {
		this.destination = destination;
	}

	@XmlElement(type = Variable.class)
	@ExposedProperty(order = 4)
	public IVariable getSource() {
		return source;
	}

	public void setSource(IVariable source) {
		this.source = source;
	}

	/**
	 * Written as an XML attribute that holds the referenced configuration's ID rather than the
	 * whole object, and diffed as a reference.
	 */
	@XmlAttribute
	@XmlIDREF
	@DiffReference
	public ObjConfigurationTransferFtp getConfiguration() {
		return configuration;
	}

	@Override
	public List<IVariable> retrieveAllVariables() {
		// Both variables are appended to the parent's list even when null, so callers of this list
		// can meet null entries.
		List<IVariable> variables = super.retrieveAllVariables();
		variables.add(source);
		variables.add(destination);
		return variables;
	}

	@Override
	public void initializeAll() {
		super.initializeAll();
		
		if (this.getConfiguration() != null) {
			this.getConfiguration().getName(); // Load referenced configuration.
			this.getConfiguration().getCategories().size(); // Load Categories.
		}
	}

	@Override
	public void accept(IVisitor visitor) throws AgileException {
		// Visitors that do not implement ITaskFtpFileVisitor are ignored without error.
		if (visitor instanceof ITaskFtpFileVisitor) {
			((ITaskFtpFileVisitor) visitor).visitTaskFtpFile(this);
		}
	}
	
	@DiffExcluded
	@XmlTransient
	public boolean isCancelable() {
		return true;
	}

	@SuppressWarnings("rawtypes")
	public Object getAdapter(Class adapter) {
		// Only PropertyWrapper is supported: this task is wrapped as "Implementation", and when a
		// configuration is set it is attached as a nested "Configuration" reference; any other
		// adapter class yields null.
		if (adapter == PropertyWrapper.class) {
			PropertyWrapper wrapper = DefaultEntityProperties.newPropertyWrapper("Implementation", this);
			
			if (getConfiguration() != null) {
				wrapper.addReference(DefaultEntityProperties.newPropertyWrapper("Configuration", getConfiguration()));
			}
			
			return wrapper;
		} 
		
		return null;
	}
	
	@Override
	public <T extends TaskImplementation> void diff(T entity, Set<String> properties, Map<String, Diff> map) {
		super.diff(entity, properties, map);
		
		// Assumes the compared entity is also a TaskFtpFile; any other type fails with
		// ClassCastException.
		TaskFtpFile source = (TaskFtpFile) entity;
		
		// Each property is compared under its field name, and these keys are the ones patch looks
		// for.
		CoreDiffUtil.diff("configuration", properties, map, source.getConfiguration(), getConfiguration());
		CoreDiffUtil.diff("destination", properties, map, source.getDestination(), getDestination());
		CoreDiffUtil.diff("overwrite", properties, map, source.isOverwrite(), isOverwrite());
		CoreDiffUtil.diff("sending", properties, map, source.isSending(), isSending());
		CoreDiffUtil.diff("source", properties, map, source.getSource(), getSource());
	}

	@Override
	public <T extends TaskImplementation> void patch(T entity, Map<String, Diff> diffs) {
		super.patch(entity, diffs);
		
		TaskFtpFile source = (TaskFtpFile) entity;
		
		// Only properties whose key appears in diffs are copied from the entity, so a map holding
		// just "overwrite" changes only the overwrite flag.
		if (diffs.containsKey("configuration")) {
			setConfiguration(source.getConfiguration());
		}
		if (diffs.containsKey("destination")) {
			setDestination(source.getDestination());
		}
		if (diffs.containsKey("overwrite")) {
			setOverwrite(source.isOverwrite());
		}
		if (diffs.containsKey("sending")) {
			setSending(source.isSending());
		}
		if (diffs.containsKey("source")) {
			setSource(source.getSource());
		}
	}

	@Override
	public void preMarshall() {
		super.preMarshall();
		
		// A configuration must be set here, since its UUID is read directly.
		addRefUuid("configuration", configuration.getUuid());
	}
	
	@Override
	public List<AgileEntity> postUnmarshall(IConnection connection) {
		List<AgileEntity> returnValue = super.postUnmarshall(connection);
		
		// A proxy is built only when no configuration was restored and a UUID was recorded; it is
		// linked back to this task and returned so the caller can load and resolve it.
		if (getConfiguration() == null) {
			if (getRefUuids().get("configuration") != null) {
				String uuid = getRefUuids().get("configuration");
				ObjConfigurationTransferFtp config = new ObjConfigurationTransferFtp(uuid, connection);
				config.setUuid(uuid);
				config.setProxy(true);
				config.addTask(this);
				returnValue.add(config);
			}
		}
		
		return returnValue;
	}
	
	@Override
	public void fixReferences(Map<String, AgileEntity> entities) {
		super.fixReferences(entities);
		
		try {
			// The map entry keyed by the current, possibly proxy, configuration's UUID replaces
			// it; when no configuration is set, the NullPointerException from getUuid is rethrown
			// as AgileRuntimeException.
			setConfiguration((ObjConfigurationTransferFtp) entities.get(getConfiguration().getUuid()));
		} catch (NullPointerException e) {
			throw new AgileRuntimeException("Could not find object: Configuration in Task FTP File");
		}
	}
}
