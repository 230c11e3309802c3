/*
 * Drives the dispatch cycle on a fresh repository and agent for each test. Events are evaluated
 * through AgentRun.runJobs, as the agent's event service does, and bl.stepDispatch then starts
 * groups and dispatches tasks. The status changes a running task reports are made with
 * updateUnitStatus. The helpers build time events the agent controls, groups bound to the agent,
 * and tasks inside those groups. The order evaluate, then dispatch, then report status matters: a
 * dispatch step before the events are evaluated finds nothing new to start.
 */
package com.zendenia.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zendenia.base.core.AgentRun;
import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.businesslogic.IBusinessLogic;
import com.zendenia.core.enumeration.EnmEventTimeType;
import com.zendenia.core.enumeration.EnmInstanceStatus;
import com.zendenia.core.event.bo.ObjEvent;
import com.zendenia.core.event.bo.ObjEventExecutionUnit;
import com.zendenia.core.event.bo.ObjEventExternal;
import com.zendenia.core.event.bo.ObjEventTime;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.factory.ObjFactory;
import com.zendenia.core.instance.bo.Instance;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.taskdelay.bo.TaskDelay;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The dispatch cycle through the business logic on HSQLDB, with the agent's event evaluation and TaskJob's status calls. */
public class DispatchTest {

	private final IBusinessLogic bl = App.getBusinessLogic();
	private IConnection connection;
	private ObjAgent agent;

	@BeforeEach
	public void createRepository() throws AgileException {
		connection = TestRepository.create();
		agent = TestRepository.createAgent(connection);
	}

	@AfterEach
	public void disconnect() throws AgileException {
		bl.disconnect(connection);
	}

	@Test
	public void aDueTimeEventDispatchesItsGroupAndTaskOntoTheAgent() throws Exception {
		// Both are ONCE events controlled by the agent, one due a minute ago and one due in an
		// hour.
		ObjGroup due = group("due", time("past", new Date(System.currentTimeMillis() - 60000)));
		ObjTaskDefinition<TaskDelay> dueTask = task("due task", due);
		ObjGroup notDue = group("not due", time("future", new Date(System.currentTimeMillis() + 3600000)));
		ObjTaskDefinition<TaskDelay> notDueTask = task("not due task", notDue);

		// Events are evaluated before the dispatch step, because dispatch acts only on events
		// already fired.
		evaluateEvents();
		bl.stepDispatch(connection);

		// The due group runs on the agent, and its only task is the one dispatched instance. The
		// groups not due have no instance, so their status is null.
		assertEquals(EnmInstanceStatus.RUNNING, bl.getStatus(due));
		assertEquals(agent.getUuid(), bl.getLastInstance(due).getAgent().getUuid());
		assertEquals(EnmInstanceStatus.DISPATCHED, bl.getStatus(dueTask));
		List<Instance> dispatched = bl.getDispatchedInstances(agent, new ArrayList<Instance>());
		assertEquals(1, dispatched.size());
		assertEquals(dueTask.getUuid(), dispatched.get(0).getObjectDefinition().getUuid());
		assertNull(bl.getStatus(notDue));
		assertNull(bl.getStatus(notDueTask));

		// the same firing does not start the group twice
		succeed(dueTask);
		bl.stepDispatch(connection);
		bl.stepDispatch(connection);
		assertEquals(EnmInstanceStatus.SUCCESS, bl.getStatus(due));
		assertEquals(1, bl.getInstanceEntries(dueTask, 10, 0).size());
	}

	@Test
	public void aTaskSuccessFiresItsEventWhichDispatchesTheNextTaskAndTheGroupEnds() throws Exception {
		ObjEventExternal start = ObjFactory.createEventExternal("start", connection);
		bl.persist(start);
		ObjGroup group = group("group", start);
		ObjTaskDefinition<TaskDelay> first = task("first", group);
		ObjTaskDefinition<TaskDelay> second = task("second", group);
		// The event fires when first succeeds. It is controlled by the agent so that
		// evaluateEvents sees it, and it triggers second.
		ObjEventExecutionUnit firstSucceeded = bl.addGeneratedEvent(first, EnmInstanceStatus.SUCCESS);
		bl.addControlOnAndMerge(agent, firstSucceeded);
		bl.addTriggerTo(firstSucceeded, second);
		bl.setStatus(start, EnmInstanceStatus.TRUE, null);

		bl.stepDispatch(connection);
		assertEquals(EnmInstanceStatus.DISPATCHED, bl.getStatus(first));
		assertNull(bl.getStatus(second));

		succeed(first);
		// the event is not evaluated yet: nothing follows, and the group waits for it
		bl.stepDispatch(connection);
		assertNull(bl.getStatus(second));
		assertEquals(EnmInstanceStatus.RUNNING, bl.getStatus(group));

		evaluateEvents();
		assertEquals(EnmInstanceStatus.TRUE, bl.getStatus(firstSucceeded));
		bl.stepDispatch(connection);
		assertEquals(EnmInstanceStatus.DISPATCHED, bl.getStatus(second));

		// The second task's failure, after RUNNING, makes the group end in FAILURE at the next
		// dispatch step.
		bl.updateUnitStatus(second, EnmInstanceStatus.RUNNING, 0);
		bl.updateUnitStatus(second, EnmInstanceStatus.FAILURE, 0);
		bl.stepDispatch(connection);
		assertEquals(EnmInstanceStatus.FAILURE, bl.getStatus(group));
	}

	@Test
	public void tasksBeyondTheAgentsThreadsWaitForAFreeOne() throws Exception {
		// One execution thread is allowed. The merged agent is kept, so later comparisons use the
		// stored object.
		agent.getServiceExecution().setMaxNumberOfThreads(1);
		agent = App.getBusinessLogicInternal().merge(agent);
		ObjEventExternal start = ObjFactory.createEventExternal("start", connection);
		bl.persist(start);
		ObjGroup group = group("group", start);
		ObjTaskDefinition<TaskDelay> urgent = task("urgent", group);
		// With priority 5, urgent is the task expected to take the single thread, while other is
		// left WAITING.
		urgent.setPriority(5);
		bl.merge(urgent);
		ObjTaskDefinition<TaskDelay> other = task("other", group);
		bl.setStatus(start, EnmInstanceStatus.TRUE, null);

		bl.stepDispatch(connection);
		assertEquals(EnmInstanceStatus.DISPATCHED, bl.getStatus(urgent));
		assertEquals(EnmInstanceStatus.WAITING, bl.getStatus(other));

		// Once urgent has finished, the thread is free and other is dispatched on the same agent.
		// It has one instance entry, so its time spent waiting created no second entry.
		succeed(urgent);
		bl.stepDispatch(connection);
		assertEquals(EnmInstanceStatus.DISPATCHED, bl.getStatus(other));
		assertEquals(agent.getUuid(), bl.getLastInstance(other).getAgent().getUuid());
		assertEquals(1, bl.getInstanceEntries(other, 10, 0).size());
	}

	/**
	 * The event is ONCE with one cycle and is controlled by the agent, so evaluateEvents picks it
	 * up.
	 */
	private ObjEventTime time(String name, Date date) throws AgileException {
		ObjEventTime event = ObjFactory.createEventTime(name, connection);
		event.setFrequency(EnmEventTimeType.ONCE);
		event.setNumberOfCycle(1);
		event.setStartDate(date);
		bl.persist(event);
		bl.addControlOnAndMerge(agent, event);
		return event;
	}

	/**
	 * Only the group is bound to the agent. Tasks from task() have no agent of their own, yet the
	 * tests see them dispatched onto the group's agent.
	 */
	private ObjGroup group(String name, ObjEvent trigger) throws AgileException {
		ObjGroup group = ObjFactory.createGroup(name, connection);
		group.setAbstractAgent(agent);
		bl.persist(group);
		bl.addTriggerTo(trigger, group);
		return group;
	}

	private ObjTaskDefinition<TaskDelay> task(String name, ObjGroup group) throws AgileException {
		ObjTaskDefinition<TaskDelay> task = ObjFactory.createTask(name, connection, new TaskDelay());
		task.setGroup(group);
		bl.persist(task);
		return task;
	}

	/** What TaskJob records for a task that ends well. */
	private void succeed(ObjTaskDefinition<TaskDelay> task) throws AgileException {
		bl.updateUnitStatus(task, EnmInstanceStatus.RUNNING, 0);
		bl.updateUnitStatus(task, EnmInstanceStatus.SUCCESS, 0);
	}

	/** One pass of the agent's event service over the events it controls, through the job registry. */
	private void evaluateEvents() throws Exception {
		// The emptyList is the second argument. The assertion after the run makes a pass that
		// found no events fail the test, instead of passing without evaluating anything.
		List<Instance> instances = bl.getEventNonLogicInstancesReadyToExecute(agent, Collections.<Instance>emptyList());
		AgentRun.runJobs(instances);
		assertTrue(!instances.isEmpty());
	}
}
