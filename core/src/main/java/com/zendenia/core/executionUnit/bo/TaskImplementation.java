package com.zendenia.core.executionUnit.bo;

import com.zendenia.core.IVisitor;
import com.zendenia.core.enumeration.EnmType;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileValidationException;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.core.transfer.Diff;
import com.zendenia.core.variable.IVariable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlTransient;

/**
 * The type-specific part of a task, owned by its ObjTaskDefinition. Each task type of the plug-ins
 * extends it (and maps itself as a joined subclass of it).
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
public abstract class TaskImplementation extends AgileEntity {

	private ObjTaskDefinition<?> taskDefinition;

	public TaskImplementation() {
	}

	/** The object type of the task type; the task definition takes it. */
	@XmlTransient
	public abstract EnmType getObjType();

	/** The task that owns this implementation. */
	@XmlTransient
	public ObjTaskDefinition<?> getTaskDefinition() {
		return taskDefinition;
	}

	public void setTaskDefinition(ObjTaskDefinition<?> taskDefinition) {
		this.taskDefinition = taskDefinition;
	}

	/** A new implementation with the same settings, not stored yet. */
	public abstract <T extends TaskImplementation> T duplicate() throws AgileException;

	/** Whether a run of this task type can be stopped; false unless the type says otherwise. */
	@XmlTransient
	public boolean isCancelable() {
		return false;
	}

	/** The variables of the implementation (a new list, so that subclasses can add theirs). */
	public List<IVariable> retrieveAllVariables() {
		return new ArrayList<IVariable>();
	}

	/** Checks the settings of the implementation; nothing to check here. */
	public void validate() throws AgileValidationException {
	}

	@Override
	public void accept(IVisitor visitor) throws AgileException {
		visitor.visitTaskImplementation(this);
	}

	/** Entity-typed callers reach the implementation's own comparison. */
	@Override
	public void diff(AgileEntity entity, Set<String> excludedProperties, Map<String, Diff> diffs) {
		if (entity instanceof TaskImplementation) {
			diff((TaskImplementation) entity, excludedProperties, diffs);
		}
	}

	@Override
	public void patch(AgileEntity entity, Map<String, Diff> diffs) {
		if (entity instanceof TaskImplementation) {
			patch((TaskImplementation) entity, diffs);
		}
	}

	/**
	 * Records in diffs the properties that differ between entity (the other side) and this one; the
	 * implementations compare their own properties after calling this.
	 */
	public <T extends TaskImplementation> void diff(T entity, Set<String> excludedProperties, Map<String, Diff> diffs) {
	}

	/** Copies from entity the properties named in diffs. */
	public <T extends TaskImplementation> void patch(T entity, Map<String, Diff> diffs) {
	}
}
