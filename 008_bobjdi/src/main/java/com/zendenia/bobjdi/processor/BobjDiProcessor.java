package com.zendenia.bobjdi.processor;

import com.zendenia.bobjdi.BobjDiUtil;
import com.zendenia.bobjdi.bo.TaskBobjDi;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.processor.ProcessorStatus;
import com.zendenia.core.processor.TaskProcessor;
import com.zendenia.util.ExceptionUtil;

import org.eclipse.core.runtime.Assert;

public class BobjDiProcessor extends TaskProcessor<TaskBobjDi> {
	
	/**
	 * The same context object is passed to both startTask and stopTask, so cancel works on
	 * whatever state execute left in it.
	 */
	private BoxiContext context = new BoxiContext();

	public BobjDiProcessor(TaskBobjDi task) {
		super(task);
		Assert.isNotNull(task.getConfiguration());
	}

	@Override
	public boolean cancel() {
		try {
			return BobjDiUtil.stopTask(this.getTaskImplementation(), this.context);
		} catch (Exception e) {
			// Any failure to stop is logged and reported as not cancelled instead of being thrown.
			this.getExecutionLog().appendErrors(ExceptionUtil.getFullStackTrace(e),"\n");
		}
		return false;
	}

	@Override
	public ProcessorStatus execute() throws AgileException {
		BobjDiUtil.startTask(this.getTaskImplementation(), this.context);
		return ProcessorStatus.OK;
	}
}
