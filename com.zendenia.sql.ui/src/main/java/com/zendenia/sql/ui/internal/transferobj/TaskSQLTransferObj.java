/*
 * Wraps an SQL task definition for the UI transfer layer together with a check set of
 * configurations.
 */
package com.zendenia.sql.ui.internal.transferobj;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.sql.bo.TaskSQL;
import com.zendenia.ui.internal.IObjCheckSet;
import com.zendenia.ui.internal.transferobj.TaskDefinitionTransferObj;
import com.zendenia.util.Assert;

public class TaskSQLTransferObj extends TaskDefinitionTransferObj<TaskSQL> {
	private IObjCheckSet configurations;
	
	public TaskSQLTransferObj(ObjTaskDefinition<TaskSQL> object) throws AgileException {
		super(object);
	}
	
	@Override
	protected void addCollections(){
		super.addCollections();
		addCollection(configurations.getAllObjects());
		addCheckSet(configurations);
	}

	public IObjCheckSet getConfigurations() {
		return configurations;
	}

	public void setConfigurations(IObjCheckSet objCheckSet) {
		Assert.isNotNull(objCheckSet);
		this.configurations = objCheckSet;
		
	}

	
}
