/*
 * Task implementation that, when run, sets or toggles the status of one target external event. It
 * carries an int status code and the target reference. It plugs into the framework's duplication,
 * diff/patch transfer, reference fixing, visitor and property adapter hooks.
 * BusinessLogicTaskTrigger.trigger reads the status code to choose which event update to make.
 */
package com.zendenia.tasktrigger.bo;

import com.zendenia.base.core.enumeration.Enms;
import com.zendenia.core.IVisitor;
import com.zendenia.core.enumeration.EnmType;
import com.zendenia.core.event.bo.ObjEventExternal;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.TaskImplementation;
import com.zendenia.core.properties.DefaultEntityProperties;
import com.zendenia.core.properties.PropertyWrapper;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.core.transfer.CoreDiffUtil;
import com.zendenia.core.transfer.Diff;
import com.zendenia.tasktrigger.ITaskTriggerVisitor;
import com.zendenia.tasktrigger.util.StatusUtil;
import com.zendenia.util.DiffReference;
import com.zendenia.util.ExposedProperty;

import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlIDREF;

@XmlAccessorType(XmlAccessType.PROPERTY)
public class TaskTrigger extends TaskImplementation
{
	/**
	 * Holds one of the codes below, which the trigger logic reads; new instances start at
	 * STATUS_TRUE, and setStatus accepts any int.
	 */
	private int status;

	public static final int STATUS_TRUE = 0;
	public static final int STATUS_FALSE = 1;
	/**
	 * Toggle flips the event's current status, while the FORCE codes set a fixed value with the
	 * event manager's last flag passed as true.
	 */
	public static final int STATUS_TOGGLE = 2;
	public static final int FORCE_TRUE = 3;
	public static final int FORCE_FALSE = 4;

	private ObjEventExternal target;
	
	public TaskTrigger()
	{
		super();
		status = STATUS_TRUE;
	}

	public TaskTrigger(IConnection connection)
	{
		this();
		setRepository(connection);
	}

	public EnmType getObjType()
	{
		return Enms.TASK_TRIGGER;
	}
	
	@ExposedProperty(order=1,shownField="Status")
	public String getNamedStatus()
	{
		return StatusUtil.statusMap(status).getStatusName();
	}
	
	public int getStatus()
	{
		return status;
	}

	public void setStatus(int status)
	{
		this.status = status;
	}

	/**
	 * Copies only target and status from another TaskTrigger, so the target reference is shared;
	 * any other TaskImplementation subtype is rejected with an AgileException.
	 */
	public void duplicateFromTask(TaskImplementation taskTrigger) throws AgileException
	{
		if (taskTrigger instanceof TaskTrigger)
		{
			TaskTrigger source = (TaskTrigger) taskTrigger;
			
			this.setTarget(source.getTarget());
			this.setStatus(source.getStatus());
		}
		else
		{
			throw new AgileException("Cannot duplicate argument. Invalid type.");
		}
	}

	@Override
	public <T extends TaskImplementation> T duplicate() throws AgileException
	{
		// Built without a connection, so no repository is set on the copy here.
		TaskTrigger dup = new TaskTrigger();

		dup.duplicateFromTask(this);

		return (T) dup;
	}

	public void setTarget(ObjEventExternal target)
	{
		this.target = target;
	}

	@XmlAttribute
	@XmlIDREF
	@DiffReference
	public ObjEventExternal getTarget()
	{
		return target;
	}

	@Override
	public void accept(IVisitor visitor) throws AgileException
	{
		// Visitors that do not implement ITaskTriggerVisitor are ignored without error.
		if (visitor instanceof ITaskTriggerVisitor)
		{
			((ITaskTriggerVisitor) visitor).visitTaskTrigger(this);
		}
	}

	public Object getAdapter(Class adapter)
	{
		// Only PropertyWrapper is supported; every other adapter class yields null.
		if (adapter == PropertyWrapper.class)
		{
			return DefaultEntityProperties.newPropertyWrapper("Implementation", this);
		}
		
		return null;
	}
	
	@Override
	public <T extends TaskImplementation> void diff(T entity, Set<String> properties, Map<String, Diff> diffs)
	{
		super.diff(entity, properties, diffs);
		
		// Adds status and target to the inherited comparison, passing the other entity's value
		// before this one's.
		TaskTrigger taskTrigger = (TaskTrigger) entity;
		
		CoreDiffUtil.diff("status", properties, diffs, taskTrigger.getStatus(), getStatus());
		CoreDiffUtil.diff("target", properties, diffs, taskTrigger.getTarget(), getTarget());
		
	}
	
	@Override
	public <T extends TaskImplementation> void patch(T entity,Map<String,Diff> diffs)
	{
		super.patch(entity,diffs);
		
		TaskTrigger taskTrigger = (TaskTrigger) entity;
		
		// Only fields named in diffs are copied from entity, so a diff holding just "status"
		// leaves the target untouched.
		if (diffs.containsKey("status"))
			setStatus(taskTrigger.getStatus());

		if (diffs.containsKey("target"))
			setTarget(taskTrigger.getTarget());
		
	}
	
	@Override
	public void fixReferences(Map<String, AgileEntity> entitiesByExternalId)
	{
		super.fixReferences(entitiesByExternalId);
		
		// Swaps the target for the entity registered under its uuid; a uuid missing from the map
		// leaves the target null.
		if (getTarget() != null)
			setTarget((ObjEventExternal)entitiesByExternalId.get(getTarget().getUuid()));
	}
}
