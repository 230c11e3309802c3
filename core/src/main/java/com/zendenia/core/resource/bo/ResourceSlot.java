/*
 * Links one resource and one task with a percentage; in XML both links are written as attributes
 * holding the target's uuid (XmlIDREF on AgileEntity's XmlID). diff, patch and fixReferences carry
 * the three properties through a transfer: diff records which ones differ from another slot, patch
 * copies only those, and fixReferences swaps the copied references for the entities of the target
 * map.
 */
package com.zendenia.core.resource.bo;

import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.core.transfer.CoreDiffUtil;
import com.zendenia.core.transfer.Diff;

import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlIDREF;

/**
 * The share (percentage) of a resource that a task takes while it runs.
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
public class ResourceSlot extends AgileEntity {

	private ObjResource resource;
	private ObjTaskDefinition<?> task;
	private int percentage;

	public ResourceSlot() {
	}

	@XmlAttribute
	@XmlIDREF
	public ObjResource getResource() {
		return resource;
	}

	public void setResource(ObjResource resource) {
		this.resource = resource;
	}

	@XmlAttribute
	@XmlIDREF
	public ObjTaskDefinition<?> getTask() {
		return task;
	}

	public void setTask(ObjTaskDefinition<?> task) {
		this.task = task;
	}

	/** Sets the task on both sides: the slot becomes one of the task's slots. */
	public void addTask(ObjTaskDefinition<?> task) {
		setTask(task);
		// A null task clears the slot's task; in neither case is the slot removed from a previous
		// task's slots.
		if (task != null) {
			task.getSlots().add(this);
		}
	}

	public int getPercentage() {
		return percentage;
	}

	public void setPercentage(int percentage) {
		this.percentage = percentage;
	}

	@Override
	public void diff(AgileEntity entity, Set<String> excludedProperties, Map<String, Diff> diffs) {
		super.diff(entity, excludedProperties, diffs);
		// The other entity must be a ResourceSlot, otherwise the cast throws ClassCastException.
		ResourceSlot source = (ResourceSlot) entity;
		CoreDiffUtil.diffReference("resource", excludedProperties, diffs, source.getResource(), getResource());
		CoreDiffUtil.diffReference("task", excludedProperties, diffs, source.getTask(), getTask());
		CoreDiffUtil.diff("percentage", excludedProperties, diffs, source.getPercentage(), getPercentage());
	}

	@Override
	public void patch(AgileEntity entity, Map<String, Diff> diffs) {
		super.patch(entity, diffs);
		ResourceSlot source = (ResourceSlot) entity;
		if (diffs.containsKey("resource")) {
			setResource(source.getResource());
		}
		if (diffs.containsKey("task")) {
			setTask(source.getTask());
		}
		if (diffs.containsKey("percentage")) {
			setPercentage(source.getPercentage());
		}
	}

	@Override
	public void fixReferences(Map<String, AgileEntity> entities) {
		super.fixReferences(entities);
		// A reference is replaced only when the map holds an entity of the right type under its
		// uuid; otherwise the old reference stays.
		if (resource != null && entities.get(resource.getUuid()) instanceof ObjResource) {
			resource = (ObjResource) entities.get(resource.getUuid());
		}
		if (task != null && entities.get(task.getUuid()) instanceof ObjTaskDefinition) {
			task = (ObjTaskDefinition<?>) entities.get(task.getUuid());
		}
	}

	@Override
	public String toString() {
		// Missing sides show as ?, e.g. resource db, 40 and no task give db 40% ?.
		return (resource == null ? "?" : resource.getName()) + " " + percentage + "% " + (task == null ? "?" : task.getName());
	}
}
