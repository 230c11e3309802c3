/*
 * Drives the status changes of tasks and external events through the business logic, on a new
 * repository for each test with one agent whose execution service is limited to one thread. Tests
 * set statuses directly with setStatus or updateUnitStatus and then read back the status, the
 * instance entries or the dispatch list. One test checks that transitions outside the status
 * machine are refused, one that a failed task goes back to DISPATCHED only once before staying in
 * FAILURE, and one that each event instance is linked to the task instance it set off.
 */
package com.zendenia.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.businesslogic.IBusinessLogic;
import com.zendenia.core.enumeration.EnmInstanceStatus;
import com.zendenia.core.enumeration.EnmTransition;
import com.zendenia.core.event.bo.ObjEvent;
import com.zendenia.core.event.bo.ObjEventExternal;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.factory.ObjFactory;
import com.zendenia.core.instance.bo.ExecutionUnitInstance;
import com.zendenia.core.instance.bo.Instance;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.taskdelay.bo.TaskDelay;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The status machine of instances, through the business logic on HSQLDB. */
public class InstanceStatusTest {

	/**
	 * Shared by all tests; only the connection and the agent are created again before each test.
	 */
	private final IBusinessLogic bl = App.getBusinessLogic();
	private IConnection connection;
	private ObjAgent agent;

	@BeforeEach
	public void createRepository() throws AgileException {
		connection = TestRepository.create();
		agent = ObjFactory.createAgent("sandbox", connection);
		// With one thread, getDispatchedInstances hands this agent at most one instance at a time,
		// which the retry test checks.
		agent.getServiceExecution().setMaxNumberOfThreads(1);
		// The agent is persisted before any task is given to it by the task helper.
		App.getBusinessLogicInternal().persist(agent);
	}

	@AfterEach
	public void disconnect() throws AgileException {
		// Each test opens its own repository, so each closes its own connection.
		bl.disconnect(connection);
	}

	@Test
	public void refusesAChangeTheStatusMachineDoesNotAllow() throws AgileException {
		ObjTaskDefinition<TaskDelay> task = task("task");
		// From READY, RUN is not a valid transition, so both the update to RUNNING and the
		// next-status lookup for RUN throw, and the status stays READY.
		bl.setStatus(task, EnmInstanceStatus.READY);

		assertThrows(AgileException.class, () -> bl.updateUnitStatus(task, EnmInstanceStatus.RUNNING, 0));
		assertThrows(AgileException.class, () -> bl.getNextStatus(task, EnmTransition.RUN));
		assertEquals(EnmInstanceStatus.READY, bl.getStatus(task));
		assertEquals(EnmInstanceStatus.DISPATCHED, bl.getNextStatus(task, EnmTransition.DISPATCH));
		// only a group is paused
		assertEquals(Arrays.asList(EnmInstanceStatus.WAITING, EnmInstanceStatus.DISPATCHED, EnmInstanceStatus.BYPASSED, EnmInstanceStatus.CANCELLED),
				bl.getValidStatuses(task, EnmInstanceStatus.READY));

		ObjEventExternal event = ObjFactory.createEventExternal("event", connection);
		App.getBusinessLogicInternal().persist(event);
		// Once the event is TRUE, setting TRUE again or SUCCESS is refused.
		bl.setStatus(event, EnmInstanceStatus.TRUE, null);
		assertThrows(AgileException.class, () -> bl.setStatus(event, EnmInstanceStatus.TRUE, null));
		assertThrows(AgileException.class, () -> bl.setStatus(event, EnmInstanceStatus.SUCCESS, null));
		// INITIALIZED after an ended instance is the next run
		bl.setStatus(event, EnmInstanceStatus.INITIALIZED, null);
		// Two entries with a limit of 10: the ended TRUE run and the new INITIALIZED one.
		assertEquals(2, bl.getInstanceEntries(event, 10).size());
		assertEquals(EnmInstanceStatus.INITIALIZED, bl.getStatus(event));
	}

	@Test
	public void failedTaskIsDispatchedAgainWhileRetriesAreLeft() throws AgileException {
		ObjTaskDefinition<TaskDelay> task = task("task");
		// The last argument is 1 throughout this test, where other tests pass 0; with it, the
		// first FAILURE sends the task back to DISPATCHED and the second leaves it in FAILURE.
		bl.updateUnitStatus(task, EnmInstanceStatus.DISPATCHED, 1);
		// The list passed in holds the instances already taken; an empty list leaves the one
		// thread free.
		List<Instance> dispatched = bl.getDispatchedInstances(agent, new ArrayList<Instance>());
		assertEquals(1, dispatched.size());
		// the only thread of the execution service is taken
		assertTrue(bl.getDispatchedInstances(agent, dispatched).isEmpty());

		bl.updateUnitStatus(task, EnmInstanceStatus.RUNNING, 1);
		// The first failure puts the same instance back in DISPATCHED with a retry count of 1, so
		// the dispatch list equals the one taken before.
		bl.updateUnitStatus(task, EnmInstanceStatus.FAILURE, 1);
		assertEquals(EnmInstanceStatus.DISPATCHED, bl.getStatus(task));
		assertEquals(dispatched, bl.getDispatchedInstances(agent, new ArrayList<Instance>()));
		assertEquals(1, bl.getLastInstance(task).getRetry());

		bl.updateUnitStatus(task, EnmInstanceStatus.RUNNING, 1);
		// The second failure ends the task in FAILURE and nothing is left to dispatch.
		bl.updateUnitStatus(task, EnmInstanceStatus.FAILURE, 1);
		assertEquals(EnmInstanceStatus.FAILURE, bl.getStatus(task));
		assertTrue(bl.getDispatchedInstances(agent, new ArrayList<Instance>()).isEmpty());
		ExecutionUnitInstance instance = bl.getLastInstance(task);
		assertTrue(bl.getExecutionTime(instance) >= 0);
	}

	@Test
	public void instancesAreLinkedToTheFiringThatSetThemOff() throws Exception {
		ObjTaskDefinition<TaskDelay> task = task("task");
		ObjEventExternal event = ObjFactory.createEventExternal("event", connection);
		App.getBusinessLogicInternal().persist(event);
		// The event triggers the task, and the task's SUCCESS generates the event success.
		bl.addTriggerTo(event, task);
		ObjEvent success = bl.addGeneratedEvent(task, EnmInstanceStatus.SUCCESS);

		List<Instance> runs = new ArrayList<Instance>();
		// Run 0 goes through DISPATCHED, RUNNING and SUCCESS and sets the success event TRUE; run
		// 1 re-fires the event and moves the task only to INITIALIZED. The pauses put each step at
		// a later time than the one before.
		for (int run = 0; run < 2; run++) {
			bl.rerunEvent(event);
			Thread.sleep(5);
			bl.updateUnitStatus(task, run == 0 ? EnmInstanceStatus.DISPATCHED : EnmInstanceStatus.INITIALIZED, 0);
			if (run == 0) {
				bl.updateUnitStatus(task, EnmInstanceStatus.RUNNING, 0);
				bl.updateUnitStatus(task, EnmInstanceStatus.SUCCESS, 0);
				Thread.sleep(5);
				bl.setStatus(success, EnmInstanceStatus.TRUE, null);
			}
			// Each run adds the event instance then the task instance, so indices 0 to 3 are first
			// event, first task, second event, second task.
			runs.add(bl.getLastInstance(event));
			runs.add(bl.getLastInstance(task));
			Thread.sleep(5);
		}
		Instance firstEvent = runs.get(0), firstTask = runs.get(1), secondEvent = runs.get(2), secondTask = runs.get(3);
		Instance successEvent = bl.getLastInstance(success);
		// The links are checked both ways: event to task, task to its success event, and back.
		assertEquals(new HashSet<Instance>(Arrays.asList(firstEvent)), bl.getInstanceEntriesThatTriggers(firstTask));
		assertEquals(new HashSet<Instance>(Arrays.asList(secondEvent)), bl.getInstanceEntriesThatTriggers(secondTask));
		assertEquals(new HashSet<Instance>(Arrays.asList(firstTask)), bl.getInstanceEntriesTriggeredBy(firstEvent));
		assertEquals(new HashSet<Instance>(Arrays.asList(successEvent)), bl.getInstanceEntriesTriggeredBy(firstTask));
		assertEquals(new HashSet<Instance>(Arrays.asList(firstTask)), bl.getInstanceEntriesThatTriggers(successEvent));
		// the second run has not ended: it set nothing off
		assertTrue(bl.getInstanceEntriesTriggeredBy(secondTask).isEmpty());
	}

	private ObjTaskDefinition<TaskDelay> task(String name) throws AgileException {
		ObjTaskDefinition<TaskDelay> task = ObjFactory.createTask(name, connection, new TaskDelay());
		task.setAbstractAgent(agent);
		App.getBusinessLogicInternal().persist(task);
		return task;
	}
}
