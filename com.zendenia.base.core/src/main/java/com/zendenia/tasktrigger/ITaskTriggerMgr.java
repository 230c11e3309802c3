/*
 * Declares the lookup of the task triggers whose target is a given external event.
 */
package com.zendenia.tasktrigger;

import com.zendenia.core.event.bo.ObjEventExternal;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.tasktrigger.bo.TaskTrigger;

import java.util.List;

public interface ITaskTriggerMgr {
	
	public List<TaskTrigger> getTasks(ObjEventExternal externalEvent) throws AgileException;
}
