package com.zendenia.ssis.runtime;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.processor.ProcessorOsStreamReader;
import com.zendenia.core.processor.ProcessorStatus;
import com.zendenia.core.processor.TaskProcessor;
import com.zendenia.ssis.bo.TaskSSIS;
import com.zendenia.ssis.enumeration.EnmSSISType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the task's package with SQL Server's dtexec, as the OS task runs its command: standard
 * output into the task's output, standard error into its errors, and an exit code other than 0 a
 * failure. The program is "dtexec" from the PATH, or the one the system property
 * zendenia.ssis.dtexec names.
 */
public class TaskSSISProcessor extends TaskProcessor<TaskSSIS> {

	public static final String DTEXEC_PROPERTY = "zendenia.ssis.dtexec";

	private Process proc;

	public TaskSSISProcessor(TaskSSIS taskImplementation) {
		super(taskImplementation);
	}

	/**
	 * dtexec and its options as the task's fields give them; the package path and the server are
	 * expanded.
	 */
	private List<String> getCommandLine() {
		TaskSSIS task = getTaskImplementation();
		List<String> command = new ArrayList<String>();
		command.add(System.getProperty(DTEXEC_PROPERTY, "dtexec"));
		if (EnmSSISType.TYPE_SQL_SERVER.equals(task.getPackageSource())) {
			command.add("/SQL");
		} else if (EnmSSISType.TYPE_PACKAGE_STORE.equals(task.getPackageSource())) {
			command.add("/DTS");
		} else {
			command.add("/F");
		}
		command.add(task.getPath().expand());
		if (!EnmSSISType.TYPE_FILE_SYSTEM.equals(task.getPackageSource())) {
			command.add("/SER");
			command.add(task.getServer().expand());
		}
		command.add("/MAXCONCURRENT");
		command.add(String.valueOf(task.getMaxconcurrent()));
		if (task.getReportingEvents() != null && !task.getReportingEvents().isEmpty()) {
			command.add("/REP");
			command.add(task.getReportingEvents());
		}
		if (task.getReportingLogging() != null && !task.getReportingLogging().isEmpty()) {
			command.add("/CONSOLELOG");
			command.add(task.getReportingLogging());
		}
		if (task.isFailOnValidationWarnings()) {
			command.add("/WARNASERROR");
		}
		if (task.isValidateWithoutExecuting()) {
			command.add("/VALIDATE");
		}
		return command;
	}

	public ProcessorStatus execute() throws AgileException {
		fetchLogProvider().logBeginMethod();
		ProcessorOsStreamReader errors = new ProcessorOsStreamReader("", getExecutionLog().getErrors());
		ProcessorOsStreamReader output = new ProcessorOsStreamReader("Output:\n", getExecutionLog().getProperties());
		List<String> command = getCommandLine();
		int exitCode = 0;
		try {
			synchronized (this) {
				proc = new ProcessBuilder(command).start();
				if (isCancelled()) {
					proc.destroy();
				}
			}
			errors.setInputStream(proc.getErrorStream());
			output.setInputStream(proc.getInputStream());
			errors.start();
			output.start();
			// a cancelled run does not wait for the process it ended
			if (!isCancelled()) {
				exitCode = proc.waitFor();
				errors.join();
				output.join();
			}
		} catch (IOException e) {
			throw new AgileException("Cannot run " + command.get(0), e);
		} catch (InterruptedException e) {
			throw new AgileException("Max duration was reached before task could finish. Task aborted.");
		} finally {
			fetchLogProvider().logEndMethod();
		}
		if (exitCode != 0 && !isCancelled()) {
			throw new AgileException("dtexec returned " + exitCode + ": " + getExitCodeMessage(exitCode));
		}
		return ProcessorStatus.OK;
	}

	/**
	 * What dtexec's exit codes other than 0 (success) mean.
	 */
	private static String getExitCodeMessage(int exitCode) {
		switch (exitCode) {
		case 1:
			return "The package failed.";
		case 3:
			return "The package was cancelled by the user.";
		case 4:
			return "The package could not be found.";
		case 5:
			return "The package could not be loaded.";
		case 6:
			return "The command line has syntactic or semantic errors.";
		default:
			return "Unknown exit code.";
		}
	}

	/**
	 * Ends dtexec's process and marks the run cancelled, so execute skips the exit code. Always true.
	 */
	public boolean cancel() {
		synchronized (this) {
			if (proc != null) {
				proc.destroy();
			}
			setCancelled(true);
		}
		return true;
	}
}
