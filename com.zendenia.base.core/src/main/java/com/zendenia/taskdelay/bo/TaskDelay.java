/*
 * Task implementation that waits for a set time and then reports a chosen outcome. It holds two
 * settings, timeToSleep and expectedStatus. duplicate, diff and patch carry these settings between
 * instances, and diff and patch use the property names as map keys. getAdapter hands out a
 * TaskDelayProcessor that reads both settings when it runs, and accept routes only
 * ITaskDelayVisitor visitors to visitTaskDelay.
 */
package com.zendenia.taskdelay.bo;

import com.zendenia.base.core.enumeration.Enms;
import com.zendenia.core.IVisitor;
import com.zendenia.core.enumeration.EnmInstanceStatus;
import com.zendenia.core.enumeration.EnmType;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.TaskImplementation;
import com.zendenia.core.processor.IProcessor;
import com.zendenia.core.properties.DefaultEntityProperties;
import com.zendenia.core.properties.PropertyWrapper;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.transfer.CoreDiffUtil;
import com.zendenia.core.transfer.Diff;
import com.zendenia.taskdelay.ITaskDelayVisitor;
import com.zendenia.taskdelay.processor.TaskDelayProcessor;
import com.zendenia.util.ExposedProperty;

import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.PROPERTY)
public class TaskDelay extends TaskImplementation {

	/**
	 * Defaults to SUCCESS, so a new task ends with ProcessorStatus.OK unless this is changed.
	 */
	private EnmInstanceStatus expectedStatus = EnmInstanceStatus.SUCCESS;
	
	/**
	 * Passed unchanged to TimeUtil.sleep by the processor; validation rejects values below zero.
	 */
	private int timeToSleep = 0;

	public TaskDelay() {
		
	}
	
	/**
	 * Binds the new task to the given repository connection; both settings keep their defaults.
	 */
	public TaskDelay(IConnection repository) {
		this();
		this.setRepository(repository);
		
	}
	
	public EnmType getObjType() {
		return Enms.TASK_DELAY;
	}
	
	/**
	 * Copies both settings from another TaskDelay; any other TaskImplementation type throws
	 * AgileException and leaves this task unchanged.
	 */
	public void duplicateFromTask(TaskImplementation source)
			throws AgileException {
		if (source instanceof TaskDelay) {
			TaskDelay sourcedelay = (TaskDelay) source;
			this.setExpectedStatus(sourcedelay.getExpectedStatus());
			this.setTimeToSleep(sourcedelay.getTimeToSleep());
		} else {
			throw new AgileException("Cannot duplicate argument. Invalid type.");
		}
		
	}
	
	@Override
	public <T extends TaskImplementation> T duplicate() throws AgileException {
		// Builds a fresh instance and copies this task's settings into it; the cast to T is
		// unchecked.
		TaskDelay dup = new TaskDelay();
		dup.duplicateFromTask(this);
		return (T) dup; 
	}

	@ExposedProperty(order = 2)
	public EnmInstanceStatus getExpectedStatus() {
		return expectedStatus;
	}

	public void setExpectedStatus(EnmInstanceStatus expectedStatus) {
		this.expectedStatus = expectedStatus;
	}

	@ExposedProperty(order = 1)
	public int getTimeToSleep() {
		return timeToSleep;
	}

	public void setTimeToSleep(int timeToSleep) {
		this.timeToSleep = timeToSleep;
	}

	@Override
	public void accept(IVisitor visitor) throws AgileException {
		// Visitors of any other kind are ignored without error.
		if (visitor instanceof ITaskDelayVisitor)
			((ITaskDelayVisitor)visitor).visitTaskDelay(this);
	}
	
	/**
	 * Matches adapter classes by identity, so a subclass of PropertyWrapper or IProcessor gets
	 * null; each call builds a new object.
	 */
	public Object getAdapter(Class adapter) {
		if (adapter == PropertyWrapper.class) {
			return DefaultEntityProperties.newPropertyWrapper("Implementation", this);
		} else if (adapter == IProcessor.class) {
			return new TaskDelayProcessor(this);
		}
		
		return null;
	}
	
	@Override
	public <T extends TaskImplementation> void diff(T entity,
			Set<String> properties, Map<String, Diff> map) {
		// Base properties are compared first, then the two settings under the keys that patch
		// looks up, so renaming a key here requires the same change in patch.
		super.diff(entity, properties, map);
		TaskDelay source = (TaskDelay) entity;
		
		CoreDiffUtil.diff(
				"expectedStatus", 
				properties, map, source.getExpectedStatus(), 
				this.getExpectedStatus());
		
		CoreDiffUtil.diff(
				"timeToSleep", 
				properties, map, source.getTimeToSleep(), 
				this.getTimeToSleep());
	}
	
	@Override
	public <T extends TaskImplementation> void patch(T entity,
			Map<String, Diff> diffs) {
		// Copies only the settings whose key is present in diffs, taking the value from entity
		// rather than from the Diff; for example, a map holding only "timeToSleep" copies the
		// sleep time and keeps this task's expectedStatus.
		super.patch(entity, diffs);
		TaskDelay source = (TaskDelay) entity;
		
		if (diffs.containsKey("expectedStatus")) {
			this.setExpectedStatus(source.getExpectedStatus());
		}
		
		if (diffs.containsKey("timeToSleep")) {
			this.setTimeToSleep(source.getTimeToSleep());
		}
	}
	
}
