package com.zendenia.ui.gef.commands;

import com.zendenia.core.executionUnit.bo.ObjExecutionUnit;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.util.Assert;

import org.eclipse.gef.commands.Command;

/**
 * This Command is Responsible to remove a ObjexecutionUnit from a ObjGroup
 * 
 * @see ObjGroup
 * @see Command
 */
public class RemoveUnitCommand extends Command {


	private ObjGroup group;
	private ObjExecutionUnit unit;
	

	/**
	 * Create a Command using a specific ObjExecutionUnit and ObjGroup 
	 * @param unit
	 * @param group
	 */
	public RemoveUnitCommand(ObjExecutionUnit unit, ObjGroup group) {
		// Checked at construction so that execute, redo and undo can use both fields without null
		// checks.
		Assert.isNotNull(unit);
		Assert.isNotNull(group);
		this.unit = unit;
		this.group = group;
	}

	/**
	 * canUndo verify if Can Undo
	 */
	public boolean canUndo() {
		return true;
	}

	/**
	 * canExecute verify if Can Execute
	 */
	public boolean canExecute() {
		return true;
	}

	/**
	 * Executed Actions
	 */
	public void execute() {
		redo();
	}

	/**
	 * Redo Actions
	 */
	public void redo() {
		group.removeExecutionUnit(unit);
	}

	/**
	 * Undo Actions
	 */
	public void undo() {
		// Restores to the group the same unit instance that redo removed.
		group.addExecutionUnit(unit);
	}
}
