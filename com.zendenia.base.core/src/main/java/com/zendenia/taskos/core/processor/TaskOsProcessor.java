/*
 * Runs the task's command line as an operating-system process and turns its exit code into a task
 * outcome. With a username set, it runs only on Windows, decrypts the stored password and
 * delegates to Win32Process. Otherwise it starts the command with Runtime.exec, copies stderr and
 * stdout into the execution log through two reader threads, and waits for the process. cancel may
 * run from another thread and shares the proc field and the cancelled flag with execute under the
 * instance lock.
 */
package com.zendenia.taskos.core.processor;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileNotImplemented;
import com.zendenia.core.exceptions.AgileRuntimeException;
import com.zendenia.core.processor.ProcessorOsStreamReader;
import com.zendenia.core.processor.ProcessorStatus;
import com.zendenia.core.processor.TaskProcessor;
import com.zendenia.taskos.core.bo.TaskOS;
import com.zendenia.taskos.core.jna.Win32Process;
import com.zendenia.taskos.core.messages.TaskOSExceptionMessages;
import com.zendenia.util.DataEncrypter;
import com.zendenia.util.OSDependentUtil;

public class TaskOsProcessor extends TaskProcessor<TaskOS> {


    public TaskOsProcessor(TaskOS taskImplementation) {
        super(taskImplementation);
    }

	/**
	 * Assigned on the Runtime.exec path and read by cancel, both inside a block synchronized on
	 * this.
	 */
	private Process proc;
    
    public ProcessorStatus execute() throws AgileException {

        fetchLogProvider().logBeginMethod();

        // Stays 0 when waitFor is skipped.
        int errorCode = 0;

        // Stderr goes to the log's errors, and stdout goes to its properties after an "Output:\n"
        // header.
        ProcessorOsStreamReader errors = new ProcessorOsStreamReader("", getExecutionLog().getErrors());
        ProcessorOsStreamReader output = new ProcessorOsStreamReader("Output:\n", getExecutionLog().getProperties());

		try {
			if (getTaskImplementation().getUsername() != null)
			{
				if (!OSDependentUtil.isWindowsPlatform())
				{
					throw new AgileNotImplemented();
				}
				String decryptedPassword = DataEncrypter.getInstance().decryptString(getTaskImplementation().getPassword());
				
				Win32Process process = new Win32Process();
				// The domain is passed as null when unset and as its expanded value otherwise; the
				// code returned here comes from Win32Process, not from waitFor.
				errorCode = process.executeWin32Process(getTaskImplementation().getUsername(), decryptedPassword, getTaskImplementation().getDomain() == null ? null : getTaskImplementation().getDomain().expand(), getTaskImplementation().getCommandLine().expand());
			}
			else
			{
				Runtime rt = Runtime.getRuntime();
				// The lock closes the race with cancel: if cancel ran before exec, the flag is
				// seen here and the new process is destroyed; if cancel runs after, it finds proc
				// set and destroys it.
				synchronized (this) {
				    proc = rt.exec(getTaskImplementation().getCommandLine().expand());
				    if (isCancelled()) {
				        proc.destroy();
				    }
				}
		
				errors.setInputStream(proc.getErrorStream());
				output.setInputStream(proc.getInputStream());
		
		
				errors.start();
				output.start();
				
				// When using 'cancel' the 'cancelled' field is set. If true,
				// it will bypass the waitFor to avoid blocking the
				// processor execution.
				if (!isCancelled())
				{
				    // Both waitFor and join can throw InterruptedException, which is reported
				    // below with the max-duration message.
				    errorCode = proc.waitFor();
				    // the readers finish copying the output before the log is written
				    errors.join();
				    output.join();
				}
			}

			// A non-zero error code fails the task unless it was cancelled.
			if (!isCancelled()) {
			    // Example: exit code 1 on an uncancelled run fails with "...error code returned:
			    // 1", while 0 passes.
			    switch (errorCode) {
			    case 0:
			        break;
			    default:
			        if (!isCancelled()) {
			            throw new AgileRuntimeException("Non-zero operating system error code returned: " + errorCode);
			        }
			    }
			}
			
		} catch (InterruptedException e) {
	        throw new AgileException("Max duration was reached before task could finish. Task aborted.");
		} catch (Exception e) {
	        throw new AgileException(TaskOSExceptionMessages.ERROR_EXECUTING, e);
		} finally {
	        fetchLogProvider().logEndMethod();
	    }

        return ProcessorStatus.OK;
    }

    /**
     * Always returns true. Destroying proc ends a process started by Runtime.exec, and the flag is
     * what execute checks before waiting and before judging the exit code.
     */
    public boolean cancel() {

        fetchLogProvider().logBeginMethod();

        synchronized (this) {
            if (proc != null) {
                proc.destroy();
            }

            setCancelled(true);
        }
        fetchLogProvider().logEndMethod();
                
        return true;
    }
}
