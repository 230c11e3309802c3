/*
 * Makes the event a participant of the event logic through addParticipant on execute and redo, and
 * removes it on undo. canExecute requires an ObjEventLogic target, a source that is not already a
 * participant, and compatible groups. For an ObjEventExecutionUnit source, the group is taken from
 * its execution unit.
 */
package com.zendenia.ui.gef.commands;

import com.zendenia.core.event.bo.ObjEvent;
import com.zendenia.core.event.bo.ObjEventExecutionUnit;
import com.zendenia.core.event.bo.ObjEventLogic;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.util.Assert;

/**
 * Adds an event (source) as a participant of an event logic (target).
 */
public class AddParticipantCommand extends AddEventConnectionCommand {
	
	public AddParticipantCommand() {
		
	}

	public AddParticipantCommand(ObjEvent source, ObjEventLogic target) {
		this();
		this.source = source;
		this.target = target;
	}

	public void execute() {
		// These assertions guard execute only; redo and undo assume the fields are already set.
		Assert.isNotNull(source);
		Assert.isNotNull(target);
		
		redo();
	}
	
	public void redo() {
		getTarget().addParticipant(source);
	}
	
	public void undo() {
		getTarget().removeParticipant(source);
	}
	
	public boolean canExecute() {
		if (source == null | target == null)
			return false;

		if (source.equals(target))
			return false;
		
		// Both ends must have the right types; any other pairing falls through and returns false.
		if (source instanceof ObjEvent && target instanceof ObjEventLogic) {
			//If the participant already exists...
			if(((ObjEventLogic) target).getParticipants().contains(source)) {
				return false;
			}
			
			//check the group of source and target 
			ObjGroup group = source.getGroup();
			
			// Events that belong to an execution unit are grouped by that unit rather than by
			// their own group.
			if(source instanceof ObjEventExecutionUnit) {
				ObjEventExecutionUnit gen = (ObjEventExecutionUnit) source;
				group = gen.getExecutionUnit().getGroup();
			}
			
			// Rules: both groups null allows the link, a null source group with a set target group
			// refuses it, and otherwise the groups must be equal. Example: source group G and
			// target group null gives G.equals(null), which is false.
			if(group == null && target.getGroup() == null) {
				return true;
			}
			
			if(group == null && target.getGroup() != null) {
				return false;
			}
			
			if(group == null) {
				throw new NullPointerException("group");
			}
			
			return group.equals(target.getGroup());
		}
		
		return false;
	}
	
		
	public void setTarget(ObjEventLogic target) {
		super.setTarget(target);
	}
	
	public void setSource(ObjEvent source) {
		super.setSource(source);
	}
	
	/**
	 * The cast holds when the target was set via the ObjEventLogic constructor or setter.
	 */
	public ObjEventLogic getTarget() {
		return (ObjEventLogic)target;
	}
	
}
