/*
 * Runs a data integration job through BobjDiUtil and lets it be cancelled, passing the same
 * BoxiContext to both the start and the stop call. cancel sets the cancelled flag before stopping
 * the job. execute turns a BobjDiFailureException into ABORTED only when that flag is set, and
 * otherwise rethrows it.
 */
package com.zendenia.bobjdi.processor;

import com.zendenia.bobjdi.BobjDiUtil;
import com.zendenia.bobjdi.bo.TaskBobjDi;
import com.zendenia.bobjdi.exceptions.BobjDiFailureException;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.processor.ProcessorStatus;
import com.zendenia.core.processor.TaskProcessor;
import com.zendenia.util.ExceptionUtil;

import org.eclipse.core.runtime.Assert;

public class BobjDiProcessor extends TaskProcessor<TaskBobjDi> {
	
	/**
	 * One instance per processor, shared by startTask and stopTask.
	 */
	private BoxiContext context = new BoxiContext();

	public BobjDiProcessor(TaskBobjDi task) {
		super(task);
		// Fails at construction rather than later, when the job is started.
		Assert.isNotNull(task.getConfiguration());
	}

	@Override
	public boolean cancel() {
		// set first: the job's end (stopped) can reach execute before stopTask returns
		setCancelled(true);
		try {
			return BobjDiUtil.stopTask(this.getTaskImplementation(), this.context);
		} catch (Exception e) {
			this.getExecutionLog().appendErrors(ExceptionUtil.getFullStackTrace(e),"\n");
		}
		// Reached only when stopTask threw; clearing the flag makes a later failure in execute
		// propagate instead of ending as ABORTED.
		setCancelled(false);
		return false;
	}

	@Override
	public ProcessorStatus execute() throws AgileException {
		try {
			BobjDiUtil.startTask(this.getTaskImplementation(), this.context);
		} catch (BobjDiFailureException e) {
			// a job stopped by cancel() ends ABORTED, with the job server's error log
			if (!isCancelled()) {
				throw e;
			}
			this.getExecutionLog().appendErrors(e.getMessage(), "\n");
			return ProcessorStatus.ABORTED;
		}
		return ProcessorStatus.OK;
	}
}
