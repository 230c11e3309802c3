package com.zendenia.core.executionUnit.bo;

import com.zendenia.core.IVisitor;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.resource.bo.ResourceSlot;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.core.transfer.Diff;
import com.zendenia.core.variable.IVariable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * A task: the execution unit common part, holding the implementation of its task type (the part
 * each plug-in defines). Its object type is the one of its implementation.
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
public class ObjTaskDefinition<T extends TaskImplementation> extends ObjExecutionUnit {

	private T taskImplementation;

	/** The resource slots the task takes while it runs (inverse of ResourceSlot.task). */
	private Set<ResourceSlot> slots = new HashSet<ResourceSlot>();

	public ObjTaskDefinition() {
	}

	public ObjTaskDefinition(IConnection repository) {
		this();
		setRepository(repository);
	}

	public ObjTaskDefinition(String name, IConnection repository, T taskImplementation) {
		this(repository);
		setName(name);
		setTaskImplementation(taskImplementation);
	}

	@XmlElement(name = "implementation")
	public T getTaskImplementation() {
		return taskImplementation;
	}

	/** Sets the implementation on both sides; the task takes the implementation's object type. */
	public void setTaskImplementation(T taskImplementation) {
		this.taskImplementation = taskImplementation;
		if (taskImplementation != null) {
			taskImplementation.setTaskDefinition(this);
			if (taskImplementation.getObjType() != null) {
				setObjType(taskImplementation.getObjType());
			}
		}
	}

	@XmlTransient
	public Set<ResourceSlot> getSlots() {
		return slots;
	}

	public void setSlots(Set<ResourceSlot> slots) {
		this.slots = slots;
	}

	/** The implementation decides whether a run can be stopped. */
	@Override
	@XmlTransient
	public boolean isCancelable() {
		return taskImplementation != null && taskImplementation.isCancelable();
	}

	/** The variables of the task are those of its implementation. */
	@Override
	public List<IVariable> retrieveAllVariables() {
		List<IVariable> variables = super.retrieveAllVariables();
		if (taskImplementation != null) {
			variables.addAll(taskImplementation.retrieveAllVariables());
		}
		return variables;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void duplicateFrom(ObjExecutionUnit source) throws AgileException {
		super.duplicateFrom(source);
		if (!(source instanceof ObjTaskDefinition)) {
			throw new AgileException("Cannot duplicate argument. Invalid type.");
		}
		TaskImplementation implementation = ((ObjTaskDefinition<?>) source).getTaskImplementation();
		setTaskImplementation(implementation == null ? null : (T) implementation.duplicate());
	}

	@SuppressWarnings("unchecked")
	@Override
	public ObjTaskDefinition<T> duplicate() throws AgileException {
		return (ObjTaskDefinition<T>) super.duplicate();
	}

	@Override
	public void initialize() {
		super.initialize();
		slots.size();
		if (taskImplementation != null) {
			taskImplementation.initialize();
		}
	}

	@Override
	public void initializeAll() {
		super.initializeAll();
		if (taskImplementation != null) {
			taskImplementation.initializeAll();
		}
	}

	@Override
	public void preMarshall() {
		super.preMarshall();
		if (taskImplementation != null) {
			taskImplementation.preMarshall();
		}
	}

	@Override
	public void cleanRefUuids() {
		super.cleanRefUuids();
		if (taskImplementation != null) {
			taskImplementation.cleanRefUuids();
		}
	}

	/** Also binds the implementation to the connection and returns its unresolved references too. */
	@Override
	public List<AgileEntity> postUnmarshall(IConnection connection) {
		List<AgileEntity> unresolved = new ArrayList<AgileEntity>(super.postUnmarshall(connection));
		if (taskImplementation != null) {
			taskImplementation.setTaskDefinition(this);
			unresolved.addAll(taskImplementation.postUnmarshall(connection));
		}
		return unresolved;
	}

	@Override
	public void fixReferences(Map<String, AgileEntity> entities) {
		super.fixReferences(entities);
		if (taskImplementation != null) {
			taskImplementation.fixReferences(entities);
		}
	}

	/** The implementation belongs to the task: the clone gets a copy of it. */
	@Override
	@SuppressWarnings("unchecked")
	public Object clone() throws CloneNotSupportedException {
		ObjTaskDefinition<T> clone = (ObjTaskDefinition<T>) super.clone();
		clone.slots = new HashSet<ResourceSlot>(slots);
		if (taskImplementation != null) {
			clone.setTaskImplementation((T) taskImplementation.clone());
		}
		return clone;
	}

	@Override
	public void accept(IVisitor visitor) throws AgileException {
		visitor.visitTask(this);
	}

	/** Compares the common part, then the implementations (when both are of the same type). */
	@Override
	public void diff(AgileEntity entity, Set<String> excludedProperties, Map<String, Diff> diffs) {
		super.diff(entity, excludedProperties, diffs);
		TaskImplementation source = ((ObjTaskDefinition<?>) entity).getTaskImplementation();
		if (source != null && taskImplementation != null && source.getClass() == taskImplementation.getClass()) {
			taskImplementation.diff(source, excludedProperties, diffs);
		}
	}

	@Override
	public void patch(AgileEntity entity, Map<String, Diff> diffs) {
		super.patch(entity, diffs);
		TaskImplementation source = ((ObjTaskDefinition<?>) entity).getTaskImplementation();
		if (source != null && taskImplementation != null && source.getClass() == taskImplementation.getClass()) {
			taskImplementation.patch(source, diffs);
		}
	}
}
