/*
 * Wraps an SSIS task definition for the UI editor by handing it to the generic task-definition
 * transfer object, whose construction may throw AgileException.
 */
package com.zendenia.ssis.ui.internal.transferobj;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.ssis.bo.TaskSSIS;
import com.zendenia.ui.internal.transferobj.TaskDefinitionTransferObj;

public class TaskSSISTransferObj extends TaskDefinitionTransferObj<TaskSSIS>{

	public TaskSSISTransferObj(ObjTaskDefinition<TaskSSIS> object) throws AgileException {
		super(object);
	}
	
	@Override
	protected void addCollections(){		
		super.addCollections();	
	}
}
