/*
 * Runs a TaskDelay: it sleeps for the task's timeToSleep, then turns the task's expectedStatus
 * into a ProcessorStatus.
 */
package com.zendenia.taskdelay.processor;

import com.zendenia.core.enumeration.EnmInstanceStatus;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.processor.ProcessorStatus;
import com.zendenia.core.processor.TaskProcessor;
import com.zendenia.taskdelay.bo.TaskDelay;
import com.zendenia.util.TimeUtil;

public class TaskDelayProcessor 
	extends TaskProcessor<TaskDelay> {

	public TaskDelayProcessor(TaskDelay task) {
		super(task);
	}

	public ProcessorStatus execute() throws AgileException {
		// Read once before sleeping, so a status change during the wait does not affect this run.
		EnmInstanceStatus expectedStatus = getTaskImplementation().getExpectedStatus();
		
		// The sleep happens before the status check, so FAILURE and ABORTED outcomes also wait the
		// full time; for example, ABORTED with a time of 5 calls TimeUtil.sleep(5) and then
		// returns ABORTED.
		TimeUtil.sleep(getTaskImplementation().getTimeToSleep());
		
		if (expectedStatus.equals(EnmInstanceStatus.SUCCESS)) {
			return ProcessorStatus.OK;
			
		} else if (expectedStatus.equals(EnmInstanceStatus.FAILURE)) {
			return ProcessorStatus.FAILURE;
			
		} else if (expectedStatus.equals(EnmInstanceStatus.ABORTED)) {
			return ProcessorStatus.ABORTED;
			
		} else {
			// By default status will be OK
			return ProcessorStatus.OK;
			
		}
		
	}

}
