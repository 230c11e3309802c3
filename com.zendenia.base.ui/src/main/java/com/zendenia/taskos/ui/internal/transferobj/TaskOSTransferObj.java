/*
 * UI transfer object for an OS task definition; it adds nothing to the generic task-definition
 * transfer object and only fixes its type parameter to TaskOS.
 */
package com.zendenia.taskos.ui.internal.transferobj;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.taskos.core.bo.TaskOS;
import com.zendenia.ui.internal.transferobj.TaskDefinitionTransferObj;

@SuppressWarnings("rawtypes" )
public class TaskOSTransferObj extends TaskDefinitionTransferObj<TaskOS>  {
	
	
	public TaskOSTransferObj(ObjTaskDefinition<TaskOS> object)
			throws AgileException {
		super(object);
	}


}
