/*
 * Creates Data Services 4.x task definitions: ObjFactory.createTask wraps a new TaskBobj40Ds,
 * bound to the same repository, under the given name.
 */
package com.zendenia.bobj40ds.factory;

import com.zendenia.bobj40ds.bo.TaskBobj40Ds;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.factory.ObjFactory;
import com.zendenia.core.repository.bo.IConnection;

/**
 * Factory class for the business objects of the Bobj40Ds plug-in
 */
public class ObjFactoryBobj40ds extends ObjFactory
{
	public static ObjTaskDefinition<TaskBobj40Ds> createTaskBobj40Ds( String name, IConnection repository)
	{
		return ObjFactory.createTask( name, repository, new TaskBobj40Ds( repository));
	}
}
