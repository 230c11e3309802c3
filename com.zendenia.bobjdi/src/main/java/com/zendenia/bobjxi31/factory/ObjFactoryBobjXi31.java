package com.zendenia.bobjxi31.factory;

import com.zendenia.bobjxi31.bo.TaskBobjXi31;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.factory.ObjFactory;
import com.zendenia.core.repository.bo.IConnection;

/**
 * Factory class for the business objects of the SAP Business Objects XI 3.1 plug-in
 */
public class ObjFactoryBobjXi31 extends ObjFactory {

	public static ObjTaskDefinition<TaskBobjXi31> createTaskBobjXi31(String name, IConnection repository) {
		return ObjFactory.createTask(name, repository, new TaskBobjXi31(repository));
	}
}
