/*
 * Runs each built-in task type on the shared AgentRun agent and checks the status and the typed
 * log entries that each task leaves. Most tests make tasks through AgentRun.task, which gives
 * every task its own group started by a time event that is already due, then call run once and
 * read statuses and log texts. The cancel test instead drives a TaskOsProcessor directly, without
 * the agent. The repository and agent live for the whole class, while each test gets a new
 * temporary folder.
 */
package com.zendenia.base.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zendenia.core.enumeration.EnmInstanceStatus;
import com.zendenia.core.event.bo.ObjEventExternal;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.factory.ObjFactory;
import com.zendenia.core.log.enumeration.EnmLogType;
import com.zendenia.core.variable.Variable;
import com.zendenia.notification.bo.FileNotification;
import com.zendenia.taskdelay.bo.TaskDelay;
import com.zendenia.taskos.core.bo.TaskOS;
import com.zendenia.taskos.core.processor.TaskOsProcessor;
import com.zendenia.tasktrigger.bo.TaskTrigger;
import com.zendenia.taskud.bo.TaskUD;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The built-in task types run by the agent from a time event, through the job registry. */
public class TaskTypesRunTest {

	/**
	 * Created once for the class, so the tasks of every test share one repository and agent.
	 */
	private static AgentRun agent;

	@TempDir
	Path folder;

	@BeforeAll
	public static void createRepository() throws Exception {
		agent = new AgentRun();
	}

	@Test
	public void delayEndsWithTheStatusItExpects() throws Exception {
		// Only the first delay sets a sleep time, and the other two set the status they are to end
		// with.
		TaskDelay succeeding = new TaskDelay();
		succeeding.setTimeToSleep(200);
		TaskDelay failing = new TaskDelay();
		failing.setExpectedStatus(EnmInstanceStatus.FAILURE);
		TaskDelay aborting = new TaskDelay();
		aborting.setExpectedStatus(EnmInstanceStatus.ABORTED);
		// Each task has its own due time event and group, so one run dispatches all three.
		List<ObjTaskDefinition<TaskDelay>> tasks = Arrays.asList(agent.task("delay", succeeding), agent.task("failing delay", failing),
				agent.task("aborting delay", aborting));

		agent.run();

		assertStatus(EnmInstanceStatus.SUCCESS, tasks.get(0));
		assertStatus(EnmInstanceStatus.FAILURE, tasks.get(1));
		assertStatus(EnmInstanceStatus.ABORTED, tasks.get(2));
		assertEquals(Arrays.asList("Task delay ended with status Success"), agent.logs(tasks.get(0), EnmLogType.INFO));
	}

	/** Without a user the command runs as the agent's user; with one it takes the Windows-only path, which fails here. */
	@Test
	public void osCommandRunsAsTheAgentsUserAndFailsOnANonZeroCodeOrWithAUser() throws Exception {
		ObjTaskDefinition<TaskOS> echo = agent.task("echo", os("echo hello", null));
		// The path lies inside the empty temporary folder, so ls fails, and the error log must
		// carry its message and its exit code.
		ObjTaskDefinition<TaskOS> missing = agent.task("list missing", os("ls " + folder.resolve("missing"), null));
		ObjTaskDefinition<TaskOS> asUser = agent.task("echo as user", os("echo hello", "someone@corp"));

		agent.run();

		assertStatus(EnmInstanceStatus.SUCCESS, echo);
		assertEquals(Arrays.asList("Output:\nhello\n"), agent.logs(echo, EnmLogType.STDOUTPUT));
		assertStatus(EnmInstanceStatus.FAILURE, missing);
		// The first error entry holds the command's stderr as well as the task's own messages.
		String errors = agent.logs(missing, EnmLogType.ERROR).get(0);
		assertTrue(errors.contains("No such file or directory"), errors);
		assertTrue(errors.contains("Error executing Task OS"), errors);
		assertTrue(errors.contains("Non-zero operating system error code returned: 2"), errors);
		assertStatus(EnmInstanceStatus.FAILURE, asUser);
		errors = agent.logs(asUser, EnmLogType.ERROR).get(0);
		assertTrue(errors.contains("Error executing Task OS"), errors);
		assertTrue(errors.contains("AgileNotImplemented"), errors);
	}

	/** A cancel that comes before the command has started still stops it once it starts. */
	@Test
	public void osCommandCancelledBeforeItStartsIsStopped() throws Exception {
		File marker = folder.resolve("ran.flag").toFile();
		// The script waits a second before creating the marker, which leaves time for the cancel
		// to take effect.
		Path script = Files.writeString(folder.resolve("slow.sh"), "#!/bin/sh\nsleep 1; touch " + marker + "\n");
		assertTrue(script.toFile().setExecutable(true));
		TaskOsProcessor processor = new TaskOsProcessor(os(script.toString(), null));

		// cancel is called before execute, which is the order this test is about.
		processor.cancel();
		processor.execute();

		// The wait is longer than the script's one-second sleep, so the marker would be there had
		// the command run to its end.
		Thread.sleep(2000);
		assertFalse(marker.exists());
	}

	@Test
	public void triggerSetsOrTogglesItsExternalEventAndLogsOnIt() throws Exception {
		ObjEventExternal target = ObjFactory.createEventExternal("target", agent.connection);
		agent.bl.persist(target);
		ObjTaskDefinition<TaskTrigger> setTrue = agent.task("set target", trigger(target, TaskTrigger.STATUS_TRUE));
		// A trigger without a target must fail, logging an error that contains "null argument".
		ObjTaskDefinition<TaskTrigger> noTarget = agent.task("trigger nothing", trigger(null, TaskTrigger.STATUS_TRUE));

		agent.run();

		assertStatus(EnmInstanceStatus.SUCCESS, setTrue);
		assertEquals(EnmInstanceStatus.TRUE, agent.bl.getStatus(target));
		String log = agent.logs(target, EnmLogType.INFO).get(0);
		assertTrue(log.startsWith("Properties\n\n"), log);
		// The log entry is written on the target event, not on the task, and names the source task
		// and the action.
		assertTrue(log.contains("Source: triggerTask set target\nAction: Status True\nForced: false"), log);
		assertStatus(EnmInstanceStatus.FAILURE, noTarget);
		assertTrue(agent.logs(noTarget, EnmLogType.ERROR).get(0).contains("null argument"));

		// The target is TRUE from the first run, so toggling it gives FALSE.
		ObjTaskDefinition<TaskTrigger> toggle = agent.task("toggle target", trigger(target, TaskTrigger.STATUS_TOGGLE));
		agent.run();
		assertStatus(EnmInstanceStatus.SUCCESS, toggle);
		assertEquals(EnmInstanceStatus.FALSE, agent.bl.getStatus(target));
	}

	/** The script's result gives the status; it writes to the task's output and errors, and sees the repository. */
	@Test
	public void userDefinedTaskEndsWithItsScriptsResult() throws Exception {
		// The script appends to the stdoutStringBuilder and stderrStringBuilder it is given and
		// reads the connection; its returned boolean gives the task's status.
		ObjTaskDefinition<TaskUD> succeeding = agent.task("script", ud("stdoutStringBuilder.append('repository ' + connection.getName()); return true;"));
		ObjTaskDefinition<TaskUD> failing = agent.task("failing script", ud("stderrStringBuilder.append('no rows'); return false;"));
		// The script returns no value at all, which counts as a failure rather than a success.
		ObjTaskDefinition<TaskUD> notBoolean = agent.task("script without result", ud("var rows = 3;"));

		agent.run();

		assertStatus(EnmInstanceStatus.SUCCESS, succeeding);
		assertEquals(Arrays.asList("repository " + agent.connection.getName()), agent.logs(succeeding, EnmLogType.STDOUTPUT));
		assertStatus(EnmInstanceStatus.FAILURE, failing);
		assertEquals(Arrays.asList("no rows"), agent.logs(failing, EnmLogType.ERROR));
		assertStatus(EnmInstanceStatus.FAILURE, notBoolean);
		assertTrue(agent.logs(notBoolean, EnmLogType.ERROR).get(0).contains("The JavaScript code must return true or false"));
	}

	@Test
	public void fileNotificationCreatesOrTouchesItsFile() throws Exception {
		File created = folder.resolve("created.flag").toFile();
		File touched = folder.resolve("touched.flag").toFile();
		// The modification time is set far back, so the check after the run shows that the touch
		// moved it to within the last ten minutes.
		assertTrue(touched.createNewFile() && touched.setLastModified(1000000000L));
		// The parent folder does not exist, so the notification must fail, naming that folder.
		File noFolder = folder.resolve("missing").resolve("x.flag").toFile();
		ObjTaskDefinition<FileNotification> create = agent.task("create flag", notification(created));
		ObjTaskDefinition<FileNotification> touch = agent.task("touch flag", notification(touched));
		ObjTaskDefinition<FileNotification> invalid = agent.task("flag in missing folder", notification(noFolder));

		agent.run();

		assertStatus(EnmInstanceStatus.SUCCESS, create);
		assertTrue(created.isFile());
		assertStatus(EnmInstanceStatus.SUCCESS, touch);
		assertTrue(touched.lastModified() > System.currentTimeMillis() - 600000);
		assertStatus(EnmInstanceStatus.FAILURE, invalid);
		assertTrue(agent.logs(invalid, EnmLogType.ERROR).get(0).contains("Invalid directory: " + noFolder.getParent()));
	}

	/**
	 * The task's name is the assertion message, so a failure tells which task had the wrong
	 * status.
	 */
	private static void assertStatus(EnmInstanceStatus expected, ObjTaskDefinition<?> task) throws Exception {
		assertEquals(expected, agent.bl.getStatus(task), task.getName());
	}

	/**
	 * A null username makes the command run as the agent's user.
	 */
	private static TaskOS os(String command, String username) {
		TaskOS os = new TaskOS();
		os.setCommandLine(new Variable(command));
		os.setUsername(username);
		return os;
	}

	private static TaskTrigger trigger(ObjEventExternal target, int status) {
		TaskTrigger trigger = new TaskTrigger();
		trigger.setTarget(target);
		trigger.setStatus(status);
		return trigger;
	}

	private static TaskUD ud(String code) {
		TaskUD ud = new TaskUD();
		ud.setCode(code);
		return ud;
	}

	private static FileNotification notification(File file) {
		FileNotification notification = new FileNotification();
		notification.setFileName(new Variable(file.getPath()));
		return notification;
	}
}
