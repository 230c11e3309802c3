package com.zendenia.bobjdi.factory;

import com.zendenia.bobjdi.bo.TaskBobjDi;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.factory.ObjFactory;
import com.zendenia.core.repository.bo.IConnection;

/**
 * Factory class for various business objects in BobjDi plug-in 
 */
public class ObjFactoryBobjDi extends ObjFactory
{
	
	/**
	 * Creates a Task Bobj31Ds 
	 * @param name			Name of the new Task 
	 * @param repository	Repository that will contain the new Task 
	 * @return				New task instance
	 */
	public static ObjTaskDefinition<TaskBobjDi> createTaskBobjDi( String name, IConnection repository)
	{
		// The implementation and the task definition get the same repository, so both end up in
		// one repository.
		TaskBobjDi taskImplementation = new TaskBobjDi( repository);
		// The name is passed unchanged; the returned definition wraps the implementation created
		// above.
		return ObjFactory.createTask( name, repository, taskImplementation); 
	}

}
