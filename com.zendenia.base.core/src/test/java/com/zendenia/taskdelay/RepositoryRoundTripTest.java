/*
 * Builds a repository through TestRepository and the business logic: an agent, a group holding a
 * delay task and a time event, and a trigger from that event to the task. It then disconnects and
 * reconnects by the connection's name. Every assertion reads objects back through the new
 * connection, so they come from the repository rather than from the instances created above.
 */
package com.zendenia.taskdelay;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zendenia.core.App;
import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.businesslogic.IBusinessLogic;
import com.zendenia.core.event.bo.ObjEvent;
import com.zendenia.core.event.bo.ObjEventTime;
import com.zendenia.core.executionUnit.bo.ObjExecutionUnit;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.factory.ObjFactory;
import com.zendenia.core.TestRepository;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.taskdelay.bo.TaskDelay;

import org.junit.jupiter.api.Test;

/** A repository made on HSQLDB through the business logic keeps an agent, a group, its delay task and a time event. */
public class RepositoryRoundTripTest {

	@Test
	public void createsRepositoryAndReloadsObjects() throws Exception {
		IBusinessLogic bl = App.getBusinessLogic();
		IConnection connection = TestRepository.create();
		ObjAgent agent = TestRepository.createAgent(connection);

		ObjGroup group = ObjFactory.createGroup("group", connection);
		TaskDelay delay = new TaskDelay();
		delay.setTimeToSleep(2);
		ObjTaskDefinition<TaskDelay> task = ObjFactory.createTask("delay", connection, delay);
		ObjEventTime event = ObjFactory.createEventTime("every minute", connection);
		task.setGroup(group);
		event.setGroup(group);
		App.getBusinessLogicInternal().persist(group);
		App.getBusinessLogicInternal().persist(task);
		App.getBusinessLogicInternal().persist(event);
		// Links the event to the task; the check near the end reads this link back.
		bl.addTriggerTo(event, task);

		// The original connection is closed and a new one looked up by name, so nothing can be
		// served from the first session.
		bl.disconnect(connection);
		IConnection again = bl.getConnectionByName(connection.getName());
		bl.connect(again);

		// The agent made by createAgent must come back under the same name with the same uuid and
		// its execution service enabled.
		ObjAgent reloadedAgent = (ObjAgent) bl.getAgentByName("sandbox", again);
		assertEquals(agent.getUuid(), reloadedAgent.getUuid());
		assertTrue(reloadedAgent.getServiceExecution().isEnabled());

		ObjGroup reloadedGroup = App.getBusinessLogicInternal().findByUuid(group);
		assertEquals("group", reloadedGroup.getName());
		ObjTaskDefinition<TaskDelay> reloadedTask = bl.findUniqueByName("delay", ObjTaskDefinition.class, again);
		assertEquals(2, reloadedTask.getTaskImplementation().getTimeToSleep());
		assertEquals(group.getUuid(), bl.getParent(reloadedTask).getUuid());

		// findEventByName returns a list; the first entry must still be the time-event subtype
		// after the reload.
		ObjEvent reloadedEvent = bl.findEventByName("every minute", again).get(0);
		assertTrue(reloadedEvent instanceof ObjEventTime);
		ObjExecutionUnit trigger = bl.getTriggers(reloadedEvent).iterator().next();
		assertEquals(task.getUuid(), trigger.getUuid());
		bl.disconnect(again);
	}
}
