/*
 * Starts an Apache FtpServer on loopback before each test, with one user whose home folder is
 * server under the temp dir. Tasks built by ftp upload, download or fail through the agent. A file
 * event with an FTP source is evaluated as a file appears and disappears on the server. Each ftp
 * or configuration call persists a new configuration pointed at the current port, with remote
 * directory /in/, which is the remote folder on disk. stop closes the server and the agent's
 * connection after each test.
 */
package com.zendenia.transferfile.ftp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zendenia.base.core.AgentRun;
import com.zendenia.base.core.enumeration.EnmEventFileSourceType;
import com.zendenia.core.App;
import com.zendenia.core.enumeration.EnmInstanceStatus;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.log.enumeration.EnmLogType;
import com.zendenia.core.variable.Variable;
import com.zendenia.event.file.bo.ObjEventFile;
import com.zendenia.transferfile.ftp.bo.TaskFtpFile;
import com.zendenia.transferfile.ftp.configuration.bo.ObjConfigurationTransferFtp;
import com.zendenia.util.DataEncrypter;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.Listener;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The agent runs FTP tasks from a time event, and evaluates a file event with an FTP source, through
 * its job registry, against an FTP server on loopback.
 */
public class TaskFtpFileJobTest {

	@TempDir
	Path dir;

	private FtpServer server;
	private int port;
	private Path remote;
	private AgentRun run;

	@BeforeEach
	public void start() throws Exception {
		// Created before the server starts, so /in/ exists under the user's home.
		remote = Files.createDirectories(dir.resolve("server/in"));
		run = new AgentRun();
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listenerFactory = new ListenerFactory();
		listenerFactory.setServerAddress("127.0.0.1");
		// Port 0 lets the operating system choose a free port; the chosen port is read back once
		// the server has started.
		listenerFactory.setPort(0);
		Listener listener = listenerFactory.createListener();
		factory.addListener("default", listener);
		BaseUser user = new BaseUser();
		user.setName("agent");
		user.setPassword("s3cret");
		user.setHomeDirectory(dir.resolve("server").toString());
		// Write permission is needed for the upload test and for the remote files it checks.
		user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
		factory.getUserManager().save(user);
		server = factory.createServer();
		server.start();
		port = listener.getPort();
	}

	@AfterEach
	public void stop() throws Exception {
		server.stop();
		run.bl.disconnect(run.connection);
	}

	@Test
	public void uploadsTheLocalFileUnderTheRemoteDirectory() throws Exception {
		Path local = Files.writeString(dir.resolve("report.csv"), "a;b\n1;2\n");
		// A relative destination is placed under the configuration's remote directory /in/.
		ObjTaskDefinition<TaskFtpFile> task = run.task("upload", ftp(true, local.toString(), "report.csv"));

		run.run();

		assertEquals(EnmInstanceStatus.SUCCESS, run.bl.getStatus(task));
		assertEquals("a;b\n1;2\n", Files.readString(remote.resolve("report.csv")));
		// The success line names the local file, the remote name and host:port.
		assertEquals(Collections.singletonList("Sent " + local + " to report.csv on 127.0.0.1:" + port + "\n"), run.logs(task, EnmLogType.STDOUTPUT));
	}

	@Test
	public void downloadsAnAbsoluteRemotePathAndKeepsAnExistingFileWithoutOverwrite() throws Exception {
		Files.writeString(remote.resolve("data.txt"), "new");
		Path local = dir.resolve("data.txt");
		// An absolute remote path is used as given, without the remote directory in front.
		ObjTaskDefinition<TaskFtpFile> task = run.task("download", ftp(false, "/in/data.txt", local.toString()));

		run.run();

		assertEquals(EnmInstanceStatus.SUCCESS, run.bl.getStatus(task));
		assertEquals("new", Files.readString(local));

		// The local file now exists with "old", so a download without overwrite must fail and
		// leave it unchanged.
		Files.writeString(local, "old");
		TaskFtpFile noOverwrite = ftp(false, "/in/data.txt", local.toString());
		noOverwrite.setOverwrite(false);
		ObjTaskDefinition<TaskFtpFile> keep = run.task("keep", noOverwrite);

		run.run();

		assertEquals(EnmInstanceStatus.FAILURE, run.bl.getStatus(keep));
		assertEquals("old", Files.readString(local));
		String errors = String.join("\n", run.logs(keep, EnmLogType.ERROR));
		assertTrue(errors.contains("Destination already exists and overwrite is not enabled for this task: " + local), errors);
	}

	@Test
	public void aMissingRemoteSourceFailsTheTask() throws Exception {
		// A relative name under /in/ that was never written, so the source is missing.
		ObjTaskDefinition<TaskFtpFile> task = run.task("missing", ftp(false, "nothing.txt", dir.resolve("nothing.txt").toString()));

		run.run();

		assertEquals(EnmInstanceStatus.FAILURE, run.bl.getStatus(task));
		String errors = String.join("\n", run.logs(task, EnmLogType.ERROR));
		assertTrue(errors.contains("Source file does not exist: nothing.txt"), errors);
	}

	@Test
	public void aFileEventWithAnFtpSourceIsTrueWhileTheRemoteFileIsThere() throws Exception {
		ObjEventFile event = new ObjEventFile("ready", run.connection);
		event.setSourceType(EnmEventFileSourceType.FTP);
		event.setFileName(new Variable("ready.flag"));
		configuration().addEvent(event);
		run.bl.persist(event);
		// Puts the event under the agent's control so evaluateEvents checks it.
		run.bl.addControlOnAndMerge(run.agent, event);

		run.evaluateEvents();
		// Only "not TRUE" is asserted, since before the file exists the status may be FALSE or not
		// yet set.
		assertNotEquals(EnmInstanceStatus.TRUE, run.bl.getStatus(event));
		Files.writeString(remote.resolve("ready.flag"), "");
		run.evaluateEvents();
		assertEquals(EnmInstanceStatus.TRUE, run.bl.getStatus(event));
		Files.delete(remote.resolve("ready.flag"));
		run.evaluateEvents();
		// After deletion the event turns FALSE again.
		assertEquals(EnmInstanceStatus.FALSE, run.bl.getStatus(event));
	}

	/**
	 * Each call attaches the task to its own newly persisted configuration.
	 */
	private TaskFtpFile ftp(boolean sending, String source, String destination) throws Exception {
		TaskFtpFile ftp = new TaskFtpFile(run.connection);
		ftp.setSending(sending);
		ftp.setSource(new Variable(source));
		ftp.setDestination(new Variable(destination));
		configuration().addTask(ftp);
		return ftp;
	}

	private ObjConfigurationTransferFtp configuration() throws Exception {
		ObjConfigurationTransferFtp config = new ObjConfigurationTransferFtp("loopback", run.connection);
		config.setHost("127.0.0.1");
		config.setPort(port);
		config.setUsername("agent");
		config.setPassword(DataEncrypter.getInstance().encryptString("s3cret"));
		config.setRemoteDir("/in/");
		App.getBusinessLogicInternal().persist(config);
		return config;
	}
}
