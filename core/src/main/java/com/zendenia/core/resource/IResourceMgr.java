/*
 * Lists the resources of a connection, their slots, the load on each, and the tasks holding them
 * now.
 */
package com.zendenia.core.resource;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.executionUnit.bo.TaskImplementation;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.resource.bo.ObjResource;
import com.zendenia.core.resource.bo.ResourceSlot;

import java.util.Collection;
import java.util.Map;

/**
 * Resources and the slots tasks take on them.
 */
public interface IResourceMgr {

	Collection<ObjResource> getAllResources(IConnection connection) throws AgileException;

	Collection<ResourceSlot> getSlots(ObjResource resource) throws AgileException;

	/**
	 * Maps each resource to the sum of the percentages of its slots whose task is dispatched or
	 * running; 0 when none is.
	 */
	Map<ObjResource, Integer> getCurrentResourceUsage(IConnection connection) throws AgileException;

	Collection<ObjTaskDefinition<? extends TaskImplementation>> getTasksDispatchedRunningOnForResource(ObjResource resource) throws AgileException;
}
