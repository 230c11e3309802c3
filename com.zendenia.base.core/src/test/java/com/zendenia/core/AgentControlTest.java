/*
 * Tests the agent lifecycle against a fresh test repository for each test. The tests cover
 * starting an agent, the console's graceful STOP request that the running agent reads and obeys,
 * and the recovery of an agent whose heartbeat has gone stale. In the stop test, a second thread
 * plays the agent's main loop while the test thread waits in waitAgentAndServicesStop, and joining
 * that thread afterwards surfaces any failure it hit. The start helper reproduces the agent's own
 * start sequence, and both tests use it.
 */
package com.zendenia.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.base.dao.ITransaction;
import com.zendenia.core.businesslogic.IBusinessLogic;
import com.zendenia.core.enumeration.EnmAgentAction;
import com.zendenia.core.enumeration.EnmAgentStatus;
import com.zendenia.core.enumeration.EnmInstanceStatus;
import com.zendenia.core.enumeration.EnmServiceStatus;
import com.zendenia.core.event.bo.ObjEventExternal;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileStartAgentException;
import com.zendenia.core.exceptions.AgileStartServiceException;
import com.zendenia.core.exceptions.AgileStopAgentException;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.factory.ObjFactory;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.service.bo.ObjService;
import com.zendenia.taskdelay.bo.TaskDelay;

import java.util.Date;
import java.util.concurrent.CompletableFuture;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The agent's start, the console's STOP request as the running agent obeys it, and the recovery of a crashed agent. */
public class AgentControlTest {

	private final IBusinessLogic bl = App.getBusinessLogic();
	private IConnection connection;
	private ObjAgent agent;

	/**
	 * A new repository and agent are made before every test, so statuses and requests left by one
	 * test never reach the next.
	 */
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
	public void aStartedAgentDispatchesAndStopsOnTheConsolesRequest() throws Exception {
		// Before the agent has started, a graceful stop is refused.
		assertThrows(AgileStopAgentException.class, () -> bl.stopAgentGracefully(agent));
		agent = start(agent);
		// Once started, a second start is refused, and so is starting its dispatcher service
		// again.
		assertThrows(AgileStartAgentException.class, () -> bl.checkCanStartAgent(agent));
		assertThrows(AgileStartServiceException.class, () -> bl.checkCanStartService(agent.getServiceDispatcher(), agent, true));

		// the started agent is the dispatcher (JobDispatcher's call)
		ObjEventExternal start = ObjFactory.createEventExternal("start", connection);
		bl.persist(start);
		ObjGroup group = ObjFactory.createGroup("group", connection);
		bl.persist(group);
		bl.addTriggerTo(start, group);
		ObjTaskDefinition<TaskDelay> task = ObjFactory.createTask("task", connection, new TaskDelay());
		task.setGroup(group);
		task.setAbstractAgent(agent);
		bl.persist(task);
		bl.setStatus(start, EnmInstanceStatus.TRUE, null);
		// The task belongs to the agent and to a group fired by the external event set TRUE. The
		// first element dispatch returns carries the agent's UUID, which shows that the started
		// agent is the dispatcher.
		assertEquals(agent.getUuid(), bl.dispatch(agent).iterator().next().getUuid());

		// the console asks; the agent's main loop reads the request with its heartbeat and stops
		bl.stopAgentGracefully(agent);
		CompletableFuture<Void> agentLoop = CompletableFuture.runAsync(() -> {
			try {
				ObjAgent read = bl.updateTimestamp(agent);
				assertEquals(EnmAgentAction.STOP, read.getAgentAction());
				// The pause delays the STOPPED statuses, so waitAgentAndServicesStop is exercised
				// while the agent still looks alive.
				Thread.sleep(1000);
				// The services are marked STOPPED before the agent itself, and they are read back
				// by the agent's name.
				for (ObjService service : bl.getAgentAndServicesByName(read.getName(), connection).getServices()) {
					bl.setStatus(service, EnmServiceStatus.STOPPED);
				}
				bl.setStatus(read, EnmAgentStatus.STOPPED);
			} catch (Exception e) {
				// runAsync takes a Runnable, so checked exceptions are wrapped. The join below
				// rethrows any failure, including a failed assertion, as a CompletionException
				// that fails the test.
				throw new RuntimeException(e);
			}
		});
		bl.waitAgentAndServicesStop(agent);
		agentLoop.join();

		// Read back from the repository, the stopped agent has no pending action and dispatches
		// nothing. It may be started again, and a further stop request is refused.
		ObjAgent stopped = (ObjAgent) bl.getAgentByName(agent.getName(), connection);
		assertEquals(EnmAgentStatus.STOPPED, stopped.getStatus());
		assertEquals(null, stopped.getAgentAction());
		assertTrue(bl.dispatch(stopped).isEmpty());
		bl.checkCanStartAgent(stopped);
		assertThrows(AgileStopAgentException.class, () -> bl.stopAgentGracefully(stopped));
	}

	@Test
	public void aCrashedAgentIsRecoveredAtItsNextStart() throws Exception {
		agent = start(agent);
		ObjTaskDefinition<TaskDelay> task = ObjFactory.createTask("task", connection, new TaskDelay());
		task.setAbstractAgent(agent);
		bl.persist(task);
		// DISPATCHED then RUNNING leaves a task running on the agent, which recovery is expected
		// to mark RECOVERED.
		bl.updateUnitStatus(task, EnmInstanceStatus.DISPATCHED, 0);
		bl.updateUnitStatus(task, EnmInstanceStatus.RUNNING, 0);

		// alive, it is left alone; its heartbeat an hour old, it is stopped and its running task recovered
		assertEquals(EnmAgentStatus.STARTED, bl.stopAgentAndServicesIfAlreadyStarted(agent).getStatus());
		// The heartbeat is moved one hour back (3600000 ms) through the internal business logic,
		// and the change is committed in its own transaction.
		ITransaction tx = App.getConnectionMgr().getTransaction(connection);
		App.getBusinessLogicInternal().findByUuid(agent).setLastAliveDate(new Date(System.currentTimeMillis() - 3600000));
		tx.commitTransaction();
		assertThrows(AgileStopAgentException.class, () -> bl.checkCanStopAgent(agent, true));
		// Now the call stops the agent and every service and marks the running task RECOVERED.
		ObjAgent recovered = bl.stopAgentAndServicesIfAlreadyStarted(agent);
		assertEquals(EnmAgentStatus.STOPPED, recovered.getStatus());
		for (ObjService service : recovered.getServices()) {
			assertEquals(EnmServiceStatus.STOPPED, service.getStatus());
		}
		assertEquals(EnmInstanceStatus.RECOVERED, bl.getStatus(task));
		// The agent is restarted so that the reset below has a started agent to act on.
		start(recovered);

		// a reset stops it whatever it looks like; checked, a reset of a stopped agent is refused
		ObjAgent reset = bl.resetAgent(recovered, false);
		assertEquals(EnmAgentStatus.STOPPED, reset.getStatus());
		assertThrows(AgileException.class, () -> bl.resetAgent(reset, true));
	}

	/** The agent's start sequence: recover, check, start, then its services. */
	private ObjAgent start(ObjAgent agent) throws AgileException {
		bl.stopAgentAndServicesIfAlreadyStarted(agent);
		bl.checkCanStartAgent(agent);
		ObjAgent started = bl.startAgent(agent);
		bl.startAgentServices(started);
		return bl.getAgentAndServicesByName(started.getName(), connection).getAgent();
	}
}
