package com.zendenia.core.processor;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.executionUnit.bo.TaskImplementation;
import com.zendenia.core.log.provider.ILogProvider;
import com.zendenia.util.LogUtil;

/**
 * Runtime of a task type. TaskProcessorJob gives it the task definition and the execution log,
 * then calls execute() on the job's thread; cancel() may be called from another thread.
 */
public abstract class TaskProcessor<T extends TaskImplementation> implements IProcessor {

	private final T taskImplementation;
	private ObjTaskDefinition<T> taskDefinition;
	private ExecutionLog executionLog = new ExecutionLog();
	private volatile boolean cancelled;

	public TaskProcessor(T taskImplementation) {
		this.taskImplementation = taskImplementation;
	}

	@Override
	public abstract ProcessorStatus execute() throws AgileException;

	/**
	 * Asks the running task to stop. This default cannot stop anything and returns false, so the
	 * task runs to its end.
	 *
	 * @return true when the task was stopped
	 */
	public boolean cancel() {
		return false;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	public T getTaskImplementation() {
		return taskImplementation;
	}

	public ObjTaskDefinition<T> getTaskDefinition() {
		return taskDefinition;
	}

	public void setTaskDefinition(ObjTaskDefinition<T> taskDefinition) {
		this.taskDefinition = taskDefinition;
	}

	public ExecutionLog getExecutionLog() {
		return executionLog;
	}

	public void setExecutionLog(ExecutionLog executionLog) {
		this.executionLog = executionLog;
	}

	public ILogProvider fetchLogProvider() {
		return LogUtil.getLogProvider(getClass());
	}
}
