/*
 * Checks how the agent's event service evaluates file events and variable events, on one AgentRun
 * repository and agent shared by all tests of the class. Each test creates events under the
 * agent's control, in some cases hangs a delay task on an event through a group, then calls run or
 * evaluateEvents and reads event and task statuses back through the business logic. File events
 * watch paths in a temporary folder, and variable events compare static entries whose values the
 * tests change between evaluations.
 */
package com.zendenia.base.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zendenia.core.App;
import com.zendenia.core.enumeration.EnmInstanceStatus;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.factory.ObjFactory;
import com.zendenia.core.log.enumeration.EnmLogType;
import com.zendenia.core.variable.Variable;
import com.zendenia.core.variable.bo.StaticEntry;
import com.zendenia.event.file.bo.ObjEventFile;
import com.zendenia.event.variable.bo.EventVariableValue;
import com.zendenia.event.variable.bo.ObjEventVariable;
import com.zendenia.taskdelay.bo.TaskDelay;

import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The built-in event types evaluated by the agent's event service through the job registry. */
public class EventTypesRunTest {

	/**
	 * Created once in createRepository and shared by every test, so the objects of earlier tests
	 * stay in the repository.
	 */
	private static AgentRun agent;

	/**
	 * JUnit gives each test a new empty folder, so file names can repeat from test to test.
	 */
	@TempDir
	Path folder;

	@BeforeAll
	public static void createRepository() throws Exception {
		agent = new AgentRun();
	}

	/** TRUE while a matching file is there, TRUE again (a new firing) when it changes, FALSE when it is gone. */
	@Test
	public void fileEventFiresWhileAMatchingFileIsThereAndAgainWhenItChanges() throws Exception {
		// A wildcard pattern without the delete option, next to an exact file name with it.
		ObjEventFile incoming = fileEvent("incoming", folder.resolve("in*.csv").toFile(), false);
		ObjTaskDefinition<TaskDelay> load = ObjFactory.createTask("load", agent.connection, new TaskDelay());
		load.setGroup(agent.group("loading", incoming));
		agent.bl.persist(load);
		ObjEventFile consumed = fileEvent("consumed", folder.resolve("done.flag").toFile(), true);

		// No file exists yet: the pattern event is FALSE, and load never ran, so it has no status
		// at all.
		agent.run();
		assertEquals(EnmInstanceStatus.FALSE, agent.bl.getStatus(incoming));
		assertEquals(null, agent.bl.getStatus(load));

		File csv = folder.resolve("in-1.csv").toFile();
		assertTrue(csv.createNewFile());
		File flag = folder.resolve("done.flag").toFile();
		assertTrue(flag.createNewFile());
		// Both files now exist: incoming turns TRUE and starts its group, so load succeeds;
		// consumed turns TRUE and, having the delete option, removes done.flag.
		agent.run();
		assertEquals(EnmInstanceStatus.TRUE, agent.bl.getStatus(incoming));
		assertEquals(EnmInstanceStatus.SUCCESS, agent.bl.getStatus(load));
		assertEquals(EnmInstanceStatus.TRUE, agent.bl.getStatus(consumed));
		assertFalse(flag.exists());

		// Moving the modification time a minute ahead makes the same file count as changed, so the
		// group fires again and load gets a second instance; done.flag is gone, so consumed drops
		// to FALSE.
		assertTrue(csv.setLastModified(System.currentTimeMillis() + 60000));
		agent.run();
		assertEquals(EnmInstanceStatus.TRUE, agent.bl.getStatus(incoming));
		assertEquals(2, agent.bl.getInstanceEntries(load, 10, 0).size());
		assertEquals(EnmInstanceStatus.FALSE, agent.bl.getStatus(consumed));

		assertTrue(csv.delete());
		// Only the events are evaluated here, since the assertion only reads the event's status.
		agent.evaluateEvents();
		assertEquals(EnmInstanceStatus.FALSE, agent.bl.getStatus(incoming));
	}

	@Test
	public void fileEventThatCannotDeleteItsFileLogsWhyAndStillFires() throws Exception {
		File busy = folder.resolve("busy").toFile();
		// mkdirs makes busy a folder with an entry inside, and File.delete cannot remove a folder
		// that is not empty, so the delete option fails on it.
		assertTrue(new File(busy, "inside").mkdirs());
		ObjEventFile event = fileEvent("busy folder", busy, true);

		agent.evaluateEvents();

		assertEquals(EnmInstanceStatus.TRUE, agent.bl.getStatus(event));
		assertTrue(busy.exists());
		// The single error entry names the absolute path and ends with a newline.
		assertEquals(Arrays.asList("Event file job could not delete file: " + busy.getAbsolutePath() + "\n"), agent.logs(event, EnmLogType.ERROR));
	}

	/** With the delete option, a file that is there again at the next look, newer, fires again. */
	@Test
	public void fileEventThatDeletesItsFileFiresAgainWhenItComesBack() throws Exception {
		File flag = folder.resolve("again.flag").toFile();
		ObjEventFile event = fileEvent("again", flag, true);
		ObjTaskDefinition<TaskDelay> task = ObjFactory.createTask("on flag", agent.connection, new TaskDelay());
		task.setGroup(agent.group("flagged", event));
		agent.bl.persist(task);

		assertTrue(flag.createNewFile());
		agent.run();
		// This createNewFile succeeds only because the first run deleted the flag; the time a
		// minute ahead makes the new file newer than the one seen before.
		assertTrue(flag.createNewFile());
		assertTrue(flag.setLastModified(System.currentTimeMillis() + 60000));
		agent.run();
		assertEquals(2, agent.bl.getInstanceEntries(task, 10, 0).size());
	}

	/** Numbers compare as numbers, other values as text; a condition joins the next one with And or Or. */
	@Test
	public void variableEventFollowsItsConditionsOnTheVariables() throws Exception {
		// LEVEL starts at 5 and STATE at "waiting"; the second event joins its STATE condition to
		// its LEVEL condition with Or, as its name says.
		StaticEntry level = entry("LEVEL", "5");
		StaticEntry state = entry("STATE", "waiting");
		ObjEventVariable high = variableEvent("level high", new EventVariableValue(level, 3, "3"));
		ObjEventVariable readyOrVeryHigh = variableEvent("ready or very high", new EventVariableValue(state, 1, "ready", 2),
				new EventVariableValue(level, 4, "10"));

		agent.evaluateEvents();
		assertEquals(EnmInstanceStatus.TRUE, agent.bl.getStatus(high));
		assertEquals(EnmInstanceStatus.FALSE, agent.bl.getStatus(readyOrVeryHigh));

		// The merged entry is kept, so the next update starts from what was stored.
		level = update(level, "2");
		state = update(state, "ready");
		agent.evaluateEvents();
		assertEquals(EnmInstanceStatus.FALSE, agent.bl.getStatus(high));
		assertEquals(EnmInstanceStatus.TRUE, agent.bl.getStatus(readyOrVeryHigh));

		// as text "9" would be greater than "10"
		update(level, "9");
		// The last update's result is not needed again.
		update(state, "waiting");
		agent.evaluateEvents();
		assertEquals(EnmInstanceStatus.TRUE, agent.bl.getStatus(high));
		assertEquals(EnmInstanceStatus.FALSE, agent.bl.getStatus(readyOrVeryHigh));
	}

	/** Three or more conditions combine left to right: (A And B) And C, so a false first condition keeps it FALSE. */
	@Test
	public void variableEventCombinesItsConditionsLeftToRight() throws Exception {
		StaticEntry stock = entry("STOCK", "5");
		StaticEntry mode = entry("MODE", "batch");
		// With STOCK at 5, the first condition, against 7, is false, and the event must stay FALSE
		// whatever the other two conditions give.
		ObjEventVariable event = variableEvent("stock seven and over three and batch", new EventVariableValue(stock, 1, "7", 1),
				new EventVariableValue(stock, 3, "3", 1), new EventVariableValue(mode, 1, "batch"));

		agent.evaluateEvents();
		assertEquals(EnmInstanceStatus.FALSE, agent.bl.getStatus(event));
	}

	/**
	 * The path may be a wildcard pattern; the event is persisted first and then put under the
	 * agent's control, so evaluateEvents picks it up.
	 */
	private ObjEventFile fileEvent(String name, File file, boolean delete) throws Exception {
		ObjEventFile event = new ObjEventFile(name, agent.connection);
		event.setFileName(new Variable(file.getPath()));
		event.setDeleteIndicator(delete);
		agent.bl.persist(event);
		agent.bl.addControlOnAndMerge(agent.agent, event);
		return event;
	}

	private StaticEntry entry(String name, String value) throws Exception {
		StaticEntry entry = new StaticEntry(name, value, agent.connection);
		App.getBusinessLogicInternal().persist(entry);
		return entry;
	}

	/**
	 * setValue alone changes only the object in memory; merge stores the new value and returns the
	 * merged entry.
	 */
	private static StaticEntry update(StaticEntry entry, String value) throws Exception {
		entry.setValue(value);
		return App.getBusinessLogicInternal().merge(entry);
	}

	private ObjEventVariable variableEvent(String name, EventVariableValue... conditions) throws Exception {
		ObjEventVariable event = new ObjEventVariable(name, agent.connection);
		// Cleared first, so the event holds just the given conditions in the given order.
		event.getVariablesValues().clear();
		for (EventVariableValue condition : conditions) {
			event.addVariableValue(condition);
		}
		agent.bl.persist(event);
		agent.bl.addControlOnAndMerge(agent.agent, event);
		return event;
	}
}
