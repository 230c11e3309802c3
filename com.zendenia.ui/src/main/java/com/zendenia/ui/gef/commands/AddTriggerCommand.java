/*
 * Makes the event trigger the execution unit via addTriggers on execute and redo, and reverses
 * this with removeTriggers on undo. canExecute requires an ObjExecutionUnit target that has no
 * trigger yet, plus compatible groups taken directly from both ends.
 */
package com.zendenia.ui.gef.commands;

import com.zendenia.core.event.bo.ObjEvent;
import com.zendenia.core.executionUnit.bo.ObjExecutionUnit;
import com.zendenia.util.Assert;

public class AddTriggerCommand extends AddEventConnectionCommand {

	public AddTriggerCommand() {
	}

	public AddTriggerCommand(ObjEvent source, ObjExecutionUnit target) {
		this();
		this.source = source;
		this.target = target;
	}

	public void execute() {
		Assert.isNotNull(source);
		Assert.isNotNull(target);

		redo();
	}

	public void redo() {
		source.addTriggers(getTarget());
	}

	public void undo() {
		source.removeTriggers(getTarget());
	}

	public boolean canExecute() {
		if (source == null | target == null)
			return false;

		if (source.equals(target))
			return false;

		if (source instanceof ObjEvent && target instanceof ObjExecutionUnit) {

			// A unit that already has a triggering event refuses a second one.
			if (((ObjExecutionUnit) target).getTriggeredBy() != null) {
				return false;
			}

			// Both groups null allows the link, a null source group with a set target group
			// refuses it, and otherwise the groups must be equal. Example: source group G and
			// target group null fails the equals check.
			if ((source.getGroup() == null) && (target.getGroup() == null)) {
				return true;
			} else {
				if ((source.getGroup() == null) && (target.getGroup() != null)) {
					return false;
				} else {
					// Reached only when the source group is non-null, so this equals call is
					// always made on a non-null value.
					if (!source.getGroup().equals(target.getGroup())) {
						return false;
					}
				}

				return true;
			}
		}

		return false;
	}

	public void setTarget(ObjExecutionUnit target) {
		super.setTarget(target);

	}

	public void setSource(ObjEvent source) {
		super.setSource(source);
	}

	/**
	 * The cast holds when the target was set via the ObjExecutionUnit constructor or setter.
	 */
	private ObjExecutionUnit getTarget() {
		return (ObjExecutionUnit) target;
	}

}
