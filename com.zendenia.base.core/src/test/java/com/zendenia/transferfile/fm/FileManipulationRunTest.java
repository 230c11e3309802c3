/*
 * Runs file manipulation tasks through the agent on files in a per-test temporary folder, then
 * checks statuses, error logs and the resulting files. Each test builds its tasks with fm and runs
 * them all with one agent.run, so one task's failure does not stop the others. The static AgentRun
 * is shared by both tests, while the folder is new for each test. assertFailure, write and read
 * keep the checks short.
 */
package com.zendenia.transferfile.fm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zendenia.base.core.AgentRun;
import com.zendenia.core.enumeration.EnmInstanceStatus;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.log.enumeration.EnmLogType;
import com.zendenia.core.variable.Variable;
import com.zendenia.transferfile.enumeration.EnmOperationType;
import com.zendenia.transferfile.enumeration.EnmOptionType;
import com.zendenia.transferfile.fm.bo.TaskFileManipulation;
import com.zendenia.transferfile.messages.TransferExceptionMessages;
import com.zendenia.util.ZipUtil;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** File manipulation tasks run by the agent from a time event, through the job registry, on local files. */
public class FileManipulationRunTest {

	/**
	 * Shared by both tests, so the repository keeps the first test's tasks as well.
	 */
	private static AgentRun agent;

	@TempDir
	Path folder;

	@BeforeAll
	public static void createRepository() throws Exception {
		agent = new AgentRun();
	}

	@Test
	public void eachOperationDoesItsWork() throws Exception {
		File report = write("report.txt", "rows");
		File out = Files.createDirectory(folder.resolve("out")).toFile();
		File data = Files.createDirectory(folder.resolve("data")).toFile();
		write("data/a.txt", "a");
		File old = Files.createDirectory(folder.resolve("old")).toFile();
		write("old/b.txt", "b");
		File archive = folder.resolve("in.zip").toFile();
		// Builds the archive for the unzip task from a file holding "zipped", the text later
		// expected in the unzipped folder.
		ZipUtil.zip(write("in.txt", "zipped"), archive);
		File moved = folder.resolve("moved").toFile();
		File unzipped = folder.resolve("unzipped").toFile();

		ObjTaskDefinition<?> copy = agent.task("copy", fm(EnmOperationType.COPY, report, out));
		ObjTaskDefinition<?> move = agent.task("move", fm(EnmOperationType.MOVE, data, moved));
		ObjTaskDefinition<?> delete = agent.task("delete", fm(EnmOperationType.DELETE, old, null, EnmOptionType.RECURSIVE));
		// Zipping report.txt into out gives out/report.zip, named after the source with a .zip
		// extension.
		ObjTaskDefinition<?> zip = agent.task("zip", fm(EnmOperationType.ZIP, report, out));
		ObjTaskDefinition<?> unzip = agent.task("unzip", fm(EnmOperationType.UNZIP, archive, unzipped));
		agent.run();

		// The task name is the failure message, so a failure shows which operation it was.
		for (ObjTaskDefinition<?> task : new ObjTaskDefinition<?>[] { copy, move, delete, zip, unzip }) {
			assertEquals(EnmInstanceStatus.SUCCESS, agent.bl.getStatus(task), task.getName());
		}
		assertEquals("rows", read(new File(out, "report.txt")));
		assertFalse(data.exists());
		assertEquals("a", read(new File(moved, "a.txt")));
		assertFalse(old.exists());
		assertTrue(new File(out, "report.zip").isFile());
		assertEquals("zipped", read(new File(unzipped, "in.txt")));
	}

	@Test
	public void anOperationItsOptionsDoNotAllowFails() throws Exception {
		File report = write("report.txt", "new");
		File existing = write("existing.txt", "old");
		File full = Files.createDirectory(folder.resolve("full")).toFile();
		write("full/c.txt", "c");
		// existing.txt is already there and no OVERWRITE option is given, so the copy must fail
		// and leave "old" in place.
		ObjTaskDefinition<?> noOverwrite = agent.task("copy over", fm(EnmOperationType.COPY, report, existing));
		ObjTaskDefinition<?> overwrite = agent.task("copy over allowed", fm(EnmOperationType.COPY, report, folder.resolve("copy.txt").toFile(), EnmOptionType.OVERWRITE));
		// No RECURSIVE option, so deleting a folder that still holds c.txt fails and the folder
		// stays.
		ObjTaskDefinition<?> notRecursive = agent.task("delete full", fm(EnmOperationType.DELETE, full, null));
		ObjTaskDefinition<?> zipOver = agent.task("zip over", fm(EnmOperationType.ZIP, report, existing));
		// The unzip target full already holds files, and the source is a plain text file.
		ObjTaskDefinition<?> unzipOver = agent.task("unzip over", fm(EnmOperationType.UNZIP, existing, full));
		ObjTaskDefinition<?> missing = agent.task("copy missing", fm(EnmOperationType.COPY, folder.resolve("missing").toFile(), full));
		agent.run();

		assertFailure(noOverwrite, "Target file already exists.");
		assertEquals("old", read(existing));
		assertEquals(EnmInstanceStatus.SUCCESS, agent.bl.getStatus(overwrite));
		assertFailure(notRecursive, "Directory contains files");
		assertTrue(full.exists());
		assertFailure(zipOver, TransferExceptionMessages.OVERWRITE_ERROR);
		assertFailure(unzipOver, TransferExceptionMessages.FILE_ALREADY_EXISTS);
		assertFailure(missing, TransferExceptionMessages.SOURCE_FILE_DOES_NOT_EXIST);
	}

	/**
	 * Checks only the first error entry for the message.
	 */
	private static void assertFailure(ObjTaskDefinition<?> task, String message) throws Exception {
		assertEquals(EnmInstanceStatus.FAILURE, agent.bl.getStatus(task), task.getName());
		String errors = agent.logs(task, EnmLogType.ERROR).get(0);
		assertTrue(errors.contains(message), errors);
	}

	/**
	 * Options are added in the order given; destination stays null when none is passed, as for
	 * delete.
	 */
	private static TaskFileManipulation fm(EnmOperationType operation, File source, File destination, EnmOptionType... options) {
		TaskFileManipulation task = new TaskFileManipulation();
		task.setOperation(operation);
		task.setSource(new Variable(source.getPath()));
		task.setDestination(destination == null ? null : new Variable(destination.getPath()));
		for (EnmOptionType option : options) {
			task.addOption(option);
		}
		return task;
	}

	/**
	 * name may contain a subfolder, which must already exist.
	 */
	private File write(String name, String text) throws Exception {
		return Files.write(folder.resolve(name), text.getBytes()).toFile();
	}

	private static String read(File file) throws Exception {
		// Decoded with the platform default charset, the same one getBytes uses in write.
		return new String(Files.readAllBytes(file.toPath()));
	}
}
