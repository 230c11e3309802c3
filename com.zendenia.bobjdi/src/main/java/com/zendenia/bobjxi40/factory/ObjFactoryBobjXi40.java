package com.zendenia.bobjxi40.factory;

import com.zendenia.bobjxi40.bo.TaskBobjXi40;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.factory.ObjFactory;
import com.zendenia.core.repository.bo.IConnection;

/**
 * Factory class for the business objects of the SAP Business Objects XI 4.0 plug-in
 */
public class ObjFactoryBobjXi40 extends ObjFactory {

	public static ObjTaskDefinition<TaskBobjXi40> createTaskBobjXi40(String name, IConnection repository) {
		return ObjFactory.createTask(name, repository, new TaskBobjXi40(repository));
	}
}
