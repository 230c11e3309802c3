package com.zendenia.ui.gef.relation;

import com.zendenia.core.base.bo.Obj;

import org.eclipse.gef.commands.Command;

/**
 * An UIConnection is used to wrap a graphical link between two Objs.
 * <em>UIConnection</em>is an abstract class that should be derived to represent the various
 * type of connections.
 * 
 */
public abstract class UIConnection {

	public UIConnection() {
	}

	/**
	 * Gets the source part
	 * 
	 * @return the source part
	 */
	public abstract Obj getSource();

	/**
	 * Gets the target part
	 * 
	 * @return the target part
	 */
	public abstract Obj getTarget();

	/**
	 * Builds the command that removes the underlying relation. Implementations may return null.
	 */
	public abstract Command createRemoveCommand();

}
