/*
 * Wraps a file-manipulation task definition in the shared task transfer-object type so the
 * file-manipulation editor can load it; all behaviour comes from the parent constructor, which may
 * throw AgileException.
 */
package com.zendenia.transferfile.ui.fm.internal.transferobj;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.transferfile.fm.bo.TaskFileManipulation;
import com.zendenia.ui.internal.transferobj.TaskDefinitionTransferObj;

public class TaskFMTransferObj extends TaskDefinitionTransferObj<TaskFileManipulation>{

	public TaskFMTransferObj(ObjTaskDefinition<TaskFileManipulation> object)
			throws AgileException {
		super(object);
	}
	
}
