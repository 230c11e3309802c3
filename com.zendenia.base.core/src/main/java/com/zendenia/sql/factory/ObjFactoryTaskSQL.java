package com.zendenia.sql.factory;

import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.factory.ObjFactory;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.sql.bo.TaskSQL;

/**
 * Factory of the SQL plug-in's business objects.
 */
public class ObjFactoryTaskSQL extends ObjFactory {

	/** A new SQL task (a select by default) in the repository. */
	public static ObjTaskDefinition<TaskSQL> createTaskSQL(String name, IConnection repository) {
		return ObjFactory.createTask(name, repository, new TaskSQL(repository));
	}
}
