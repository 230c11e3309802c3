/*
 * Task implementation that describes an operating-system command: a command line and a domain held
 * as IVariable values, plus a username and a password. duplicate, diff and patch move these four
 * settings between instances under fixed property keys. retrieveAllVariables adds the two
 * IVariable fields to the list that the base class returns. getAdapter supplies a TaskOsProcessor
 * for execution and a property wrapper for display, where the password getter declares a masked
 * shown value.
 */
package com.zendenia.taskos.core.bo;

import com.zendenia.base.core.enumeration.Enms;
import com.zendenia.core.IVisitor;
import com.zendenia.core.enumeration.EnmType;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.TaskImplementation;
import com.zendenia.core.processor.IProcessor;
import com.zendenia.core.properties.DefaultEntityProperties;
import com.zendenia.core.properties.PropertyWrapper;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.transfer.CoreDiffUtil;
import com.zendenia.core.transfer.Diff;
import com.zendenia.core.variable.IVariable;
import com.zendenia.core.variable.Variable;
import com.zendenia.taskos.ITaskOSVisitor;
import com.zendenia.taskos.core.processor.TaskOsProcessor;
import com.zendenia.util.DiffExcluded;
import com.zendenia.util.ExposedProperty;

import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlAccessorType(XmlAccessType.PROPERTY)
public class TaskOS 
	extends TaskImplementation {

	private String username;
	
	/**
	 * Stored as given; its getter's ExposedProperty declares a shownValue of five asterisks.
	 */
	private String password;
	
	/**
	 * Both IVariable fields start as new Variable objects, so their getters return non-null values
	 * unless a setter is given null.
	 */
	private IVariable commandLine = new Variable();
	
	private IVariable domain = new Variable();
	
	public TaskOS() {
		
	}
	
	public TaskOS(IConnection repository) {
		this();
		this.setRepository(repository);
		
	}
	
	public EnmType getObjType() {
		return Enms.TASK_OS;
	}
	
	/**
	 * Copies references, not contents, so the copy shares the source's commandLine and domain
	 * objects; any other TaskImplementation type throws AgileException.
	 */
	public void duplicateFromTask(TaskImplementation source)
			throws AgileException {
		if (source instanceof TaskOS) {
			TaskOS sourceos = (TaskOS) source;
			this.setCommandLine(sourceos.getCommandLine());
			this.setDomain(sourceos.getDomain());
			this.setPassword(sourceos.getPassword());
			this.setUsername(sourceos.getUsername());
			
		} else {
			throw new AgileException("Cannot duplicate argument. Invalid type.");
		}
		
	}
	
	@Override
	public TaskOS duplicate() throws AgileException {
		TaskOS dup = new TaskOS();
		dup.duplicateFromTask(this);
		return dup; 
	}
	
	/**
	 * XmlElement names Variable as the concrete type, so JAXB can bind this interface-typed
	 * property.
	 */
	@XmlElement(type = Variable.class)
	@ExposedProperty(order = 1)
	public IVariable getCommandLine() {
		return commandLine;
	}

	public void setCommandLine(IVariable commandLine) {
		this.commandLine = commandLine;
	}

	@ExposedProperty(order = 4)
	@XmlElement(type = Variable.class)
	public IVariable getDomain() {
		return domain;
	}

	public void setDomain(IVariable domain) {
		this.domain = domain;
	}

	@ExposedProperty(order = 3, shownValue = "*****")
	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	@ExposedProperty(order = 2)
	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
	
	@Override
	public List<IVariable> retrieveAllVariables() {
		List<IVariable> variables = super.retrieveAllVariables();
		variables.add(commandLine);
		variables.add(domain);
		return variables;
	}		

	@Override
	public void accept(IVisitor visitor) throws AgileException {
		if (visitor instanceof ITaskOSVisitor)
			((ITaskOSVisitor)visitor).visitTaskOS(this);
		
	}
	
	/**
	 * Always reports true; XmlTransient keeps this property out of XML binding.
	 */
	@XmlTransient
	@DiffExcluded
	public boolean isCancelable() {
		return true;
	}
	
	/**
	 * Any other adapter class gets null; each call builds a new wrapper or TaskOsProcessor.
	 */
	public Object getAdapter(Class adapter) {
		if (adapter == PropertyWrapper.class) {
			return DefaultEntityProperties.newPropertyWrapper("Implementation", this);
		} else if (adapter == IProcessor.class) {
			return new TaskOsProcessor(this);
		}
		
		return null;
	}
	
	@Override
	public <T extends TaskImplementation> void diff(T entity,
			Set<String> properties, Map<String, Diff> map) {
		// Compares the four settings under the keys that patch looks up; the cast assumes that
		// entity is a TaskOS.
		super.diff(entity, properties, map);
		TaskOS source = (TaskOS) entity;
		
		CoreDiffUtil.diff(
				"commandLine", 
				properties, map, source.getCommandLine(), 
				this.getCommandLine());
		
		CoreDiffUtil.diff(
				"domain", 
				properties, map, source.getDomain(), 
				this.getDomain());
		
		CoreDiffUtil.diff(
				"password", 
				properties, map, source.getPassword(), 
				this.getPassword());
		
		CoreDiffUtil.diff(
				"username", 
				properties, map, source.getUsername(), 
				this.getUsername());
	}
	
	@Override
	public <T extends TaskImplementation> void patch(T entity,
			Map<String, Diff> diffs) {
		// Copies only the settings whose key is present in diffs, each taking its value from
		// entity; with an empty map, only the base patch applies.
		super.patch(entity, diffs);
		TaskOS source = (TaskOS) entity;
		
		if (diffs.containsKey("commandLine")) {
			this.setCommandLine(source.getCommandLine());
		}
		
		if (diffs.containsKey("domain")) {
			this.setDomain(source.getDomain());
		}
		
		if (diffs.containsKey("password")) {
			this.setPassword(source.getPassword());
		}
		
		if (diffs.containsKey("username")) {
			this.setUsername(source.getUsername());
		}
	}

}
