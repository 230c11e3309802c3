/*
 * Reads resources through BaseMgr.findByClass and works out their current load from the slots each
 * resource holds: a slot counts only while its task's last instance is DISPATCHED or RUNNING, a
 * test shared by the usage sum and the task list.
 */
package com.zendenia.core.resource;

import com.zendenia.core.base.BaseMgr;
import com.zendenia.core.enumeration.EnmInstanceStatus;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.executionUnit.bo.TaskImplementation;
import com.zendenia.core.instance.bo.Instance;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.resource.bo.ObjResource;
import com.zendenia.core.resource.bo.ResourceSlot;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Resources on the repository. A task takes its slots (a percentage of each resource) while it is
 * dispatched or running.
 */
public class ResourceMgr extends BaseMgr implements IResourceMgr {

	@Override
	public Collection<ObjResource> getAllResources(IConnection connection) throws AgileException {
		return findByClass(connection, ObjResource.class);
	}

	@Override
	public Collection<ResourceSlot> getSlots(ObjResource resource) throws AgileException {
		// A copy, so changing the returned collection leaves the resource's own slot set alone.
		return new ArrayList<ResourceSlot>(resource.getSlots());
	}

	/** For each resource, the percentage taken by the tasks dispatched or running on it. */
	@Override
	public Map<ObjResource, Integer> getCurrentResourceUsage(IConnection connection) throws AgileException {
		Map<ObjResource, Integer> usage = new HashMap<ObjResource, Integer>();
		for (ObjResource resource : getAllResources(connection)) {
			// Every resource gets an entry, 0 if no slot is taken; e.g. slots of 30% (task
			// RUNNING), 50% (DISPATCHED) and 20% (another status) give 80.
			int used = 0;
			for (ResourceSlot slot : resource.getSlots()) {
				if (isTaken(slot)) {
					used += slot.getPercentage();
				}
			}
			usage.put(resource, used);
		}
		return usage;
	}

	@Override
	public Collection<ObjTaskDefinition<? extends TaskImplementation>> getTasksDispatchedRunningOnForResource(ObjResource resource) throws AgileException {
		List<ObjTaskDefinition<? extends TaskImplementation>> tasks = new ArrayList<ObjTaskDefinition<? extends TaskImplementation>>();
		for (ResourceSlot slot : resource.getSlots()) {
			if (isTaken(slot)) {
				// A task is added once per taken slot, so a task with two taken slots on this
				// resource is listed twice.
				tasks.add(slot.getTask());
			}
		}
		return tasks;
	}

	private static boolean isTaken(ResourceSlot slot) {
		// A slot with no task, a task with no last instance, or a null status is not taken; the
		// constant-first equals keeps a null status from throwing.
		Instance last = slot.getTask() == null ? null : slot.getTask().getLastInstanceRef();
		EnmInstanceStatus status = last == null ? null : last.retrieveStatus();
		return EnmInstanceStatus.DISPATCHED.equals(status) || EnmInstanceStatus.RUNNING.equals(status);
	}
}
