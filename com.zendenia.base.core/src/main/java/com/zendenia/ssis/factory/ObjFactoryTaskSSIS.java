/*
 * Builds an SSIS task definition: a TaskSSIS bound to the connection, passed with the name to the
 * inherited createTask, whose result is returned.
 */
package com.zendenia.ssis.factory;

import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.factory.ObjFactory;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.ssis.bo.TaskSSIS;

/**
 * Factory of the SSIS plug-in's business objects.
 */
public class ObjFactoryTaskSSIS extends ObjFactory {

	public static ObjTaskDefinition<TaskSSIS> createTaskSSIS(String name, IConnection connection) {
		TaskSSIS taskImplementation = new TaskSSIS(connection);
		return createTask(name, connection, taskImplementation);
	}
}
