package com.zendenia.core.job;

import com.zendenia.core.enumeration.EnmInstanceStatus;
import com.zendenia.core.executionUnit.runtime.TaskJob;
import com.zendenia.core.instance.bo.ExecutionUnitInstance;
import com.zendenia.core.processor.ProcessorStatus;
import com.zendenia.core.processor.TaskProcessor;

/**
 * Runs a task through the processor of its task implementation; the processor's result gives the
 * instance status (OK: SUCCESS, FAILURE: FAILURE, ABORTED: ABORTED).
 */
public class TaskProcessorJob extends TaskJob {

	private final TaskProcessor processor;
	private ProcessorStatus processorStatus;

	@SuppressWarnings("unchecked")
	public TaskProcessorJob(ExecutionUnitInstance instance, TaskProcessor<?> processor) {
		super(instance);
		this.processor = processor;
		this.processor.setTaskDefinition(getTask());
		this.processor.setExecutionLog(getExecutionLog());
	}

	@Override
	protected void performWork() throws Exception {
		processorStatus = processor.execute();
	}

	@Override
	protected EnmInstanceStatus getResultStatus() {
		if (ProcessorStatus.FAILURE.equals(processorStatus)) {
			return EnmInstanceStatus.FAILURE;
		}
		if (ProcessorStatus.ABORTED.equals(processorStatus)) {
			return EnmInstanceStatus.ABORTED;
		}
		return EnmInstanceStatus.SUCCESS;
	}

	@Override
	protected boolean requestCancel() {
		return processor.cancel();
	}

	@Override
	protected void interrupt() {
		processor.cancel();
	}

	/**
	 * Cancels the task: a job not started yet will not run; a running one asks its processor to
	 * stop, and ends ABORTED when the processor could stop.
	 */
	public void cancelTask() {
		cancel();
	}

	public TaskProcessor<?> getProcessor() {
		return processor;
	}
}
