package com.zendenia.ui.gef.commands;

import com.zendenia.core.Visitor;
import com.zendenia.core.base.bo.ObjInstantiable;
import com.zendenia.core.enumeration.EnmInstanceStatus;
import com.zendenia.core.event.bo.ObjEvent;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileRuntimeException;
import com.zendenia.core.executionUnit.bo.ObjExecutionUnit;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.gef.DiagramRoot;

import org.eclipse.gef.commands.Command;

/**
 * This Command is Responsible to set the status of a Set of ObjInstantiable, It also passes a visitor to the object. 
 * When the operation is not undoable, then all Commands in the Stack (if any) are Flushes.
 * 
 * @see ObjInstantiable
 * @see Visitor
 * @see Command
 */
public class SetStatusCommand extends Command {

	public static final String SET_STATUS_REQUEST = "SET_STATUS_REQUEST";

	private DiagramRoot diagram;

	private ObjInstantiable object;
	private EnmInstanceStatus currentStatus;

	/**
	 * create a new Command using a specific @see DiagramRoot where the ObjInstantiable is
	 * @param diagram
	 */
	public SetStatusCommand(DiagramRoot diagram) {
		super("Set status");
		this.diagram = diagram;
	}

	/**
	 * The operation is not undoable
	 */
	public boolean canUndo() {
		// Returning false means this command cannot be undone once executed.
		return false;
	}

	/**
	 * executes the command, it visits the object and then fires a structure change
	 */
	public void execute() {
		// The object must be set through setObject before execute; a null object fails on accept.
		try {
			object.accept(new Visitor() {
				@Override
				public void visitEvent(ObjEvent event) throws AgileException {
					super.visitEvent(event);
				}

				@Override
				public void visitExecutionUnit(ObjExecutionUnit executionUnit) throws AgileException {
					super.visitExecutionUnit(executionUnit);
				}
			});
		} catch (AgileException x) {
			// Command.execute cannot declare checked exceptions, so a visitor failure is rethrown
			// unchecked and the refresh below is skipped.
			throw new AgileRuntimeException(x);
		}

		// Fires only after the visit completes without error.
		UiPlugin.getDefault().fireStructureChange("Automatic Refresh", object);
	}

	/**
	 * set The object to be modified
	 * @param instantiable
	 */
	public void setObject(ObjInstantiable instantiable) {
		object = instantiable;
	}

	/**
	 * set the Current Status
	 * @param currentStatus
	 */
	public void setCurrentStatus(EnmInstanceStatus currentStatus) {
		this.currentStatus = currentStatus;
	}

}
