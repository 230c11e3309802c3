/*
 * Tests the agent end to end against a fresh test repository. The first test builds a workflow,
 * starts AgentExecutor on a second thread and waits for both delay tasks to succeed. It then
 * checks their history and log, the -status output and the dashboard, and that -stop ends the
 * thread quickly. The second test checks the error for an unknown agent name. Exceptions on the
 * agent thread are caught into an AtomicReference so the test thread can report them.
 */
package com.zendenia.agent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zendenia.agent.exceptions.AgileAgentInvalidDefinitionException;
import com.zendenia.core.App;
import com.zendenia.core.TestRepository;
import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.businesslogic.IBusinessLogic;
import com.zendenia.core.enumeration.EnmAgentStatus;
import com.zendenia.core.enumeration.EnmEventTimeType;
import com.zendenia.core.enumeration.EnmInstanceStatus;
import com.zendenia.core.enumeration.EnmServiceStatus;
import com.zendenia.core.event.bo.ObjEventTime;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.factory.ObjFactory;
import com.zendenia.core.history.bo.History;
import com.zendenia.core.instance.bo.Instance;
import com.zendenia.core.log.bo.ObjLogEntry;
import com.zendenia.core.log.enumeration.EnmLogType;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.service.bo.ObjService;
import com.zendenia.taskdelay.bo.TaskDelay;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The agent as the user runs it, in-process: AgentExecutor -start on its own thread runs the group
 * that a time event starts, its two delay tasks in order, and serves its dashboard; -status and
 * -stop act on it from outside.
 */
public class AgentRunTest {

	/**
	 * Used as the agent's and each service's sleep time, and as the unit of the stop bounds below:
	 * join waits for two of them, and the stop must finish in under three.
	 */
	private static final int SLEEP_TIME = 1000;

	private final IBusinessLogic bl = App.getBusinessLogic();
	private IConnection connection;

	@BeforeEach
	public void createRepository() throws AgileException {
		// Each test gets its own repository, which disconnect closes after it.
		connection = TestRepository.create();
	}

	@AfterEach
	public void disconnect() throws AgileException {
		bl.disconnect(connection);
	}

	@Test
	public void theStartedAgentRunsTheTasksInOrderAndStopsOnRequest() throws Exception {
		ObjAgent agent = TestRepository.createAgent(connection);
		agent.setSleepTime(SLEEP_TIME);
		for (ObjService service : agent.getServices()) {
			service.setSleepTime(SLEEP_TIME);
		}
		int port;
		// A server socket on port 0 gets a free port from the system; it is closed at once so the
		// dashboard can bind to that port.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		agent.getServiceReport().setEnabled(true);
		agent.getServiceReport().setPortNumber(port);
		// merge returns the stored agent, which replaces the local reference for building the
		// workflow and for the run.
		agent = App.getBusinessLogicInternal().merge(agent);
		List<ObjTaskDefinition<TaskDelay>> tasks = createWorkflow(connection, agent);

		AtomicReference<Throwable> failure = new AtomicReference<Throwable>();
		// An exception on this thread would not fail the test by itself, so it is kept in failure
		// and shown in the assertions.
		Thread agentThread = new Thread(() -> {
			try {
				executor("sandbox", "-start").execute();
			} catch (Throwable e) {
				failure.set(e);
			}
		});
		agentThread.start();
		// Polls every 200 ms until the second task succeeds, 60 seconds pass, or the agent thread
		// dies; the next assertion tells the last case apart from the others.
		long end = System.currentTimeMillis() + 60000;
		while (!EnmInstanceStatus.SUCCESS.equals(bl.getStatus(tasks.get(1))) && System.currentTimeMillis() < end && agentThread.isAlive()) {
			Thread.sleep(200);
		}
		assertTrue(agentThread.isAlive(), String.valueOf(failure.get()));

		History firstSucceeded = bl.getHistory(tasks.get(0), 1).get(0);
		assertEquals(EnmInstanceStatus.SUCCESS, firstSucceeded.getStatus());
		List<History> second = bl.getHistory(tasks.get(1), 0);
		assertEquals(EnmInstanceStatus.SUCCESS, second.get(0).getStatus());
		// The last history entry listed for second must not start before first's successful run,
		// which shows the tasks ran in order.
		assertTrue(!second.get(second.size() - 1).getHistoryStartDateTime().before(firstSucceeded.getHistoryStartDateTime()));
		for (ObjTaskDefinition<TaskDelay> task : tasks) {
			Instance instance = bl.getLastInstance(task);
			boolean logged = false;
			for (ObjLogEntry entry : App.getBusinessLogicInternal().findLogEntriesByInstanceReference(instance)) {
				// Any INFO entry of the task's last instance that carries the exact end text
				// counts as logged.
				logged |= EnmLogType.INFO.equals(entry.getLogType()) && entry.getLogText().equals("Task " + task.getName() + " ended with status " + EnmInstanceStatus.SUCCESS);
			}
			assertTrue(logged, task.getName());
		}

		// -status prints to System.out, so output captures what it prints as a string.
		String status = output(() -> executor("sandbox", "-status").execute());
		assertTrue(status.contains("Agent sandbox: " + EnmAgentStatus.STARTED), status);
		assertTrue(status.contains("Service Execution: " + EnmServiceStatus.STARTED), status);
		// the host that Open Dashboard asks for
		assertEquals(InetAddress.getLocalHost().getHostName(), bl.getAgentAndServicesByName("sandbox", connection).getAgent().getHostname());

		// the dashboard lists the tasks, which take the agent from their group, and serves nothing
		// outside AWF_HOME/rap
		HttpURLConnection page = (HttpURLConnection) new URL("http://localhost:" + port + "/dashboard/").openConnection();
		String html = new String(page.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(html.contains("<td>first</td><td>Success</td>") && html.contains("<td>second</td><td>Success</td>"), html);
		// A path that leaves the dashboard folder through .. to reach the repository's script file
		// must be refused with 403.
		HttpURLConnection outside = (HttpURLConnection) new URL("http://localhost:" + port + "/dashboard/../sandboxdb/"
				+ connection.getName() + ".db.script").openConnection();
		assertEquals(403, outside.getResponseCode());

		long stopAsked = System.currentTimeMillis();
		executor("sandbox", "-stop").execute();
		// Waits up to two sleep times for the thread, then requires that it ended less than three
		// sleep times after the stop request.
		agentThread.join(2 * SLEEP_TIME);
		assertTrue(!agentThread.isAlive() && System.currentTimeMillis() - stopAsked < 3 * SLEEP_TIME);
		// No exception may have reached the agent thread, and the stored agent must show STOPPED.
		assertNull(failure.get());
		assertEquals(EnmAgentStatus.STOPPED, bl.getAgentAndServicesByName("sandbox", connection).getAgent().getStatus());
	}

	@Test
	public void anUnknownAgentNameEndsWithTheMissingDefinitionMessage() {
		// No agent named nobody exists in the repository, so -start fails before running anything.
		Exception e = assertThrows(AgileAgentInvalidDefinitionException.class, () -> executor("nobody", "-start").execute());
		assertEquals("Missing agent definition from the Database - agent name: 'nobody'", e.getMessage());
	}

	/**
	 * The agent's time event, due now, starts its group; the second delay task runs on the first one's
	 * SUCCESS.
	 */
	static List<ObjTaskDefinition<TaskDelay>> createWorkflow(IConnection connection, ObjAgent agent) throws AgileException {
		IBusinessLogic bl = App.getBusinessLogic();
		// A ONCE event with one cycle starting now is due as soon as the agent runs, and it starts
		// the group.
		ObjEventTime now = ObjFactory.createEventTime("now", connection);
		now.setFrequency(EnmEventTimeType.ONCE);
		now.setNumberOfCycle(1);
		now.setStartDate(new Date());
		bl.persist(now);
		bl.addControlOnAndMerge(agent, now);
		ObjGroup group = ObjFactory.createGroup("group", connection);
		group.setAbstractAgent(agent);
		bl.persist(group);
		bl.addTriggerTo(now, group);
		ObjTaskDefinition<TaskDelay> first = delay("first", group, connection);
		ObjTaskDefinition<TaskDelay> second = delay("second", group, connection);
		// The generated event for first's SUCCESS triggers second, which gives the order the test
		// checks.
		bl.addTriggerTo(bl.addGeneratedEvent(first, EnmInstanceStatus.SUCCESS), second);
		return Arrays.asList(first, second);
	}

	private static ObjTaskDefinition<TaskDelay> delay(String name, ObjGroup group, IConnection connection) throws AgileException {
		TaskDelay delay = new TaskDelay();
		delay.setTimeToSleep(1000);
		ObjTaskDefinition<TaskDelay> task = ObjFactory.createTask(name, connection, delay);
		task.setGroup(group);
		App.getBusinessLogic().persist(task);
		return task;
	}

	/** As the console runs it: in the same VM, which it leaves connected. */
	private AgentExecutor executor(String agentName, String command) {
		// Passes the agent name, the repository name and the command as console arguments, and
		// switches on sandbox mode for every call.
		AgentExecutor executor = new AgentExecutor(new String[] { "-agent_name", agentName, "-repository", connection.getName(), command });
		executor.setSandbox(true);
		return executor;
	}

	private interface Call {
		void run() throws Exception;
	}

	/**
	 * Swaps System.out for an autoflushing stream over a byte buffer and restores it in finally,
	 * even when the call throws; it returns the buffer's text.
	 */
	private static String output(Call call) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true));
		try {
			call.run();
		} finally {
			System.setOut(out);
		}
		return bytes.toString();
	}
}
