/*
 * Calls the FTP validators that the editors use directly, without a server or repository. Task
 * checks come from FtpFileApp, and configuration checks come from the manager App finds for the
 * validation interface. Each test changes one object step by step between calls, so each call sees
 * the state the previous steps left.
 */
package com.zendenia.transferfile.ftp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zendenia.core.App;
import com.zendenia.core.exceptions.AgileValidationException;
import com.zendenia.core.variable.Variable;
import com.zendenia.transferfile.ftp.app.FtpFileApp;
import com.zendenia.transferfile.ftp.bo.TaskFtpFile;
import com.zendenia.transferfile.ftp.configuration.bo.ObjConfigurationTransferFtp;
import com.zendenia.transferfile.ftp.validation.IValidationConfigurationFtpFileMgr;
import com.zendenia.transferfile.ftp.validation.IValidationFtpFileMgr;
import com.zendenia.util.DataEncrypter;

import org.junit.jupiter.api.Test;

/** The checks of FTP tasks and configurations that the editors run before a save, a copy (6) or a delete (4). */
public class FtpValidationTest {

	private final IValidationFtpFileMgr tasks = FtpFileApp.getValidationFtpFileMgr();
	private final IValidationConfigurationFtpFileMgr configurations = App.getMgrImplementationFromInterface(IValidationConfigurationFtpFileMgr.class);

	@Test
	public void aTaskNeedsSourceDestinationAndAConfigurationExceptForACopy() throws Exception {
		TaskFtpFile task = new TaskFtpFile();
		task.setSource(new Variable("report.csv"));
		// A single space counts as empty, so the copy check (6) rejects it.
		task.setDestination(new Variable(" "));
		assertEquals("The Destination must not be empty or null", assertThrows(AgileValidationException.class, () -> tasks.validate(6, task)).getMessage());

		task.setDestination(new Variable("in/report.csv"));
		// The copy check passes without a configuration; validate with 1 then rejects the task
		// until addTask links one.
		tasks.validate(6, task);
		assertEquals("Need a configuration associated with this object", assertThrows(AgileValidationException.class, () -> tasks.validate(1, task)).getMessage());
		configuration().addTask(task);
		tasks.validate(1, task);
	}

	@Test
	public void aConfigurationNeedsItsPasswordAndCannotBeDeletedWhileATaskUsesIt() throws Exception {
		ObjConfigurationTransferFtp configuration = configuration();
		configurations.validate(4, configuration);
		configuration.addTask(new TaskFtpFile());
		AgileValidationException used = assertThrows(AgileValidationException.class, () -> configurations.validate(4, configuration));
		// The first line is fixed text; the users follow after a line break, so only the first
		// line is compared.
		assertEquals("Specified configuration cannot be deleted because is used by: ", used.getMessage().split("\n")[0]);

		// An encrypted empty string is still treated as a missing password.
		configuration.setPassword(DataEncrypter.getInstance().encryptString(""));
		assertEquals("Password required", assertThrows(AgileValidationException.class, () -> configurations.validate(1, configuration)).getMessage());
	}

	private static ObjConfigurationTransferFtp configuration() throws Exception {
		// The connection is null and nothing is persisted; the validators see only the objects in
		// memory.
		ObjConfigurationTransferFtp configuration = new ObjConfigurationTransferFtp("ftp", null);
		configuration.setHost("ftp.example.com");
		configuration.setPort(21);
		configuration.setUsername("agent");
		configuration.setPassword(DataEncrypter.getInstance().encryptString("s3cret"));
		configuration.setRemoteDir("/in/");
		return configuration;
	}
}
