package com.zendenia.core.instance;

import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.base.bo.ObjInstantiable;
import com.zendenia.core.enumeration.EnmInstanceStatus;
import com.zendenia.core.event.bo.ObjEvent;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjExecutionUnit;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.instance.bo.EventInstance;
import com.zendenia.core.instance.bo.ExecutionUnitInstance;
import com.zendenia.core.instance.bo.Instance;
import com.zendenia.core.instance.bo.InstanceProperties;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.service.bo.ObjServiceExecution;

import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Instances (runs) of events and execution units, their status and history.
 */
public interface IInstanceMgr {

	<T extends Instance> T findByUuid(T instance) throws AgileException;

	<T extends Instance> T initialize(T instance) throws AgileException;

	void persist(Instance instance) throws AgileException;

	EnmInstanceStatus getStatus(ObjInstantiable instantiable) throws AgileException;

	EnmInstanceStatus getStatus(Instance instance) throws AgileException;

	/**
	 * Records the status on the event's last instance (a new instance when there is none, or for
	 * INITIALIZED after an ended one); a change the status machine does not allow is refused.
	 */
	<T extends ObjEvent> T setStatus(T event, EnmInstanceStatus status, Date timestamp) throws AgileException;

	/** A new instance of the unit on the agent (may be null), now its last one, with a first history entry in the status. */
	ExecutionUnitInstance createInstance(ObjExecutionUnit unit, ObjAgent agent, EnmInstanceStatus status) throws AgileException;

	/** A new instance of the event on the agent (may be null), now its last one, with a first history entry in the status. */
	EventInstance createInstance(ObjEvent event, ObjAgent agent, EnmInstanceStatus status) throws AgileException;

	/**
	 * Appends the status to the instance's history, as of date (null: now).
	 *
	 * @throws AgileException when the status machine does not allow the change
	 */
	<T extends Instance> T addStatus(T instance, EnmInstanceStatus status, Date date) throws AgileException;

	void updateUnitStatus(ObjTaskDefinition<?> task, EnmInstanceStatus status, int retry) throws AgileException;

	boolean isDispatched(ObjExecutionUnit unit) throws AgileException;

	boolean isRunning(ObjExecutionUnit unit) throws AgileException;

	ExecutionUnitInstance getLastInstance(ObjExecutionUnit unit) throws AgileException;

	EventInstance getLastInstance(ObjEvent event) throws AgileException;

	Instance getLastInstance(ObjInstantiable instantiable) throws AgileException;

	ObjAgent getAgentFromProcess(ObjInstantiable instantiable) throws AgileException;

	List<EventInstance> getInstanceEntries(ObjEvent event, int lastNumEntries) throws AgileException;

	List<EventInstance> getInstanceEntries(ObjEvent event, Date dateFrom, Date dateTo, List<EnmInstanceStatus> statuses, List<ObjAgent> agents, boolean onlyFromCurrentExecutions) throws AgileException;

	List<ExecutionUnitInstance> getInstanceEntries(ObjExecutionUnit unit, int lastNumEntries, int laterThanStep) throws AgileException;

	List<ExecutionUnitInstance> getInstanceEntries(ObjExecutionUnit unit, Date dateFrom, Date dateTo, int replyCountFilter, List<EnmInstanceStatus> statuses, List<ObjAgent> agents, boolean onlyFromCurrentExecution) throws AgileException;

	/** Most recent first. */
	List<EventInstance> getLastInstanceForStatus(ObjEvent event, EnmInstanceStatus status) throws AgileException;

	Collection<Instance> getInstanceEntriesThatTriggers(EventInstance instance) throws AgileException;

	Collection<Instance> getInstanceEntriesThatTriggers(ExecutionUnitInstance instance) throws AgileException;

	Collection<Instance> getInstanceEntriesTriggeredBy(EventInstance instance) throws AgileException;

	Collection<Instance> getInstanceEntriesTriggeredBy(ExecutionUnitInstance instance) throws AgileException;

	InstanceProperties getInstanceProperties(Instance instance) throws AgileException;

	List<ExecutionUnitInstance> getLastInstancesOfGroups(IConnection connection, List<ObjInstantiable> groups, int status, List<EnmInstanceStatus> statusesNotIn) throws AgileException;

	List<ExecutionUnitInstance> getLastInstancesOfTasks(IConnection connection, List<ObjInstantiable> objectDefinitions, int status, List<EnmInstanceStatus> statusesNotIn, List<ObjAgent> agentsNotNull) throws AgileException;

	List<ObjTaskDefinition> getTasksAssignedForExecution(ObjAgent agent) throws AgileException;

	List<ExecutionUnitInstance> getTaskInstancesWithAgentAndStatus(ObjAgent agent, EnmInstanceStatus... statuses) throws AgileException;

	int getCountTaskInstancesWithAgentAndStatus(ObjAgent agent, EnmInstanceStatus... statuses) throws AgileException;

	/** Returns a modifiable list: callers prune it. */
	List<Instance> getDispatchedInstances(ObjAgent agent, ObjServiceExecution service, int usedSlots) throws AgileException;

	void rerunExecutionUnit(ObjExecutionUnit unit) throws AgileException;

	void rerunEvent(ObjEvent event) throws AgileException;

	void deleteAllInstancesAndHistoryEntries(IConnection connection) throws AgileException;
}
