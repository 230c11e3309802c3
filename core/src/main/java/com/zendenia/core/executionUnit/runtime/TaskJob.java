package com.zendenia.core.executionUnit.runtime;

import com.zendenia.core.App;
import com.zendenia.core.businesslogic.IBusinessLogic;
import com.zendenia.core.enumeration.EnmInstanceStatus;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.instance.bo.ExecutionUnitInstance;
import com.zendenia.core.log.enumeration.EnmLogType;
import com.zendenia.core.log.provider.ILogProvider;
import com.zendenia.core.processor.ExecutionLog;
import com.zendenia.util.ExceptionUtil;
import com.zendenia.util.LogUtil;

import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Runs one task instance: marks it RUNNING, expands its variables, calls performWork(), writes
 * the execution log and records SUCCESS, FAILURE (an exception) or ABORTED (cancelled, or over its
 * max duration).
 */
public abstract class TaskJob extends Job {

	public static final String PLUGIN_ID = "com.zendenia.core";

	/** Cancels the tasks that run longer than their max duration. */
	private static final ScheduledExecutorService WATCHDOG = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread thread = new Thread(r, "TaskJob max duration watchdog");
		thread.setDaemon(true);
		return thread;
	});

	private final ExecutionUnitInstance instance;
	private final ExecutionLog executionLog = new ExecutionLog();
	private IBusinessLogic businessLogic = App.getBusinessLogic();
	private volatile boolean cancelled;
	private volatile boolean maxDurationReached;

	public TaskJob(ExecutionUnitInstance instance) {
		super("Task " + (instance.getObjectDefinition() == null ? instance.getUuid() : instance.getObjectDefinition().getName()));
		this.instance = instance;
	}

	/**
	 * The work of the task type. Any exception makes the task FAIL, with its stack trace in the
	 * execution log.
	 */
	protected abstract void performWork() throws Exception;

	/**
	 * Asks performWork() to stop; called from another thread when the job is cancelled. A task
	 * type that cannot stop throws an unchecked exception (such as AgileNotImplemented).
	 */
	protected abstract void interrupt();

	/**
	 * Status recorded when performWork() returns normally and the job was not cancelled.
	 */
	protected EnmInstanceStatus getResultStatus() {
		return EnmInstanceStatus.SUCCESS;
	}

	/**
	 * Asks the work to stop.
	 *
	 * @return true when the task will stop, so it ends ABORTED
	 */
	protected boolean requestCancel() {
		interrupt();
		return true;
	}

	@Override
	protected void canceling() {
		boolean wasCancelled = cancelled;
		try {
			// set before the stop request, so the job thread sees it once the work stops
			cancelled = true;
			if (!requestCancel()) {
				cancelled = wasCancelled;
			}
		} catch (RuntimeException e) {
			cancelled = wasCancelled;
			fetchLogProvider().logWarning("Task " + getName() + " cannot be cancelled: " + e);
		}
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		fetchLogProvider().logBeginMethod(instance);
		ObjTaskDefinition task = getTask();
		try {
			getBusinessLogic().updateUnitStatus(task, EnmInstanceStatus.RUNNING, task.getRetry());

			ScheduledFuture<?> watchdog = startWatchdog(task);
			EnmInstanceStatus status;
			try {
				// the task's variables, as seen from the task, before its work reads them
				App.getBusinessLogicInternal().expand(task, task);
				performWork();
				status = getResultStatus();
			} catch (Throwable e) {
				fetchLogProvider().logError(e);
				executionLog.appendErrors(ExceptionUtil.getFullStackTrace(e), "\n");
				status = EnmInstanceStatus.FAILURE;
			} finally {
				if (watchdog != null) {
					watchdog.cancel(false);
				}
				// an interrupted thread must not reach the database calls below
				Thread.interrupted();
			}

			if (cancelled) {
				status = EnmInstanceStatus.ABORTED;
				if (maxDurationReached) {
					executionLog.appendErrors("Max duration of " + task.getMaxDuration() + " seconds was reached before the task could finish. Task aborted.", "\n");
				}
			}
			writeExecutionLog(task, status);
			// a cancelled task keeps a final status that was set while it ran (for example by the user)
			if (!cancelled || !getBusinessLogic().getStatus(task).isFinalStatus()) {
				getBusinessLogic().updateUnitStatus(task, status, task.getRetry());
			}
			return cancelled ? Status.CANCEL_STATUS : Status.OK_STATUS;
		} catch (AgileException e) {
			fetchLogProvider().logError(e);
			return new Status(IStatus.ERROR, PLUGIN_ID, "Could not record the status of task " + getName(), e);
		} finally {
			fetchLogProvider().logEndMethod();
		}
	}

	private ScheduledFuture<?> startWatchdog(ObjTaskDefinition task) {
		Integer maxDuration = task.getMaxDuration();
		if (!task.isCancelable() || maxDuration == null || maxDuration.intValue() <= 0) {
			return null;
		}
		return WATCHDOG.schedule(() -> {
			maxDurationReached = true;
			cancel();
		}, maxDuration.longValue(), TimeUnit.SECONDS);
	}

	/**
	 * Output goes to a standard output entry, errors to an error entry, and the result to an info
	 * entry, all on the task and this instance.
	 */
	private void writeExecutionLog(ObjTaskDefinition task, EnmInstanceStatus status) throws AgileException {
		Date now = new Date();
		String properties = executionLog.getPropertiesText();
		if (!properties.isEmpty()) {
			getBusinessLogic().addLog(task, properties, instance, now, EnmLogType.STDOUTPUT);
		}
		String errors = executionLog.getErrorsText();
		if (!errors.isEmpty()) {
			getBusinessLogic().addLog(task, errors, instance, now, EnmLogType.ERROR);
		}
		getBusinessLogic().addLog(task, "Task " + task.getName() + " ended with status " + status, instance, now, EnmLogType.INFO);
	}

	/**
	 * The task definition of the instance.
	 */
	public ObjTaskDefinition getTask() {
		return (ObjTaskDefinition) instance.getObjectDefinition();
	}

	public ExecutionUnitInstance getInstance() {
		return instance;
	}

	public ExecutionLog getExecutionLog() {
		return executionLog;
	}

	/**
	 * Adds a line to the task's output.
	 */
	public void addProperties(String text) {
		executionLog.appendProperties(text, "\n");
	}

	/**
	 * Adds a line to the task's errors.
	 */
	public void addError(String text) {
		executionLog.appendErrors(text, "\n");
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public boolean isMaxDurationReached() {
		return maxDurationReached;
	}

	public IBusinessLogic getBusinessLogic() {
		return businessLogic;
	}

	public void setBusinessLogicMgr(IBusinessLogic businessLogic) {
		this.businessLogic = businessLogic;
	}

	public ILogProvider fetchLogProvider() {
		return LogUtil.getLogProvider(getClass());
	}
}
