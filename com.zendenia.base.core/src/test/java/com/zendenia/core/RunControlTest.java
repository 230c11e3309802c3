/*
 * Builds groups triggered by external events, with tasks on the sandbox agent, and moves them one
 * dispatch step at a time with stepDispatch. The succeed helper acts as the execution service and
 * the event service do: it runs a task to SUCCESS and sets its generated events TRUE. Tests check
 * that a single force dispatches only the unit, that a cascade force also dispatches what its
 * success triggers, and that a rerun of an ended task or group reuses the same instance.
 */
package com.zendenia.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.businesslogic.IBusinessLogic;
import com.zendenia.core.enumeration.EnmInstanceStatus;
import com.zendenia.core.event.bo.ObjEvent;
import com.zendenia.core.event.bo.ObjEventExternal;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjExecutionUnit;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.factory.ObjFactory;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.taskdelay.bo.TaskDelay;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Force and rerun change what the dispatcher dispatches (through the business logic on HSQLDB). */
public class RunControlTest {

	private final IBusinessLogic bl = App.getBusinessLogic();
	private IConnection connection;
	private ObjAgent agent;

	@BeforeEach
	public void createRepository() throws AgileException {
		connection = TestRepository.create();
		// Unlike InstanceStatusTest, no thread limit is set on this agent.
		agent = TestRepository.createAgent(connection);
	}

	@AfterEach
	public void disconnect() throws AgileException {
		bl.disconnect(connection);
	}

	@Test
	public void forceSingleRunsTheUnitAloneAndForceCascadeAlsoWhatItTriggers() throws AgileException {
		// neither group's trigger is TRUE: nothing runs by itself
		ObjTaskDefinition<TaskDelay> single = task("single", group("group single", event("never single")));
		ObjTaskDefinition<TaskDelay> afterSingle = taskAfter("after single", single);
		ObjTaskDefinition<TaskDelay> cascade = task("cascade", group("group cascade", event("never cascade")));
		ObjTaskDefinition<TaskDelay> afterCascade = taskAfter("after cascade", cascade);
		// A null status means the unit has no instance yet.
		bl.stepDispatch(connection);
		assertEquals(null, bl.getStatus(single));
		assertEquals(null, bl.getStatus(cascade));

		bl.forceExecutionUnitExecutionSingle(single);
		bl.forceExecutionUnitExecutionCascade(cascade);
		bl.stepDispatch(connection);
		assertEquals(EnmInstanceStatus.DISPATCHED, bl.getStatus(single));
		assertEquals(EnmInstanceStatus.DISPATCHED, bl.getStatus(cascade));

		// Both SUCCESS events become TRUE, yet only the task after the cascade-forced unit is
		// dispatched at the next step; the single force does not carry on to afterSingle.
		succeed(single);
		succeed(cascade);
		bl.stepDispatch(connection);
		assertEquals(null, bl.getStatus(afterSingle));
		assertEquals(EnmInstanceStatus.DISPATCHED, bl.getStatus(afterCascade));
	}

	@Test
	public void rerunDispatchesAnEndedTaskAgain() throws AgileException {
		ObjEventExternal start = event("start");
		ObjTaskDefinition<TaskDelay> task = task("task", group("group", start));
		// Setting start TRUE lets the next step start the group and dispatch its task.
		bl.setStatus(start, EnmInstanceStatus.TRUE, null);
		bl.stepDispatch(connection);
		assertEquals(EnmInstanceStatus.DISPATCHED, bl.getStatus(task));
		succeed(task);
		bl.stepDispatch(connection);
		assertEquals(EnmInstanceStatus.SUCCESS, bl.getStatus(task));

		// rerunExecutionUnit puts the ended task in RERUN; the next step dispatches it again.
		bl.rerunExecutionUnit(task);
		assertEquals(EnmInstanceStatus.RERUN, bl.getStatus(task));
		bl.stepDispatch(connection);
		assertEquals(EnmInstanceStatus.DISPATCHED, bl.getStatus(task));
		// the instance set to RERUN runs again, READY then DISPATCHED
		assertEquals(1, bl.getInstanceEntries(task, 10, 0).size());
	}

	@Test
	public void rerunOfAnEndedGroupRunsItAndItsTasksAgain() throws AgileException {
		ObjEventExternal start = event("start");
		ObjGroup group = group("group", start);
		ObjTaskDefinition<TaskDelay> task = task("task", group);
		bl.setStatus(start, EnmInstanceStatus.TRUE, null);
		bl.stepDispatch(connection);
		succeed(task);
		bl.stepDispatch(connection);
		assertEquals(EnmInstanceStatus.SUCCESS, bl.getStatus(group));

		// as the console's Rerun does: the group's instance runs again, and its task with it
		bl.setStatus(group, EnmInstanceStatus.RERUN);
		// The step puts the group back in RUNNING and dispatches its task again.
		bl.stepDispatch(connection);
		assertEquals(EnmInstanceStatus.RUNNING, bl.getStatus(group));
		assertEquals(EnmInstanceStatus.DISPATCHED, bl.getStatus(task));
		succeed(task);
		bl.stepDispatch(connection);
		assertEquals(EnmInstanceStatus.SUCCESS, bl.getStatus(group));
		// Still one group instance: the rerun reused the ended instance rather than adding one.
		assertEquals(1, bl.getInstanceEntries(group, 10, 0).size());
	}

	private ObjEventExternal event(String name) throws AgileException {
		ObjEventExternal event = ObjFactory.createEventExternal(name, connection);
		App.getBusinessLogicInternal().persist(event);
		return event;
	}

	private ObjGroup group(String name, ObjEvent trigger) throws AgileException {
		ObjGroup group = ObjFactory.createGroup(name, connection);
		App.getBusinessLogicInternal().persist(group);
		bl.addTriggerTo(trigger, group);
		return group;
	}

	private ObjTaskDefinition<TaskDelay> task(String name, ObjGroup group) throws AgileException {
		ObjTaskDefinition<TaskDelay> task = ObjFactory.createTask(name, connection, new TaskDelay());
		task.setAbstractAgent(agent);
		task.setGroup(group);
		App.getBusinessLogicInternal().persist(task);
		return task;
	}

	/** A task of the same group triggered by the SUCCESS of the unit. */
	private ObjTaskDefinition<TaskDelay> taskAfter(String name, ObjExecutionUnit unit) throws AgileException {
		// getParent gives the unit's group, so the new task sits in the same group.
		ObjTaskDefinition<TaskDelay> task = task(name, bl.getParent(unit));
		// Creates the event generated on the unit's SUCCESS and makes it the new task's trigger.
		bl.addTriggerTo(bl.addGeneratedEvent(unit, EnmInstanceStatus.SUCCESS), task);
		return task;
	}

	/** Runs the task to SUCCESS as the execution service does, and turns its SUCCESS events TRUE as the event service does. */
	private void succeed(ObjTaskDefinition<TaskDelay> task) throws AgileException {
		bl.updateUnitStatus(task, EnmInstanceStatus.RUNNING, 0);
		bl.updateUnitStatus(task, EnmInstanceStatus.SUCCESS, 0);
		// Every generated event is set TRUE whatever status it was made for; these tests only add
		// SUCCESS events.
		for (ObjEvent event : bl.getGeneratedEvents(task)) {
			bl.setStatus(event, EnmInstanceStatus.TRUE, null);
		}
	}
}
