package com.zendenia.bobj31ds.processor;

import com.zendenia.bobj31ds.Bobj31DsUtil;
import com.zendenia.bobj31ds.bo.TaskBobj31Ds;
import com.zendenia.bobjdi.exceptions.BobjDiFailureException;
import com.zendenia.bobjdi.processor.BoxiContext;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.processor.ProcessorStatus;
import com.zendenia.core.processor.TaskProcessor;
import com.zendenia.util.ExceptionUtil;

import org.eclipse.core.runtime.Assert;

/**
 * Runs a Data Services 3.1 task as BobjDiProcessor runs a Data Integrator task.
 */
public class Bobj31DsProcessor extends TaskProcessor<TaskBobj31Ds> {

	private BoxiContext context = new BoxiContext();

	public Bobj31DsProcessor(TaskBobj31Ds task) {
		super(task);
		Assert.isNotNull(task.getConfiguration());
	}

	@Override
	public boolean cancel() {
		// set first: the job's end (stopped) can reach execute before stopTask returns
		setCancelled(true);
		try {
			return Bobj31DsUtil.stopTask(getTaskImplementation(), context);
		} catch (Exception e) {
			getExecutionLog().appendErrors(ExceptionUtil.getFullStackTrace(e), "\n");
		}
		setCancelled(false);
		return false;
	}

	@Override
	public ProcessorStatus execute() throws AgileException {
		try {
			Bobj31DsUtil.startTask(getTaskImplementation(), context);
		} catch (BobjDiFailureException e) {
			// a job stopped by cancel() ends ABORTED, with the job server's error log
			if (!isCancelled()) {
				throw e;
			}
			getExecutionLog().appendErrors(e.getMessage(), "\n");
			return ProcessorStatus.ABORTED;
		}
		return ProcessorStatus.OK;
	}
}
