/*
 * Models the link from an event to the execution unit it triggers. Its removal command deletes the
 * trigger, and two links are equal when both ends are equal.
 */
package com.zendenia.ui.gef.relation;

import com.zendenia.core.event.bo.ObjEvent;
import com.zendenia.core.executionUnit.bo.ObjExecutionUnit;
import com.zendenia.ui.gef.commands.RemoveTriggerCommand;

import org.eclipse.gef.commands.Command;

public class TriggerConnection extends UIConnection{
	private ObjEvent source;
	private ObjExecutionUnit target; 

	/**
	 * Both ends are expected to be non-null, because equals and hashCode call methods on them.
	 */
	public TriggerConnection(ObjEvent source, ObjExecutionUnit target) {
		this.source=source;
		this.target=target; 
	}

	/**
	 * @return the source
	 */
	public ObjEvent getSource() {
		return source;
	}

	/**
	 * @param source the source to set
	 */
	public void setSource(ObjEvent source) {
		this.source = source;
	}

	/**
	 * @return the target
	 */
	public ObjExecutionUnit getTarget() {
		return target;
	}

	/**
	 * @param target the target to set
	 */
	public void setTarget(ObjExecutionUnit target) {
		this.target = target;
	}

	@Override
	public Command createRemoveCommand() {
		// This removes the same kind of trigger that the execution-unit policy adds when a
		// connection is completed.
		return new RemoveTriggerCommand(
				source, target);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof TriggerConnection)) {
			return false;
		}
		TriggerConnection other = (TriggerConnection) obj;
		if (source.equals(other.getSource())&&
				target.equals(other.getTarget())
				) {
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		// For example, end hashes 2 and 3 give 34 + 321 = 355. The multipliers differ from the
		// other link types, but links of different types are never equal anyway.
		return (source.hashCode()*17)+(target.hashCode()*107);
	}

}
