/*
 * Runs SSIS tasks through the agent with an executable named by the system property
 * TaskSSISProcessor.DTEXEC_PROPERTY, and checks the command-line options the task builds and the
 * status taken from the exit code. The first test sets the property before creating the AgentRun
 * and runs three tasks together. The second test drives a TaskSSISProcessor directly with a shell
 * script as the executable, to check cancellation.
 */
package com.zendenia.ssis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zendenia.base.core.AgentRun;
import com.zendenia.core.enumeration.EnmInstanceStatus;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.log.enumeration.EnmLogType;
import com.zendenia.core.variable.Variable;
import com.zendenia.ssis.bo.TaskSSIS;
import com.zendenia.ssis.enumeration.EnmSSISType;
import com.zendenia.ssis.runtime.TaskSSISProcessor;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The agent runs SSIS tasks with the dtexec stand-in of stubs/bin, named by the task's setting. */
public class TaskSSISRunTest {

	@TempDir
	Path folder;

	@Test
	public void packageRunsThroughDtexecAndItsExitCodeGivesTheStatus() throws Exception {
		// Resolved against the working directory, so the test expects to run from a module next to
		// stubs.
		System.setProperty(TaskSSISProcessor.DTEXEC_PROPERTY, Paths.get("../stubs/bin/dtexec").toAbsolutePath().toString());
		AgentRun agent = new AgentRun();
		Path existing = Files.write(folder.resolve("load.dtsx"), "<package/>".getBytes());
		ObjTaskDefinition<TaskSSIS> found = agent.task("load", ssis(EnmSSISType.TYPE_FILE_SYSTEM, existing.toString(), null));
		ObjTaskDefinition<TaskSSIS> missing = agent.task("missing", ssis(EnmSSISType.TYPE_FILE_SYSTEM, folder.resolve("missing.dtsx").toString(), null));
		TaskSSIS onServer = ssis(EnmSSISType.TYPE_SQL_SERVER, "\\nightly\\load", "dbhost");
		onServer.setMaxconcurrent(4);
		onServer.setReportingLogging("NMT");
		onServer.setFailOnValidationWarnings(true);
		onServer.setValidateWithoutExecuting(true);
		ObjTaskDefinition<TaskSSIS> stored = agent.task("on server", onServer);

		agent.run();

		assertEquals(EnmInstanceStatus.SUCCESS, agent.bl.getStatus(found));
		String output = agent.logs(found, EnmLogType.STDOUTPUT).get(0);
		// Without explicit settings a file-system package gets /MAXCONCURRENT -1 and /REP EW.
		assertTrue(output.contains("Options: /F " + existing + " /MAXCONCURRENT -1 /REP EW\n"), output);
		assertTrue(output.contains("the package ran successfully (exit code 0)"), output);
		assertEquals(EnmInstanceStatus.FAILURE, agent.bl.getStatus(missing));
		String errors = agent.logs(missing, EnmLogType.ERROR).get(0);
		assertTrue(errors.contains("missing.dtsx not found"), errors);
		// The error log carries both the executable's own message and the exit code with its text.
		assertTrue(errors.contains("dtexec returned 4: The package could not be found."), errors);
		assertEquals(EnmInstanceStatus.FAILURE, agent.bl.getStatus(stored));
		output = agent.logs(stored, EnmLogType.STDOUTPUT).get(0);
		// A server package gives /SQL and /SER; the settings above add /MAXCONCURRENT 4,
		// /CONSOLELOG NMT, /WARNASERROR and /VALIDATE, in that order.
		assertTrue(output.contains("Options: /SQL \\nightly\\load /SER dbhost /MAXCONCURRENT 4 /REP EW /CONSOLELOG NMT /WARNASERROR /VALIDATE\n"), output);
		assertTrue(agent.logs(stored, EnmLogType.ERROR).get(0).contains("dtexec returned 5: The package could not be loaded."));
	}

	/** A cancel that comes before dtexec has started still stops it once it starts. */
	@Test
	public void dtexecCancelledBeforeItStartsIsStopped() throws Exception {
		Path marker = folder.resolve("ran.flag");
		// The script sleeps one second before touching the marker, so the marker exists only if
		// the process ran to its end.
		Path dtexec = Files.writeString(folder.resolve("dtexec"), "#!/bin/sh\nsleep 1; touch " + marker + "\n");
		// Asserted so that a script that cannot be executed fails here rather than as a launch
		// error.
		assertTrue(dtexec.toFile().setExecutable(true));
		System.setProperty(TaskSSISProcessor.DTEXEC_PROPERTY, dtexec.toString());
		TaskSSISProcessor processor = new TaskSSISProcessor(ssis(EnmSSISType.TYPE_FILE_SYSTEM, folder.resolve("load.dtsx").toString(), null));

		// cancel is called before execute, the order this test exercises.
		processor.cancel();
		processor.execute();

		// Two seconds is longer than the script's one-second sleep, so an uncancelled run would
		// have created the marker by now.
		Thread.sleep(2000);
		assertFalse(Files.exists(marker));
	}

	/**
	 * For file-system packages the server is passed as null and wrapped in a Variable anyway.
	 */
	private static TaskSSIS ssis(EnmSSISType source, String path, String server) {
		TaskSSIS ssis = new TaskSSIS();
		ssis.setPackageSource(source);
		ssis.setPath(new Variable(path));
		ssis.setServer(new Variable(server));
		return ssis;
	}
}
