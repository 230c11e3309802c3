package com.zendenia.bobj31ds.factory;

import com.zendenia.bobj31ds.bo.TaskBobj31Ds;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.factory.ObjFactory;
import com.zendenia.core.repository.bo.IConnection;

/**
 * Factory class for the business objects of the Data Services 3.1 plug-in
 */
public class ObjFactoryBobj31ds extends ObjFactory
{
	public static ObjTaskDefinition<TaskBobj31Ds> createTaskBobj31Ds( String name, IConnection repository)
	{
		return ObjFactory.createTask( name, repository, new TaskBobj31Ds( repository));
	}
}
