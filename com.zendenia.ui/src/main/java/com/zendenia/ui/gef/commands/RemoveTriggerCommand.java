package com.zendenia.ui.gef.commands;

import com.zendenia.core.event.bo.ObjEvent;
import com.zendenia.core.executionUnit.bo.ObjExecutionUnit;
import com.zendenia.util.Assert;

import org.eclipse.gef.commands.Command;

/**
 * This Command is Responsible to remove a trigger from an ObjEvent
 * 
 * @see ObjEvent
 * @see Command
 */
public class RemoveTriggerCommand extends Command {

	private ObjEvent source;
	private ObjExecutionUnit target;
	

	/**
	 * Default Constructor
	 */
	public RemoveTriggerCommand() {
	}

	/**
	 * Create a Command with a specific ObjEvent and ObjExecutionUnit 
	 * @param source
	 * @param target
	 */
	public RemoveTriggerCommand(ObjEvent source,ObjExecutionUnit target) {
		this();
		this.source = source;
		this.target = target;
	}

	/**
	 * Execute Actions
	 */
	public void execute() {
		// Checked here rather than in the constructors, because the no-argument constructor leaves
		// both fields null.
		Assert.isNotNull(source);
		Assert.isNotNull(target);
		redo();
	}

	/**
	 * Redo Actions
	 */
	public void redo() {
		source.removeTriggers(target);
	}

	/**
	 * Undo Actions
	 */
	public void undo() {
		// Reverses redo by adding back the same target instance that redo removed.
		source.addTriggers(target);
	}
}
