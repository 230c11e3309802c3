/*
 * Declares the operations callers use on groups and task definitions: persistence, navigation of
 * the group tree, generated events, forced executions and run statistics. Only initialize narrows
 * its failures, to AgileDaoException and AgileNoResultException; every other method may throw any
 * AgileException. Tree and event methods take the unit objects themselves, while repository-wide
 * queries take an IConnection.
 */
package com.zendenia.core.executionUnit;

import com.zendenia.core.agent.bo.AbstractAgent;
import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.enumeration.EnmForceCode;
import com.zendenia.core.enumeration.EnmInstanceStatus;
import com.zendenia.core.event.bo.ObjEvent;
import com.zendenia.core.event.bo.ObjEventExecutionUnit;
import com.zendenia.core.exceptions.AgileDaoException;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileNoResultException;
import com.zendenia.core.executionUnit.bo.ObjExecutionUnit;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.executionUnit.bo.TaskImplementation;
import com.zendenia.core.instance.bo.ExecutionUnitInstance;
import com.zendenia.core.instance.bo.Instance;
import com.zendenia.core.repository.bo.IConnection;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Groups and task definitions: persistence, the group tree, generated events and execution data.
 */
public interface IExecutionUnitMgr {

	<T extends ObjExecutionUnit> T findByUuid(T unit) throws AgileException;

	<T extends ObjExecutionUnit> T initialize(T unit) throws AgileDaoException, AgileNoResultException;

	<T extends ObjExecutionUnit> T merge(T unit) throws AgileException;

	void persist(ObjExecutionUnit unit) throws AgileException;

	/**
	 * Leaves a group's children and events in place without a group; use deleteGroup with cascade
	 * to delete them as well.
	 */
	void deleteExecutionUnit(ObjExecutionUnit unit) throws AgileException;

	void deleteGroup(ObjGroup group, boolean cascade) throws AgileException;

	Collection<ObjGroup> getAllGroups(IConnection connection) throws AgileException;

	Collection<ObjGroup> getAllTopGroups(IConnection connection) throws AgileException;

	/** Execution units of the group (top units for a null group). */
	Collection<ObjExecutionUnit> getExecutionUnitsWithParent(IConnection connection, ObjGroup group) throws AgileException;

	void addChild(ObjGroup parent, ObjExecutionUnit child) throws AgileException;

	void removeChild(ObjGroup parent, ObjExecutionUnit child) throws AgileException;

	int countChildren(ObjGroup group) throws AgileException;

	Set<ObjExecutionUnit> getChildren(ObjGroup group) throws AgileException;

	/** The execution units under the group at any depth. */
	Set<ObjExecutionUnit> getAllChildren(ObjGroup group) throws AgileException;

	boolean hasParent(ObjExecutionUnit unit) throws AgileException;

	ObjGroup getParent(ObjExecutionUnit unit) throws AgileException;

	/**
	 * Returns the new event once it is linked to the unit and its group and persisted.
	 */
	ObjEventExecutionUnit addGeneratedEvent(ObjExecutionUnit unit, EnmInstanceStatus status) throws AgileException;

	void addGeneratedEvent(ObjExecutionUnit unit, ObjEventExecutionUnit event) throws AgileException;

	void removeGeneratedEvent(ObjExecutionUnit unit, ObjEventExecutionUnit event) throws AgileException;

	Set<ObjEventExecutionUnit> getGeneratedEvents(ObjExecutionUnit unit) throws AgileException;

	ObjExecutionUnit getExecutionUnitGeneratingEvent(ObjEventExecutionUnit event) throws AgileException;

	ObjEvent getTriggerBy(ObjExecutionUnit unit) throws AgileException;

	AbstractAgent getAgent(ObjTaskDefinition<?> task) throws AgileException;

	/**
	 * Any forceType other than "forceCascadeTask" queues a single execution; the call only queues
	 * it.
	 */
	void forceExecutionUnitExecution(ObjExecutionUnit unit, String forceType) throws AgileException;

	boolean isExecutionUnitInForcedExecution(ObjTaskDefinition<?> task) throws AgileException;

	int countForcedTasks(AbstractAgent agent) throws AgileException;

	EnmForceCode getForceCode(ObjExecutionUnit unit) throws AgileException;

	/**
	 * Returns those of the given objects whose stored status is now final, in input order; an
	 * empty input gives an empty list.
	 */
	List<Instance> getInstancesToCancel(List<Instance> instances) throws AgileException;

	/**
	 * Both times are in milliseconds and -1 marks nothing to measure, so callers must test for it
	 * before showing a duration.
	 */
	long getWaitTime(ExecutionUnitInstance instance) throws AgileException;

	long getExecutionTime(ExecutionUnitInstance instance) throws AgileException;

	/**
	 * No statuses at all give an empty list, and a subgroup never appears in the result.
	 */
	List<ObjTaskDefinition<? extends TaskImplementation>> getTasksWithStatus(IConnection connection, ObjGroup topGroup, EnmInstanceStatus... statuses) throws AgileException;

	List<ObjTaskDefinition<? extends TaskImplementation>> getWaitingTasks(IConnection connection) throws AgileException;

	/**
	 * Counts instances rather than task definitions, so a task with two active instances on the
	 * agent counts twice.
	 */
	int getCountForDispatchedOrRunningTasks(ObjAgent agent) throws AgileException;
}
