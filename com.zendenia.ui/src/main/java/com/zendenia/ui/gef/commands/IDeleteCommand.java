package com.zendenia.ui.gef.commands;

import com.zendenia.core.base.bo.ObjDE;

/**
 * Interface implemented by delete commands.
 * It gives access to the deleted object and tells whether the delete
 * was cascaded onto the children of that object.
 */
public interface IDeleteCommand {

	/**
	 * Returns the object deleted from the diagram
	 * @return the object deleted by the command
	 */
	ObjDE getDeleted();

	/**
	 * Is the delete performed in a cascading way or not
	 * @return <code>true</code> when the delete is cascaded, <code>false</code> otherwise 
	 */
	boolean isCascade();
}
